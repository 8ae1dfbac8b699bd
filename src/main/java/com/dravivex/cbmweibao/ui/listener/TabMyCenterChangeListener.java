/*
 * Builds the personal center tab, shown when a tab-change event selects the settings tab. The view
 * is inflated once and cached. On each visit the code re-reads the login state to switch between
 * the user info panel and the account row, loads the avatar asynchronously and reapplies the day
 * or night theme. updateViews and setListeners look up views through the activity, so they run
 * only after the cached view has been added to the container. Two boolean flags in the
 * check-update preferences drive the badges on the settings and message rows and are cleared when
 * those rows are tapped, and a stored test or release mode clears the saved SNS token when the
 * mode changes between visits.
 */
package com.dravivex.cbmweibao.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.ui.AccountManageActivity;
import com.dravivex.cbmweibao.ui.BindActivity;
import com.dravivex.cbmweibao.ui.CollectActivity;
import com.dravivex.cbmweibao.ui.Framework;
import com.dravivex.cbmweibao.ui.HomeActivity;
import com.dravivex.cbmweibao.ui.MyMessageActivity;
import com.dravivex.cbmweibao.ui.SettingActivity;
import com.dravivex.cbmweibao.ui.ViewChangeEvent;
import com.dravivex.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 我的
 * 
 */
public class TabMyCenterChangeListener implements PropertyChangeListener, View.OnClickListener {
	/**
	 * Preference keys in mCheckUpdatePref. A true value shows the settings badge or the message
	 * badge, and a tap on the matching row stores false.
	 */
	private final String SettingsNewVersion = "52";
	private final String MyMsgNewVersion = "51";

	/**
	 * Badge views found through the activity in updateViews; refreshNewMessage needs them to be
	 * set first.
	 */
	private ImageView vSettings;
	private ImageView vMessage;

	private HomeActivity context;
	private LayoutInflater mInflater;
	private View myCenterView;
	private SharedPreferences prefCheck;
	/**
	 * Kept as a field so the asynchronous avatar callback can reach the image view of the current
	 * layout.
	 */
	ImageView ivUserAvatar;

