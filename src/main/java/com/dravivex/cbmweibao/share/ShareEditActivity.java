/*
 * Lets the user add an optional comment of up to 80 counted characters and post an article to any
 * of three ShareSDK platforms, keyed SinaWeibo, TencentWeibo and QZone. onCreate reads the article
 * and its share templates from the intent and preselects the requested target if it is authorized.
 * The platform buttons and onResume keep the platforms map in step with each platform's
 * authorization. On send, addComment validates the input and then either posts the comment to the
 * server through AddCommentTask first or goes straight to sendShare. Platform callbacks reach the
 * main-thread handler, which counts outcomes and closes the screen once every selected platform
 * has answered.
 */
package com.dravivex.cbmweibao.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dravivex.cbmweibao.BaseActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.Share;
import com.dravivex.cbmweibao.task.AddCommentTask;
import com.dravivex.cbmweibao.ui.BindActivity;
import com.dravivex.imgcache.ImageCacheCallback;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskAdapter;
import com.dravivex.task.TaskListener;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;
import com.dravivex.util.Utility;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享编辑Activity
 */
public class ShareEditActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView tvTitle;
	private ImageView ivShareImage, btnCancelWords, btnBack,btnShareSinaWeibo,btnShareQWeibo,btnShareQzone;
	private Button btnSend;
	private TextView tvShareAbstract,tvShareTitle;
	private TextView tvWordsCnt;
	private EditText etComment;
	/**
	 * Selected platforms keyed by their ShareSDK name, the same string getName returns, so
	 * onResume can remove entries by name. Its size at send time is the number of callbacks the
	 * handler waits for before it finishes the activity.
	 */
	private Map<String, Platform> platforms;
	/**
	 * Share templates from ShareUtil keyed by the lowercase names "sinaweibo", "qweibo" and
	 * "qzone". sendShare rewrites their bodies in place, so a template's placeholder is already
	 * gone on any later send.
	 */
	Map<String, Share> shares;
	/*weibao相关属性*/
	private Article article;
	private Dialog loadingDialog;
	/**
	 * Name of the platform currently being bound in BindActivity; onResume reads it and resets it
	 * to empty.
	 */
	private String bindPlatform;
	/**
	 * Only the article source fills article and shares, and sendShare and addComment both read
	 * article.
	 */
	private String source;//来源type 包括 article（文章）、url、apprecommend（推荐应用）
	private String target;//要分享到的目的地

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_article_edit);
		context = this;
		findViews();
		initNightModel();
		platforms = new HashMap<String, Platform>();
		target = getIntent().getStringExtra("target");
		source = getIntent().getStringExtra("source");
		if(source.equals("article")){
			article = (Article) getIntent().getSerializableExtra("article");
			// The image row shows only when the article has an image URL. The title and abstract
			// rows show only when it has a title.
			shares = ShareUtil.getShareInfo("article", article);
			if(!TextUtils.isEmpty(article.getImgUrl())){
				ivShareImage.setVisibility(View.VISIBLE);
				// The cache manager's return value is shown at once, and imageCallback replaces it
				// with the bitmap when the cache reports it for this URL.
				ivShareImage.setImageBitmap(WeibaoApplication.mImageCacheManager.get(article.getImgUrl(),
						imageCallback));
			}else{
				ivShareImage.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(article.getTitle())){
				tvShareTitle.setText(article.getTitle());
				tvShareAbstract.setText(article.getShareAbstract());
				tvShareAbstract.setVisibility(View.VISIBLE);
			}else{
				tvShareTitle.setVisibility(View.GONE);
			}
		}else if(source.equals("url")){
			
		}else if(source.equals("apprecommend")){
			
		}
		
		// Only the single target named by the intent can be preselected, and only if ShareSDK
		// reports it authorized. Otherwise its button shows unselected and platforms stays empty
		// until the user taps a platform.
		if("sinaweibo".equals(target)){
			Platform platform = ShareSDK.getPlatform(context, "SinaWeibo");
			if(platform.isValid()){
				btnShareSinaWeibo.setImageResource(R.drawable.share_sinaweibo_clicked);
				platforms.put("SinaWeibo", platform);
			}else{
				btnShareSinaWeibo.setImageResource(R.drawable.share_sinaweibo_unclicked);
			}
		}else if("qweibo".equals(target)){
			Platform platform = ShareSDK.getPlatform(context, "TencentWeibo");
			if(platform.isValid()){
				btnShareQWeibo.setImageResource(R.drawable.share_qweibo_clicked);
				platforms.put("TencentWeibo", platform);
			}else{
				btnShareQWeibo.setImageResource(R.drawable.share_qweibo_unclicked);
			}
		}else if("qzone".equals(target)){
			Platform platform = ShareSDK.getPlatform(context, "QZone");
			if(platform.isValid()){
				btnShareQzone.setImageResource(R.drawable.share_qzone_clicked);
				platforms.put("QZone", platform);
			}else{
				btnShareQzone.setImageResource(R.drawable.share_qzone_unclicked);
			}
		}
	}

	private void findViews() {
		tvTitle = (TextView) this.findViewById(R.id.header_title);
		tvTitle.setText("分享");
		btnBack = (ImageView)findViewById(R.id.header_btn_frist);
		btnSend = (Button)findViewById(R.id.header_btn_second);
		btnBack.setVisibility(View.VISIBLE);
		btnSend.setVisibility(View.VISIBLE);
		btnSend.setText(getString(R.string.send));
		tvShareAbstract = (TextView) findViewById(R.id.tv_share_abstract);
		tvShareTitle = (TextView) findViewById(R.id.tv_share_title);
		etComment = (EditText) findViewById(R.id.et_comment);
		ivShareImage = (ImageView) findViewById(R.id.iv_share_img);
		tvWordsCnt = (TextView) findViewById(R.id.tv_words_count);
		btnCancelWords = (ImageView) findViewById(R.id.iv_cancel_words);
		btnShareSinaWeibo = (ImageView) findViewById(R.id.btn_share_sinaweibo);
		btnShareQWeibo = (ImageView) findViewById(R.id.btn_share_qweibo);
		btnShareQzone = (ImageView) findViewById(R.id.btn_share_qzone);
		
		btnCancelWords.setOnClickListener(this);
		btnShareSinaWeibo.setOnClickListener(this);
		btnShareQWeibo.setOnClickListener(this);
		btnShareQzone.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		etComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputed from the whole text on every change. For example, a count of 85 shows
				// -5 in red and a count of 80 shows 0 in gray. addComment rejects the same
				// over-limit case on send.
				int remain = (int) (80 - Utility.charCount(etComment.getText().toString()));
				tvWordsCnt.setText(String.valueOf(remain));
				if (remain < 0) {
					tvWordsCnt.setTextColor(getResources().getColor(R.color.red));
				} else {
					tvWordsCnt.setTextColor(getResources().getColor(R.color.gray));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void initNightModel() {

		TextView tip = (TextView) findViewById(R.id.tv_share_edit_tip);
		Resources res = getResources();

		// The preference is read only here, during onCreate, so toggling night mode while this
		// screen is open does not restyle it.
		if (Preferences.isNightModel()) {
			findViewById(R.id.title_bar).setBackgroundResource(R.drawable.ic_topbar_night);
			findViewById(R.id.share_edit_layout).setBackgroundColor(res.getColor(R.color.night_bg));
			etComment.setBackgroundColor(res.getColor(R.color.night_edit_bg));
			etComment.setTextColor(res.getColor(R.color.night_title));
			tvShareTitle.setTextColor(res.getColor(R.color.night_title));
			tip.setTextColor(res.getColor(R.color.night_title));
			btnSend.setBackgroundResource(R.drawable.selector_btn_ok_night);
			btnSend.setTextColor(getResources().getColor(R.color.white));
			btnSend.setTextSize(15);
		} else {
			findViewById(R.id.title_bar).setBackgroundResource(R.drawable.ic_topbar);
			findViewById(R.id.share_edit_layout).setBackgroundResource(R.drawable.bg);
			etComment.setBackgroundColor(res.getColor(R.color.white));
			etComment.setTextColor(res.getColor(R.color.black));
			tvShareTitle.setTextColor(res.getColor(R.color.black));
			tip.setTextColor(res.getColor(R.color.black));
			btnSend.setBackgroundResource(R.drawable.selector_btn_more);
			btnSend.setTextColor(getResources().getColor(R.color.home_tab_text_color_press));
			btnSend.setTextSize(15);

		}

	}
	
	/**
	 * Field initializers run before onCreate, so this callback already exists when onCreate passes
	 * it to the image cache.
	 */
	ImageCacheCallback imageCallback = new ImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap) {
			ivShareImage.setImageBitmap(bitmap);
		}
	};
	
	/**
	 * Kept in a field so the confirm dialog's own OK listener can reach and dismiss it.
	 */
	Dialog dialog = null;
	
	boolean hasTip = false;
	boolean isSuccess = false;
	/**
	 * Each share callback adds one to one of these two counters, and the handler compares their
	 * sum with the number of selected platforms. They are changed only on the main thread through
	 * handler.
	 */
	int successCount = 0;
	int errorCount = 0;
	/**
	 * Reports a share to the server on a new thread and ignores the result. Exceptions are printed
	 * and swallowed, so a failed count never affects the share flow. sendShare passes 1 for
	 * SinaWeibo and 2 for TencentWeibo.
	 */
	private void doShareCount(final int shareTo){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpRequestHelper.getInstance(context).shareArticle(shareTo, article.getArticleId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Created on the main thread, so share callbacks from other threads reach the counters only
	 * through this handler, one message at a time. Message 0 means success, 1 means error, with
	 * the Throwable in obj, and 2 means the user cancelled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				successCount++;
				break;
			case 1:
				errorCount++;
				Throwable throwable = (Throwable)msg.obj;
				throwable.printStackTrace();
				break;
			case 2:
				errorCount++;
				break;
			default:
				break;
			}
			// Every selected platform must report exactly once, via onComplete, onError or
			// onCancel, before this total matches and the screen closes. A cancelled share counts
			// as not published. Any single success counts as a published share.
			if(successCount+errorCount == platforms.size()){
				if(successCount != 0){
					showToastCenter("发布成功!");
				}else{
					showToastCenter("发布失败!");
				}
				// Any exception from dismissing the dialog is swallowed so that finish still runs.
				try {
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
				}catch (Exception e) {
				}
				finish();
			}
		}
	};

	/* 分享回调 */
	PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// Errors carry the Throwable in obj so the handler can print it on the main thread.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = throwable;
			handler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			handler.sendEmptyMessage(2);
		}
	};
	
	private void sendShare(){
		// Iterates over a copy of the map's values.
		List<Platform> ps = new ArrayList<Platform>(platforms.values());
		
		for (Platform platform : ps) {
			if (platform.getName().equals("SinaWeibo")) {
				Share share = shares.get("sinaweibo");
				String content;
				
				// With no comment, getShareAbsBody fills the {article_abstract} placeholder with
				// the article abstract, fitted to 140. With a comment, the placeholder is removed
				// and getShareBody combines the comment with the remaining body under the same 140
				// limit. Either way setBody changes the stored template.
				if(TextUtils.isEmpty(etComment.getText().toString())){
					if(share.getBody().contains("{article_abstract}")){
						share.setBody(ShareUtil.getShareAbsBody(article.getShareAbstract(),share.getBody(),140));
					}
					content = share.getBody();
				}else{
					if(share.getBody().contains("{article_abstract}")){
						share.setBody(share.getBody().replace("{article_abstract}",""));
					}
					content = ShareUtil.getShareBody(etComment.getText().toString(),share.getBody(),140);
				}
				ShareUtil.shareToWeibo(content,share.getImageUrl(),platform.getName() ,platformActionListener);
				
				// Counted as soon as the share is handed to ShareUtil, before any platform
				// callback reports success or failure.
				doShareCount(1);
				
			} else if (platform.getName().equals("TencentWeibo")) {
				Share share = shares.get("qweibo");
				String content;
				
				// Same two branches as SinaWeibo, using the "qweibo" template and the same 140
				// limit.
				if(TextUtils.isEmpty(etComment.getText().toString())){
					if(share.getBody().contains("{article_abstract}")){
						share.setBody(ShareUtil.getShareAbsBody(article.getShareAbstract(),share.getBody(),140));
					}
					content = share.getBody();
				}else{
					if(share.getBody().contains("{article_abstract}")){
						share.setBody(share.getBody().replace("{article_abstract}",""));
					}
					content = ShareUtil.getShareBody(etComment.getText().toString(),share.getBody(),140);
				}
				ShareUtil.shareToWeibo(content,share.getImageUrl(),platform.getName() ,platformActionListener);
				
				doShareCount(2);
				
			} else if (platform.getName().equals("QZone")) {
				Share share = shares.get("qzone");
				
				// For QZone the placeholder gets the full abstract with no length fitting. The
				// user's comment goes in its own argument, and an empty string is passed when
				// there is none.
				if(share.getBody().contains("{article_abstract}")){
					share.setBody(share.getBody().replace("{article_abstract}",article.getShareAbstract()));
				}
				
				if(!TextUtils.isEmpty(etComment.getText().toString())){
					ShareUtil.shareToQzone(share.getSubject(), share.getShareLink(), etComment.getText().toString(), share.getBody(), share.getImageUrl(), platformActionListener);
				}else{
					ShareUtil.shareToQzone(share.getSubject(), share.getShareLink(), "", share.getBody(), share.getImageUrl(), platformActionListener);
				}
			}
		}
		
	}
	
	/**
	 * 发表评论 
	 */
	AddCommentTask mAddCommentTask = null;
	/**
	 * The checks run in order: at least one platform selected, then at most 80 counted characters.
	 * The loading dialog appears only after both pass. From there, every path ends in sendShare,
	 * except a failed server comment, which dismisses the dialog.
	 */
	private void addComment() {
		if (platforms.isEmpty()) {
			showToastCenter("请至少选择一个分享平台！");
			return;
		}
		if (Utility.charCount(etComment.getText().toString()) > 80) {
			showToastCenter("输入的文字太长！");
			return;
		}
		loadingDialog =  Utility.createLoadingDialog(ShareEditActivity.this, "正在发布..");
		loadingDialog.show();
		if(Preferences.getSnsType() == null || TextUtils.isEmpty(etComment.getText().toString())){//无第三方账号或无评论内容
			sendShare();
			return;
		}
		
		// A new task starts only when none is running, so a second tap while the comment is
		// posting does not post it again.
		if (mAddCommentTask == null || mAddCommentTask.getStatus() != AsyncTask.Status.RUNNING) {

			JSONObject obj = new JSONObject();
			try {
				String content = etComment.getText().toString();
				obj.put("id", article.getArticleId());
				// Only content and username go through HttpRequestHelper.encode; the id and avatar
				// are put as they are. On JSONException the trace is printed and whatever fields
				// were already put are still sent.
				obj.put("content", HttpRequestHelper.getInstance(context).encode(content));
				obj.put("username", HttpRequestHelper.getInstance(context).encode(Preferences.getSnsUserName()));
				obj.put("avtar", Preferences.getUserAvatar());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			TaskParams params = new TaskParams();
			params.put("type", "article");
			params.put("param_json", obj.toString());
			params.put("artid", article.getArticleId());

			mAddCommentTask = new AddCommentTask(context);
			mAddCommentTask.setListener(mCommentTaskListener);
			mAddCommentTask.execute(params);
		}
	}

	/**
	 * Platform shares start only after the server confirms the comment through isAdd. On failure
	 * the dialog is dismissed and the screen stays open, so the user can try again.
	 */
	private TaskListener mCommentTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			AddCommentTask at = (AddCommentTask) task;
			if (at.isAdd()) {
				sendShare();
			} else {
				loadingDialog.dismiss();
				showToastCenter("发布失败!");
			}
		}
		
		@Override
		public String getName() {
			return "CommentTask";
		}
	};

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.header_btn_frist:// 返回键
			finish();
			break;
		case R.id.header_btn_second:// 发送至sns
			addComment();
			break;
		case R.id.iv_cancel_words:
			// Confirmation is asked only when there is text. Clearing the text fires the
			// TextWatcher, which resets the counter to 80.
			if (!TextUtils.isEmpty(etComment.getText().toString())) {
				 dialog = Utility.createConfirmDialog(context, "确认删除内容?",new View.OnClickListener() {
			            public void onClick(View v) {
		            		dialog.dismiss();
		            		etComment.setText("");
			            }
			        });
			}
			break;
		case R.id.btn_share_sinaweibo:
			Platform platformSinaWeibo = ShareSDK.getPlatform(context, "SinaWeibo");
			// An authorized platform toggles in and out of platforms. An unauthorized one opens
			// BindActivity, and bindPlatform remembers which platform it was so onResume can
			// select it on return.
			if (platformSinaWeibo.isValid()) {
				if (platforms.get("SinaWeibo") != null) {
					btnShareSinaWeibo.setImageResource(R.drawable.share_sinaweibo_unclicked);
					platforms.remove("SinaWeibo");
				} else {
					btnShareSinaWeibo.setImageResource(R.drawable.share_sinaweibo_clicked);
					platforms.put("SinaWeibo", platformSinaWeibo);
				}
			} else{
				if(!platformSinaWeibo.isValid()){
					Intent intent = new Intent(context,BindActivity.class);
					bindPlatform = "SinaWeibo";
					startActivity(intent);
				}
			}
			break;
		case R.id.btn_share_qweibo:
			// Same toggle-or-bind logic as SinaWeibo, for the TencentWeibo platform and button.
			Platform platformQweibo = ShareSDK.getPlatform(context, "TencentWeibo");
			if (platformQweibo.isValid()) {
				if (platforms.get("TencentWeibo") != null) {
					btnShareQWeibo.setImageResource(R.drawable.share_qweibo_unclicked);
					platforms.remove("TencentWeibo");
				} else {
					btnShareQWeibo.setImageResource(R.drawable.share_qweibo_clicked);
					platforms.put("TencentWeibo", platformQweibo);
				}
			} else{
				if(!platformQweibo.isValid()){
					Intent intent = new Intent(context,BindActivity.class);
					bindPlatform = "TencentWeibo";
					startActivity(intent);
				}
			}
			break;
		case R.id.btn_share_qzone:
			// Same toggle-or-bind logic as SinaWeibo, for the QZone platform and button.
			Platform platformQzone = ShareSDK.getPlatform(context, "QZone");
			if (platformQzone.isValid()) {
				if (platforms.get("QZone") != null) {
					btnShareQzone.setImageResource(R.drawable.share_qzone_unclicked);
					platforms.remove("QZone");
				} else {
					btnShareQzone.setImageResource(R.drawable.share_qzone_clicked);
					platforms.put("QZone", platformQzone);
				}
			} else{
				if(!platformQzone.isValid()){
					Intent intent = new Intent(context,BindActivity.class);
					bindPlatform = "QZone";
					startActivity(intent);
				}
			}
			break;
		}
	}
	
	/*微博回调*/
	RequestListener sinaWeiboUpdateListener = new RequestListener() {
		@Override
		public void onIOException(IOException e) {
		}
		@Override
		public void onError(WeiboException e) {
		}
		@Override
		public void onComplete(String response) {
			handler.sendEmptyMessage(0);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// After returning from binding, a platform that is now valid is selected. bindPlatform is
		// cleared either way.
		if (!TextUtils.isEmpty(bindPlatform)) {
			Platform platform = ShareSDK.getPlatform(context, bindPlatform);
			if (platform.isValid()) {
				if (bindPlatform.equals("SinaWeibo")) {
					btnShareSinaWeibo.setImageResource(R.drawable.share_sinaweibo_clicked);
				} else if (bindPlatform.equals("TencentWeibo")) {
					btnShareQWeibo.setImageResource(R.drawable.share_qweibo_clicked);
				} else if (bindPlatform.equals("QZone")) {
					btnShareQzone.setImageResource(R.drawable.share_qzone_clicked);
				}
				// The key is the bound platform's ShareSDK name, the same key the button toggles
				// use, so a later tap deselects it normally.
				platforms.put(bindPlatform, platform);
				bindPlatform = "";
			} else {
				bindPlatform = "";
			}
		}
		
		// Drops any selected platform that is no longer authorized and resets its button. The loop
		// runs over a copied list because removing from the map while iterating its own values
		// view would throw ConcurrentModificationException.
		if(platforms != null){
			List<Platform> ps = new ArrayList<Platform>(platforms.values());
			for(Platform platform :ps){
				if(!platform.isValid()){
					platforms.remove(platform.getName());
					if(platform.getName().equals("SinaWeibo")){
						btnShareSinaWeibo.setImageResource(R.drawable.share_sinaweibo_unclicked);
					}else if(platform.getName().equals("TencentWeibo")){
						btnShareQWeibo.setImageResource(R.drawable.share_qweibo_unclicked);
					}else if(platform.getName().equals("QZone")){
						btnShareQzone.setImageResource(R.drawable.share_qzone_unclicked);
					}
				}
			}
		}
	}


}
