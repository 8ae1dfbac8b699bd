/*
 * Builds the home screen's bottom tab bar from the home layout and turns tab clicks into
 * property-change events. A click goes through btnListener to setContentType, which restyles the
 * five buttons, stores the tab in contentType and fires a ViewChangeEvent carrying the content
 * container to the five tab listeners registered at construction. It then goes to
 * refreshNewMessage, which clears that tab's stored new-message flag and shows or hides each
 * badge. The constructors must run initLayout before initEvent and initPropertyChangeListener,
 * because those use the buttons and the PropertyChangeSupport that initLayout creates.
 * refreshBottomUI swaps the button backgrounds between night and day selectors.
 */
package com.dravivex.cbmweibao.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.ui.listener.TabExpoChangeListener;
import com.dravivex.cbmweibao.ui.listener.TabMyCenterChangeListener;
import com.dravivex.cbmweibao.ui.listener.TabPopularChangeListener;
import com.dravivex.cbmweibao.ui.listener.TabSubjectChangeListener;
import com.dravivex.cbmweibao.ui.listener.TabTalkChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class Framework extends LinearLayout {
	
	/**
	 * 各选项卡新消息状态的存储键
	 */
	private final String CheckUpdateTab1 = "10";
	/**
	 * The key strings equal the decimal TAB_* values, so tab 20's flag is stored under key "20";
	 * refreshNewMessage pairs keys and tabs by hand in its switch.
	 */
	private final String CheckUpdateTab2 = "20";
	private final String CheckUpdateTab3 = "30";
	private final String CheckUpdateTab4 = "40";
	private final String CheckUpdateTab5 = "50";
	
	/** ---被观察属性.tab_click状态 */
	public static final int TAB_POPULAR = 10;
	/**
	 * setContentType and refreshNewMessage recognize only these five values.
	 */
	public static final int TAB_TALK = 20;
	public static final int TAB_SUBJECT = 30;
	public static final int TAB_EXPO = 40;
	public static final int TAB_SETTINGS = 50;

	/** view.changeSupport,用于分发观察事件 */
	protected PropertyChangeSupport propertyChangeSupport;
	
	/**
	 * Holds the selected tab, or 0 before the first setContentType call.
	 */
	private int contentType;
	/**
	 * Cached once in each constructor and used to look up the tab text colors.
	 */
	private Resources res;
	
	/**
	 * Filled from the inflated home layout in initLayout; every later method assumes they are
	 * non-null.
	 */
	private Button btnPopular;
	private Button btnTalk;
	private Button btnSubject;
	private Button btnExpo;
	private Button btnMyCenter;
	/**
	 * New-message badges, one per tab, toggled only by refreshNewMessage.
	 */
	private ImageView newMsgPopular;
	private ImageView newMsgTalk;
	private ImageView newMsgSubject;
	private ImageView newMsgExpo;
	private ImageView newMsgMyCenter;
	
	/** 底部菜单,点击事件 */
	View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each branch first selects the tab and then clears its badge; ids other than the five
			// buttons are ignored.
			switch (v.getId()) {
			case R.id.btn_popular:
				setContentType(TAB_POPULAR);
				refreshNewMessage(TAB_POPULAR);
				break;
			case R.id.btn_talk: 
				setContentType(TAB_TALK);
				refreshNewMessage(TAB_TALK);
				break;
			case R.id.btn_subject:
				setContentType(TAB_SUBJECT);
				refreshNewMessage(TAB_SUBJECT);
				break;
			case R.id.btn_expo: 
				setContentType(TAB_EXPO);
				refreshNewMessage(TAB_EXPO);
				break;
			case R.id.btn_my_center:
				setContentType(TAB_SETTINGS);
				refreshNewMessage(TAB_SETTINGS);
				break;
			}
		}
	};

	public Framework(Context ctx) {
		super(ctx);
		res = getResources();
		initLayout();
		initEvent();
		initPropertyChangeListener(ctx);
	}

	/**
	 * Layout-inflation constructor; it runs the same three steps in the same order as the
	 * one-argument constructor.
	 */
	public Framework(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		res = getResources();
		initLayout();
		initEvent();
		initPropertyChangeListener(ctx);
	}

	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.home, this, true);//将它的所有树上的所有组件膨胀出来，注意到这里的第三个参数为true.
		// Created here, before initPropertyChangeListener adds any listener, because
		// addPropertyChangeListener delegates to it.
		propertyChangeSupport = new PropertyChangeSupport(this);

		// These lookups rely on the home layout having just been inflated into this view; an id
		// missing from it leaves the field null, and later calls on it would throw.
		btnPopular = (Button) findViewById(R.id.btn_popular);
		btnTalk = (Button) findViewById(R.id.btn_talk);
		btnSubject = (Button) findViewById(R.id.btn_subject);
		btnExpo = (Button) findViewById(R.id.btn_expo);
		btnMyCenter = (Button) findViewById(R.id.btn_my_center);

		newMsgPopular = (ImageView) findViewById(R.id.popular_new_msg);
		newMsgTalk = (ImageView) findViewById(R.id.talk_new_msg);
		newMsgSubject = (ImageView) findViewById(R.id.subject_new_msg);
		newMsgExpo = (ImageView) findViewById(R.id.expo_new_msg);
		newMsgMyCenter = (ImageView) findViewById(R.id.mycenter_new_msg);
	}

	private void initEvent() {
		// Popular starts disabled to mark it as the initial tab, but the text colors stay unset
		// until the first setContentType call.
		btnPopular.setEnabled(false);
		
		btnPopular.setOnClickListener(btnListener);
		btnTalk.setOnClickListener(btnListener);
		btnSubject.setOnClickListener(btnListener);
		btnExpo.setOnClickListener(btnListener);
		btnMyCenter.setOnClickListener(btnListener);
	}

	/** 设置contentType */
	void setContentType(int newContentType) {
		// Starts from the stored type. A repeat selection reports an old value of 0 because
		// PropertyChangeSupport drops events whose old and new values are equal, so reselecting
		// tab 20 still notifies the listeners, as 0 to 20.
		int oldContentType = 0;
		oldContentType = contentType;
		if (newContentType == oldContentType) {
			oldContentType = 0;
		}

		/** 改变底部view的状态 */
		btnPopular.setEnabled(true);
		btnTalk.setEnabled(true);
		btnSubject.setEnabled(true);
		btnExpo.setEnabled(true);
		btnMyCenter.setEnabled(true);

		// One button ends disabled and in the pressed color. A value outside the five constants
		// leaves every button enabled and the colors unchanged, yet it is still stored and fired
		// below.
		switch (newContentType) {
			case TAB_POPULAR:
				btnPopular.setEnabled(false);
				btnPopular.setTextColor(res.getColor(R.color.home_tab_text_color_press));
				btnTalk.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnSubject.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnExpo.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnMyCenter.setTextColor(res.getColor(R.color.home_tab_text_color_default));
			break;

			case TAB_TALK:
				btnTalk.setEnabled(false);
				btnPopular.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnTalk.setTextColor(res.getColor(R.color.home_tab_text_color_press));
				btnSubject.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnExpo.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnMyCenter.setTextColor(res.getColor(R.color.home_tab_text_color_default));
			break;

			case TAB_SUBJECT:
				btnSubject.setEnabled(false);
				btnPopular.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnTalk.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnSubject.setTextColor(res.getColor(R.color.home_tab_text_color_press));
				btnExpo.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnMyCenter.setTextColor(res.getColor(R.color.home_tab_text_color_default));
			break; 
			
			case TAB_EXPO:
				btnExpo.setEnabled(false);
				btnPopular.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnTalk.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnSubject.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnExpo.setTextColor(res.getColor(R.color.home_tab_text_color_press));
				btnMyCenter.setTextColor(res.getColor(R.color.home_tab_text_color_default));
			break;
			case TAB_SETTINGS:
				btnMyCenter.setEnabled(false);
				btnPopular.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnTalk.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnSubject.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnExpo.setTextColor(res.getColor(R.color.home_tab_text_color_default));
				btnMyCenter.setTextColor(res.getColor(R.color.home_tab_text_color_press));
			break;
		}

		// Stored before firing, so a listener that calls getContentType sees the new tab.
		this.contentType = newContentType;

		View view = findViewById(R.id.home_ll_container);// 内容区域容器
		// The event carries the content container, so a listener receives the view it fills
		// together with the old and new tab values.
		PropertyChangeEvent changedEvent = new ViewChangeEvent(this, "contentType", oldContentType,
				newContentType, view);//这里通过构建一个PropertyChangeEvent对象来让被观察者向观察者推送变化后的属性
		propertyChangeSupport.firePropertyChange(changedEvent);//Framework为被观察者，在这里发送通知并且传送数据
	}
	
	/**
	 * Registers one listener per tab, each built with the same context; every contentType event is
	 * delivered to all five.
	 */
	public void initPropertyChangeListener(Context ctx) {
		TabPopularChangeListener popularChangeListener = 
			new TabPopularChangeListener(ctx);
		TabTalkChangeListener tabTalkChangeListener = 
			new TabTalkChangeListener(ctx);
		TabSubjectChangeListener subjectChangeListener =
			new TabSubjectChangeListener(ctx);
		TabExpoChangeListener expoChangeListener =
			new TabExpoChangeListener(ctx);
		TabMyCenterChangeListener settingsChangeListener =
			new TabMyCenterChangeListener(ctx);
		
		//听众对象
		addPropertyChangeListener(popularChangeListener);
		addPropertyChangeListener(tabTalkChangeListener);
		addPropertyChangeListener(subjectChangeListener);
		addPropertyChangeListener(expoChangeListener);
		addPropertyChangeListener(settingsChangeListener);

	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Returns 0 until a tab has been selected; HomeActivity checks this before saving state.
	 */
	public int getContentType() {
		return contentType;
	}
	
	public void refreshNewMessage(int contentType ) {
		 
		// Flags are read fresh from the application-wide preferences on each call, so flags set
		// elsewhere show up on the next call; a missing key counts as no new message.
		SharedPreferences prefCheck = WeibaoApplication.mCheckUpdatePref;
		//获取新消息状态
		boolean uppopular = prefCheck.getBoolean(CheckUpdateTab1, false);
		boolean uptalk = prefCheck.getBoolean(CheckUpdateTab2, false);
		boolean upsubject = prefCheck.getBoolean(CheckUpdateTab3, false);
		boolean upexpo = prefCheck.getBoolean(CheckUpdateTab4, false);
		boolean upsettings = prefCheck.getBoolean(CheckUpdateTab5, false);
		
		//去掉当前点击选项卡的提醒
		switch (contentType) {
			// Only the passed tab's flag is cleared, both in storage with a synchronous commit and
			// in the local copy. For example, with talk and expo flagged, a talk click leaves only
			// the expo badge showing.
			case Framework.TAB_POPULAR:
				prefCheck.edit().putBoolean(CheckUpdateTab1, false).commit();
				uppopular = false;
			break;
			case Framework.TAB_TALK:
				prefCheck.edit().putBoolean(CheckUpdateTab2, false).commit();
				uptalk =  false;
			break;
			case Framework.TAB_SUBJECT:
				prefCheck.edit().putBoolean(CheckUpdateTab3, false).commit();
				upsubject =  false;
			break;
			case Framework.TAB_EXPO:
				prefCheck.edit().putBoolean(CheckUpdateTab4, false).commit();
				upexpo =  false;
			break;
			case Framework.TAB_SETTINGS:
				prefCheck.edit().putBoolean(CheckUpdateTab5, false).commit();
				upsettings =  false;
			break;
		}
		
		//更新界面ui
		if (uppopular) {
			newMsgPopular.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps each badge's space, so the buttons do not shift
			// when badges change.
			newMsgPopular.setVisibility(View.INVISIBLE);
		}
		
		if (uptalk) {
			newMsgTalk.setVisibility(View.VISIBLE);
		} else {
			newMsgTalk.setVisibility(View.INVISIBLE);
		}

		if (upsubject) {
			newMsgSubject.setVisibility(View.VISIBLE);
		} else {
			newMsgSubject.setVisibility(View.INVISIBLE);
		}

		if (upexpo) {
			newMsgExpo.setVisibility(View.VISIBLE);
		} else {
			newMsgExpo.setVisibility(View.INVISIBLE);
		}
		
		if (upsettings) {
			newMsgMyCenter.setVisibility(View.VISIBLE);
		} else {
			newMsgMyCenter.setVisibility(View.INVISIBLE);
		}
		
		refreshDrawableState();

	}
	
	public void refreshBottomUI() {
		// Night mode is read from Preferences on each call, so this must be called again after the
		// mode changes, as HomeActivity does on its night-mode broadcast.
		if(Preferences.isNightModel()) {
			btnPopular.setBackgroundResource(R.drawable.selector_tab_night);
			btnTalk.setBackgroundResource(R.drawable.selector_tab_night);
			btnSubject.setBackgroundResource(R.drawable.selector_tab_night);
			btnExpo.setBackgroundResource(R.drawable.selector_tab_night);
			btnMyCenter.setBackgroundResource(R.drawable.selector_tab_night);
		} else {
			btnPopular.setBackgroundResource(R.drawable.selector_tab);
			btnTalk.setBackgroundResource(R.drawable.selector_tab);
			btnSubject.setBackgroundResource(R.drawable.selector_tab);
			btnExpo.setBackgroundResource(R.drawable.selector_tab);
			btnMyCenter.setBackgroundResource(R.drawable.selector_tab);
		}
		refreshDrawableState();
	}
	
}