	public TabMyCenterChangeListener(Context context) {
		this.context = (HomeActivity) context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This preference store holds both the badge flags and the mode recorded on the last
		// visit.
		prefCheck = WeibaoApplication.mCheckUpdatePref;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event instanceof ViewChangeEvent) {
			int type = (Integer) event.getNewValue();
			// The view is built before the badges are refreshed, because refreshNewMessage reads
			// the badge views that updateViews looks up.
			if (type == Framework.TAB_SETTINGS) {
				ViewChangeEvent changeEvent = (ViewChangeEvent) event;
				ViewGroup container = (ViewGroup) changeEvent.getView();
				viewChange(container);
				refreshNewMessage();
			}
		}
	}

	private void viewChange(ViewGroup container) {
		if (container != null) {
			// A stored 0 means no earlier visit was recorded, so nothing is cleared. For example,
			// a stored 1 while test mode is now off clears the saved SNS token, so a login made
			// under the other mode isn't carried over.
			int mode = prefCheck.getInt("testMode", 0);
			if (Preferences.isTestMode() && mode == 2) {// 2是release
				Preferences.clearSnsUserToken();
			} else if (!Preferences.isTestMode() && mode == 1) {// 1是测试
				Preferences.clearSnsUserToken();
			}

			View view = getMyCenterChangeView();

			// The view is attached before updateViews and setListeners so that their findViewById
			// calls on the activity can find its rows.
			container.removeAllViews();
			container.addView(view);

			updateViews();
			setListeners();

			// Recorded after the view is built, so the comparison above sees the mode from the
			// previous visit, not the current one.
			if (Preferences.isTestMode()) {
				prefCheck.edit().putInt("testMode", 1).commit();
			} else {
				prefCheck.edit().putInt("testMode", 2).commit();
			}
		}
	}

	private void updateViews() {
		context.findViewById(R.id.home_ll_header_root).setVisibility(View.VISIBLE);
		context.findViewById(R.id.header_default).setVisibility(View.VISIBLE);
		context.findViewById(R.id.header_btn_second).setVisibility(View.GONE);
		context.findViewById(R.id.header_btn_frist).setVisibility(View.GONE);
		if (Preferences.isNightModel()) {
			context.findViewById(R.id.header_default).setBackgroundResource(R.drawable.ic_topbar_night);
		} else {
			context.findViewById(R.id.header_default).setBackgroundResource(R.drawable.ic_topbar);
		}
		((TextView) context.findViewById(R.id.header_title)).setText("我");
		vSettings = (ImageView) this.context.findViewById(R.id.iv_settings_new);
		vMessage = (ImageView) this.context.findViewById(R.id.iv_msg_new);
	}

	private void setListeners() {
		// Only these six rows get this listener, and each of their ids is handled in onClick.
		context.findViewById(R.id.rl_account).setOnClickListener(this);
		context.findViewById(R.id.rl_fav).setOnClickListener(this);
		context.findViewById(R.id.rl_msg).setOnClickListener(this);
		context.findViewById(R.id.rl_settings).setOnClickListener(this);
		context.findViewById(R.id.rl_share_manager).setOnClickListener(this);
		context.findViewById(R.id.account_info).setOnClickListener(this);// 用户信息

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_second:// 设置
			Intent setting = new Intent(context, SettingActivity.class);
			this.context.startActivity(setting);
			break;
		// Both the user info panel and the account row open account management.
		case R.id.account_info:// 用户信息
		case R.id.rl_account:// 账号管理
			Intent account_setting = new Intent(context, AccountManageActivity.class);
			this.context.startActivity(account_setting);
			break;
		case R.id.rl_fav:// 我收藏
			this.context.startActivity(new Intent(context, CollectActivity.class));
			break;
		case R.id.rl_msg:// 信息中心
			// Without a valid token, the account management screen opens instead of the message
			// center.
			if (checkToken()) {
				Intent msgIntent = new Intent(context, MyMessageActivity.class);
				// The badge's visibility is read and passed on as hasNewMessage before the flag is
				// cleared, because clearing it hides the badge.
				if (vMessage.getVisibility() == View.VISIBLE) {
					msgIntent.putExtra("hasNewMessage", true);
				}

				prefCheck.edit().putBoolean(MyMsgNewVersion, false).commit();
				refreshNewMessage();
				this.context.startActivity(msgIntent);
			} else {
				this.context.startActivity(new Intent(context, AccountManageActivity.class));
			}
			break;
		case R.id.rl_share_manager:// 分享管理
			this.context.startActivity(new Intent(context, BindActivity.class));
			break;
		case R.id.rl_settings:// 设置
			// Clears the settings badge flag and hides the badge before opening settings.
			prefCheck.edit().putBoolean(SettingsNewVersion, false).commit();
			refreshNewMessage();
			this.context.startActivity(new Intent(context, SettingActivity.class));
			break;
		}
	}

	private View getMyCenterChangeView() {
		LinearLayout settinglayout;
		LinearLayout accountLayout;
		LinearLayout collectionLayout;
		LinearLayout acccoutInfoLayout;
		View lineMyfav;
		View lineShare;
		TextView tvAccountManager;
		TextView tvColection;
		TextView tvMyMessage;
		TextView tvSetting;
		TextView tvShareManager;
		TextView tvUserName;
		ImageView ivUserType;

		Resources res = this.context.getResources();
		// Inflated only once; both branches then look up the same child views, so the login and
		// theme code below works on either a fresh or a reused view.
		if (this.myCenterView == null) {
			myCenterView = mInflater.inflate(R.layout.personal_center, null);
			myCenterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			settinglayout = (LinearLayout) myCenterView.findViewById(R.id.personal_center_setting_layout);
			accountLayout = (LinearLayout) myCenterView.findViewById(R.id.personal_center_account_layout);
			collectionLayout = (LinearLayout) myCenterView.findViewById(R.id.personal_center_collection_layout);
			acccoutInfoLayout = (LinearLayout) myCenterView.findViewById(R.id.account_info);

			tvAccountManager = (TextView) myCenterView.findViewById(R.id.tv_account_manager);
			tvColection = (TextView) myCenterView.findViewById(R.id.tv_colection);
			tvMyMessage = (TextView) myCenterView.findViewById(R.id.tv_my_message);
			tvSetting = (TextView) myCenterView.findViewById(R.id.tv_setting);
			tvShareManager = (TextView) myCenterView.findViewById(R.id.tv_share_manager);

			tvUserName = (TextView) myCenterView.findViewById(R.id.tv_user_name);
			// Assigned to the field rather than a local because the loader callback below writes
			// the avatar into it.
			ivUserAvatar = (ImageView) myCenterView.findViewById(R.id.iv_user_avatar);
			ivUserType = (ImageView) myCenterView.findViewById(R.id.iv_user_type);

			lineMyfav = myCenterView.findViewById(R.id.v_myfav_line);
			lineShare = myCenterView.findViewById(R.id.v_share_line);
		} else {
			settinglayout = (LinearLayout) myCenterView.findViewById(R.id.personal_center_setting_layout);
			accountLayout = (LinearLayout) myCenterView.findViewById(R.id.personal_center_account_layout);
			collectionLayout = (LinearLayout) myCenterView.findViewById(R.id.personal_center_collection_layout);
			acccoutInfoLayout = (LinearLayout) myCenterView.findViewById(R.id.account_info);

			tvAccountManager = (TextView) myCenterView.findViewById(R.id.tv_account_manager);
			tvColection = (TextView) myCenterView.findViewById(R.id.tv_colection);
			tvMyMessage = (TextView) myCenterView.findViewById(R.id.tv_my_message);
			tvSetting = (TextView) myCenterView.findViewById(R.id.tv_setting);
			tvShareManager = (TextView) myCenterView.findViewById(R.id.tv_share_manager);

			tvUserName = (TextView) myCenterView.findViewById(R.id.tv_user_name);
			ivUserAvatar = (ImageView) myCenterView.findViewById(R.id.iv_user_avatar);
			ivUserType = (ImageView) myCenterView.findViewById(R.id.iv_user_type);

			lineMyfav = myCenterView.findViewById(R.id.v_myfav_line);
			lineShare = myCenterView.findViewById(R.id.v_share_line);

		}

		// A non-null SNS type counts as logged in, and the user info panel then replaces the
		// account row.
		if (Preferences.getSnsType() != null) {
			acccoutInfoLayout.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.GONE);
			tvUserName.setText(Preferences.getUserName());
			// The avatar loads asynchronously; only a non-null bitmap is shown, with rounded
			// corners, and a failure leaves the current image in place.
			if (!TextUtils.isEmpty(Preferences.getUserAvatar())) {
				ImageLoader.getInstance().loadImage(Preferences.getUserAvatar(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {
						if (bitmap != null) {
							ivUserAvatar.setImageBitmap(Utility.getRoundedCornerBitmap(bitmap));
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
			}
			// Exactly "Sina" shows the Weibo icon, and any other non-null type shows the QQ icon.
			if (Preferences.getSnsType().equals("Sina")) {
				ivUserType.setImageResource(R.drawable.ic_weibo);
			} else {
				ivUserType.setImageResource(R.drawable.ic_qq);
			}
		} else {
			acccoutInfoLayout.setVisibility(View.GONE);
			accountLayout.setVisibility(View.VISIBLE);
		}

		// The theme is reapplied on every visit, so a night-mode switch shows the next time the
		// tab opens.
		if (Preferences.isNightModel()) {
			myCenterView.setBackgroundResource(R.color.night_bg);
			settinglayout.setBackgroundResource(R.drawable.panel_bg_night);
			accountLayout.setBackgroundResource(R.drawable.panel_bg_night);
			collectionLayout.setBackgroundResource(R.drawable.panel_bg_night);
			acccoutInfoLayout.setBackgroundResource(R.drawable.panel_bg_night);

			tvAccountManager.setTextColor(res.getColor(R.color.night_title));
			tvColection.setTextColor(res.getColor(R.color.night_title));
			tvMyMessage.setTextColor(res.getColor(R.color.night_title));
			tvSetting.setTextColor(res.getColor(R.color.night_title));
			tvShareManager.setTextColor(res.getColor(R.color.night_title));

			tvUserName.setTextColor(res.getColor(R.color.night_title));

			lineMyfav.setBackgroundResource(R.drawable.divider_line_night);
			lineShare.setBackgroundResource(R.drawable.divider_line_night);
		} else {
			myCenterView.setBackgroundResource(R.drawable.bg);
			settinglayout.setBackgroundResource(R.drawable.panel_bg);
			accountLayout.setBackgroundResource(R.drawable.panel_bg);
			collectionLayout.setBackgroundResource(R.drawable.panel_bg);
			acccoutInfoLayout.setBackgroundResource(R.drawable.panel_bg);

			tvAccountManager.setTextColor(res.getColor(R.color.black));
			tvColection.setTextColor(res.getColor(R.color.black));
			tvMyMessage.setTextColor(res.getColor(R.color.black));
			tvSetting.setTextColor(res.getColor(R.color.black));
			tvShareManager.setTextColor(res.getColor(R.color.black));
			tvUserName.setTextColor(res.getColor(R.color.black));

			lineMyfav.setBackgroundResource(R.drawable.divider_line);
			lineShare.setBackgroundResource(R.drawable.divider_line);
		}

		return myCenterView;
	}

	private void refreshNewMessage() {
		boolean upNewVersion = prefCheck.getBoolean(SettingsNewVersion, false);
		boolean upNewMsg = prefCheck.getBoolean(MyMsgNewVersion, false);

		// INVISIBLE is used rather than GONE, so a hidden badge leaves the row layout unchanged.
		if (upNewVersion) {
			this.vSettings.setVisibility(View.VISIBLE);
		} else {
			this.vSettings.setVisibility(View.INVISIBLE);
		}

		if (upNewMsg) {
			this.vMessage.setVisibility(View.VISIBLE);
		} else {
			this.vMessage.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 验证token
	 */
	private boolean checkToken() {
		// Returns true only when a token is stored and the SDK token built from it and the stored
		// expiry reports a valid session; an empty token returns false without building a token.
		boolean hasValidToken = false;
		String token = Preferences.getSnsAccesstoken();
		long expiresIn = Preferences.getSnsExpiresIn();
		if (!TextUtils.isEmpty(token)) {
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, String.valueOf(expiresIn));
			if (accessToken.isSessionValid()) {
				hasValidToken = true;
			}
		}

		return hasValidToken;
	}
}
