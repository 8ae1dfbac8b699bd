/*
 * Hosts the home screen: it installs a Framework as its whole content view and chooses which tab
 * to select from a push notification, saved state, a new intent or app broadcasts. Most tab
 * choices pass through updateContextView, which reads CONTENT_TYPE from a bundle that buildState
 * prepares and hands it to Framework.setContentType. Per-tab "FCT" preference flags record whether
 * a tab may refresh, cached actions are replayed through mHandler on a timer, and the back key
 * exits only on a second press within two seconds. Sina or Tencent sign-in runs through
 * AuthorizeHelper, and a completed authorization saves the token and starts a login task.
 */
package com.dravivex.cbmweibao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravivex.cbmweibao.BaseActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.CheckVersion;
import com.dravivex.cbmweibao.common.DirUtil;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.Action;
import com.dravivex.cbmweibao.task.LoginTask;
import com.dravivex.push.PushMessage;
import com.dravivex.sns.Authorization;
import com.dravivex.sns.AuthorizeHelper;
import com.dravivex.sns.AuthorizeListener;
import com.dravivex.sns.SNSProvider;
import com.dravivex.task.TaskParams;
import com.dravivex.util.Connectivity;
import com.dravivex.util.Utility;

import java.io.File;
import java.util.List;

/**
 * 首页
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends BaseActivity {
	private Framework mFramework = null;
	public ImageView ivGuide;
	private HomeReceiver mHomeReceiver;
	/**
	 * Holds the helper for whichever provider was requested last; onActivityResult forwards
	 * results to it.
	 */
	private AuthorizeHelper authorizeHelper;
	
	//登录回调
	AuthorizeListener authorizeListener = new AuthorizeListener() {
		@Override
		public void onVersionMisMatch() {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Authorization authorization) {
			// The token is saved before the login task starts, and that task runs with type 1001.
			Preferences.setSnsUserToken(authorization);
				
			TaskParams params = new TaskParams();
			params.put("type", 1001);
			new LoginTask(HomeActivity.this).execute(params);
		}

		@Override
		public void onFailed(int what, String value) {
		}

		@Override
		public void onNotInstalled() {
		}
	};

	//消息处理
	Handler mHandler = new Handler() {
		// The what values come from cached actions scheduled in checkAction; values other than 10,
		// 2 and 3 are ignored.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				//检查版本更新
				case 10:
					new CheckVersion(HomeActivity.this).check();
				break;
				
				case 2: //关注微博
					// The follow extra passes the same code, 2 or 3, on to the dialog.
					Intent followSinaIntent = new Intent(HomeActivity.this, FollowDialogActivity.class);
					followSinaIntent.putExtra("follow", 2);
					startActivity(followSinaIntent);
				break;
				
				case 3: //关注腾讯微博
					Intent followQQIntent = new Intent(HomeActivity.this, FollowDialogActivity.class);
					followQQIntent.putExtra("follow", 3);
					startActivity(followQQIntent);
				break;
			}
		};
	};
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Framework must exist before handleIntent, which calls setContentType on it.
		setFramework(new Framework(this));
		setContentView(getFramework());
		
		//清除刷新状态
		clearRefreshStatus();
		
		//处理消息推送通知
		handleIntent(savedInstanceState);
		
		//注册广播
		mHomeReceiver = new HomeReceiver();
		IntentFilter f = new IntentFilter();
		f.addAction("ACTION.CBM.TAB2");
		f.addAction("ACTION.CBM.TAB4");
		f.addAction("ACTION.CBM.MY.FOCUS");
		f.addAction("ACTION.CBM.NIGHT.MODEL");
		// This registration is balanced by unregisterReceiver in onDestroy.
		registerReceiver(mHomeReceiver, f);
		
		ivGuide = (ImageView) findViewById(R.id.iv_guide);
		
		checkAction();
		
		// Clears the popular flag and badge and shows the other tabs' stored badges, whichever tab
		// handleIntent selected.
		getFramework().refreshNewMessage(Framework.TAB_POPULAR);
		getFramework().refreshBottomUI();
	}
	
	/**
	 * 处理推送通知
	 * @param savedInstanceState
	 */
	private void handleIntent(Bundle savedInstanceState){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String act = intent.getAction();
		
		// Anything other than a fresh launch from a push with extras restores the saved tab, or
		// popular when none was saved.
		if (!"ACTION.CBM.PUSH".equals(act) || bundle == null || savedInstanceState != null) {
			updateContextView(savedInstanceState);
			return;
		}
		
		// When offline, the push is ignored and no tab is selected here.
		if (!Connectivity.isConnected(this)) {
			return;
		}
		
		LoginTask login = new LoginTask(this);
		login.execute();
		
		PushMessage push = (PushMessage)bundle.getSerializable("push");
		// uxid chooses the target screen and ref carries the id that the screen receives.
		int uxid = push.getUxid();
		long refid = push.getRef();	
		Intent in = new Intent();
		
		switch (uxid) {
			case -1:
				break;
	
			case 0:
				// Only a non-empty URL opens the browser; with an empty one no tab is selected.
				if (!TextUtils.isEmpty(push.getUrl())) {
					updateContextView(buildState(intent, Framework.TAB_POPULAR));
					
					in.setAction("ACTION.CBM.BROWSER");
					in.setClass(this, BrowserActivity.class);
					in.putExtra("url", push.getUrl());
					startActivity(in);
				}
				break;
				
			case 1: //单文章
				updateContextView(buildState(intent, Framework.TAB_POPULAR));
				in.setClass(this, ArticleActivity.class);
				in.setAction("ACTION.CBM.PUSH.ARTICLE");
				in.putExtra("artid", refid);
				startActivity(in);
			break;
			
			case 2:
				// Topic pushes select the subject tab and narrow ref to int for the id extra.
				updateContextView(buildState(intent, Framework.TAB_SUBJECT));
				in.setClass(this, TopicArticleListActivity.class);
				in.setAction("ACTION.CBM.PUSH.SPECIAL");
				in.putExtra("id", (int) refid);
				startActivity(in);
			break;
			
			case 3: //作者页面
				updateContextView(buildState(intent, Framework.TAB_POPULAR));
				in.setClass(this, AuthorActivity.class);
				in.setAction("ACTION.CBM.PUSH.AUTHOR");
				in.putExtra("autid", refid);
				startActivity(in);
			 break;
			 
			case 4: //新闻
				updateContextView(buildState(intent, Framework.TAB_POPULAR));
				in.setClass(this, NewsActivity.class);
				in.setAction("ACTION.CBM.PUSH.NEWS");
				in.putExtra("newsid", refid);
				startActivity(in);
				break;
				
			case 10:
				// Values 10 to 50 equal the TAB_* constants and only switch tabs, without opening
				// another screen.
				mFramework.setContentType(Framework.TAB_POPULAR);
				break;
			
			case 20:
				mFramework.setContentType(Framework.TAB_TALK);
				break;
				
			case 30:
				mFramework.setContentType(Framework.TAB_SUBJECT);
				break;
				
			case 40:
				mFramework.setContentType(Framework.TAB_EXPO);
				break;
				
			case 50: //我的
				mFramework.setContentType(Framework.TAB_SETTINGS);
				break;
				
			default:
				updateContextView(savedInstanceState);
				break;
		}
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Falls back to popular when the new intent carries no CONTENT_TYPE.
		int contentType = intent.getIntExtra("CONTENT_TYPE", Framework.TAB_POPULAR);
		mFramework.setContentType(contentType);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only after a tab has been selected, so a restore without the key falls back to
		// popular in updateContextView.
		if (mFramework != null && mFramework.getContentType() > 0) {
			outState.putInt("CONTENT_TYPE", mFramework.getContentType());
		}
	}
	
	public Framework getFramework() {
		return this.mFramework;
	}

	public void setFramework(Framework framework) {
		this.mFramework = framework;
	}
	
	public void updateContextView(Bundle savedInstanceState) {
		int contentType = Framework.TAB_POPULAR;
		// Reads the tab from any bundle carrying CONTENT_TYPE, either saved state or one built by
		// buildState.
		if (savedInstanceState!=null && savedInstanceState.containsKey("CONTENT_TYPE")) {
			contentType = savedInstanceState.getInt("CONTENT_TYPE");
		}
		
		mFramework.setContentType(contentType);
	}
	
	public void signSinaWeibo() {
		try {
			authorizeHelper = new AuthorizeHelper(HomeActivity.this, new Authorization(
					SNSProvider.Sina), authorizeListener);
			authorizeHelper.requestAccessToken();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void signTencentWeibo() {
		try {
			authorizeHelper = new AuthorizeHelper(HomeActivity.this, new Authorization(
					SNSProvider.Tencent), authorizeListener);
			authorizeHelper.requestAccessToken();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded for either provider, since the helper is whichever one was created last.
		if (authorizeHelper != null)
			authorizeHelper.parserSinaCallback(requestCode, resultCode, data);
	}
	
	/** 快速点击2次退出程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return exitApp(keyCode, event);
	}

	public boolean exitApp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, a press at 10000 ms records exitTime 10000; a second press at 11500 ms
			// is 1500 ms later, within 2000, so the app exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();
			} else {
				
				String imageAdName = WeibaoApplication.mDefaultPref.getString("imageAdName", "");
				String filePath = DirUtil.getStoragePath("/dravivex/cbm/cache/");
				File tmpFile = new File(filePath + imageAdName);
				
				// The exit ad screen opens only when an ad name is stored and its file is in the
				// cache directory; either way this activity finishes.
				if (tmpFile.exists() && !TextUtils.isEmpty(imageAdName)) {
					Intent i = new Intent(this, ExitAdActivity.class);
					startActivity(i);
					finish();
				}else {
					finish();
				}
			}
			return true;
		}
		// Keys other than a back-key press go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	public boolean canRefresh(int contentType) {
		// The key is "FCT" plus the tab number, for example "FCT20" for talk; a missing key means
		// refresh is allowed.
		return WeibaoApplication.mDefaultPref.getBoolean("FCT" + contentType, true);
	}

	public void setCanRefresh(int contentType, boolean flag) {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		editor.putBoolean("FCT" + contentType, flag);
		editor.commit();
	}

	/**
	 * 还原刷新状态
	 */
	private void clearRefreshStatus() {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		// Removes four keys, leaving the settings key alone, so these four tabs read as
		// refreshable after launch.
		editor.remove("FCT" + Framework.TAB_POPULAR);
		editor.remove("FCT" + Framework.TAB_TALK);
		editor.remove("FCT" + Framework.TAB_SUBJECT);
		editor.remove("FCT" + Framework.TAB_EXPO);
		editor.commit();
	}

	/**
	 * 读取缓存的动作，按固定时间间隔依次执行
	 */
	private void checkAction() {
		// The cached file must deserialize to an Action. Its children are then scheduled in list
		// order 5000 ms apart from launch, so three children fire at 5000, 10000 and 15000 ms.
		String filePath = DirUtil.getStoragePath("/dravivex/cbm/cache/") + "actions";
		Object obj = Utility.deserializationOfObject(new File(filePath));
		if(obj != null && obj instanceof Action) {
			Action act = (Action) obj;
			List<Action> acts = act.getActions();
			
			//随客户端启动后的间隔时间
			long exectime = 5000;
			for(int i=0; i<acts.size(); i++) {
				Action tmp = acts.get(i);
				mHandler.sendEmptyMessageDelayed(tmp.getAction(), exectime);
				exectime += 5000;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending scheduled actions so that none runs after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mHomeReceiver);
	}

	private android.os.Bundle buildState(Intent intent, int triggerType) {
		// Starts from the intent's extras, or an empty bundle when there are none, and sets
		// CONTENT_TYPE so that updateContextView selects triggerType.
		android.os.Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
		}
		if (bundle == null) {
			bundle = new android.os.Bundle();
		}
		bundle.putInt("CONTENT_TYPE", triggerType);
		return bundle;
	}

	class HomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Marks talk as refreshable before selecting it, so the flag is set when listeners
			// react.
			if ("ACTION.CBM.TAB2".equals(action)) {
				setCanRefresh(Framework.TAB_TALK, true);
				updateContextView(buildState(intent, Framework.TAB_TALK));
			}else if("ACTION.CBM.TAB4".equals(action)){
				// Expo is selected twice: once directly and once through updateContextView. The
				// second call fires as 0 to 40 because setContentType reports 0 when the old and
				// new values are equal.
				mFramework.setContentType(Framework.TAB_EXPO);
				setCanRefresh(Framework.TAB_EXPO, true);
				updateContextView(buildState(intent, Framework.TAB_EXPO));
			}else if("ACTION.CBM.MY.FOCUS".equals(action)){
				// Reselects the current tab, marking talk or expo refreshable first; any other tab
				// is reselected without changing its flag.
				switch (mFramework.getContentType()) {
				case Framework.TAB_TALK:
					setCanRefresh(Framework.TAB_TALK, true);
					updateContextView(buildState(intent, Framework.TAB_TALK));
					break;
				case Framework.TAB_EXPO:
					setCanRefresh(Framework.TAB_EXPO, true);
					updateContextView(buildState(intent, Framework.TAB_EXPO));
					break;
				default:
					updateContextView(buildState(intent, mFramework.getContentType()));
					break;
				}
			}else if("ACTION.CBM.NIGHT.MODEL".equals(action)) {
				// Backgrounds are refreshed before the settings tab is selected.
				getFramework().refreshBottomUI();
				mFramework.setContentType(Framework.TAB_SETTINGS);
				updateContextView(buildState(intent, Framework.TAB_SETTINGS));
			}
		}
	}
	
	
}
