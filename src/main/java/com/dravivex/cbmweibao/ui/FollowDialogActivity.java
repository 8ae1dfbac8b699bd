/*
 * Confirms and sends a follow request to an account on Sina Weibo or Tencent Weibo. The caller
 * picks the network with the int extra "follow", and onCreate closes the dialog when it is 0 or
 * absent before wiring the two buttons. The follow button starts the request with the token and
 * ids kept in Preferences and closes at once, so results reach callbacks that ignore them.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.common.Preferences;
import com.tencent.weibo.sdk.android.api.FriendAPI;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * 新浪微博、腾讯微博关注对话框
 */
public class FollowDialogActivity extends Activity {
	private int follow = 0;// 0: 关闭，2: 新浪微博，3: 腾讯微博

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_follow);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt gives 0 for a missing key, so an intent without "follow" is closed just like
			// an explicit 0.
			follow = bundle.getInt("follow");
			if (follow == 0)
				finish();
		} else {
			// finish() does not return from onCreate, so the buttons below are still wired.
			finish();
		}
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(mCancelListener);
		Button btn_follow = (Button) findViewById(R.id.btn_follow);
		btn_follow.setOnClickListener(mFollowListener);
	}

	private View.OnClickListener mCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mFollowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (follow == 2) {
				// Builds the Sina token from the stored access token and its expiry, which this
				// constructor takes as a string.
				Oauth2AccessToken accessToken = new Oauth2AccessToken(
						Preferences.getSnsAccesstoken(),
						String.valueOf(Preferences.getSnsExpiresIn()));
				FriendshipsAPI friendshipsAPI = new FriendshipsAPI(accessToken);
				friendshipsAPI.create(Preferences.getSinaWeiboId(),
						followSinaListener);
				finish();
			} else if (follow == 3) {
				// The Tencent branch reuses the same stored access token, wrapped in an
				// AccountModel.
				AccountModel account = new AccountModel(
						Preferences.getSnsAccesstoken());
				FriendAPI api = new FriendAPI(account);
				api.addFriend(
						FollowDialogActivity.this,
						"json",
						Preferences.getQQWeiboId(),
						null,
						mCallback,
						null,
						4);
				finish();
			} else {
				// Any value other than 2 or 3 sends nothing and only closes the dialog.
				finish();
			}
		}
	};
	/**
	 * All three callbacks are empty, so success, API errors and I/O failures of the Sina request
	 * go unreported.
	 */
	RequestListener followSinaListener = new RequestListener() {
		@Override
		public void onIOException(IOException e) {
		}

		@Override
		public void onError(WeiboException e) {
		}

		@Override
		public void onComplete(String response) {
		}
	};

	/**
	 * Empty as well, so the Tencent result is discarded.
	 */
	HttpCallback mCallback = new HttpCallback() {
		@Override
		public void onResult(Object object) {
		}
	};
}
