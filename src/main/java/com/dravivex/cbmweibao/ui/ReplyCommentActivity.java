/*
 * Screen for writing a comment on an article or news item, or a reply to another comment, with an
 * optional copy posted to Sina or Tencent weibo. onCreate reads the intent extras and then calls
 * findViews, initNightModel, setListener and setValues in that order, because the later steps use
 * the views the first one finds. The send button checks the text, then either posts straight away
 * through addComment or first shares or reposts to weibo. In that case the SDK callbacks send
 * message 0 or 1 to the handler, and message 0 runs addComment. addComment builds a JSON payload
 * for an AddCommentTask, whose listener reports success by reopening the comment list or by
 * closing the screen.
 */
package com.dravivex.cbmweibao.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dravivex.cbmweibao.BaseActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.Comment;
import com.dravivex.cbmweibao.entity.News;
import com.dravivex.cbmweibao.entity.Share;
import com.dravivex.cbmweibao.share.ShareUtil;
import com.dravivex.cbmweibao.task.AddCommentTask;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskAdapter;
import com.dravivex.task.TaskListener;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;
import com.dravivex.util.Connectivity;
import com.dravivex.util.Utility;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyCommentActivity extends BaseActivity implements View.OnClickListener {
	/** 字数上限 */
	private int num = 80;
	private Context context;
	private EditText etComment;
	private TextView tvWordsCount;
	private ImageButton ibWordsCancel;
	private LinearLayout llSynchronous;
	private ImageView btnBack, ivSelectReplay2Share;
	private Button btnSend;
	private TextView tvTitle;
	private TextView tvShareTip;
	/**
	 * A non-empty value means reply mode. It arrives encoded and is passed through
	 * HttpRequestHelper.decode before it is shown or quoted.
	 */
	private String userName = "";
	private Dialog confirmDialog, loadingDialog;
	private String commentType = "";
	/**
	 * Sent as the payload's "commentid" key, while commentId goes out as "id" and as the artid or
	 * newsid task parameter.
	 */
	private long replyId;
	private long commentId = 0;
	private long weiboId;
	/**
	 * Starts true. setValues forces it false when the SNS type is not Sina, and the checkbox image
	 * toggles it.
	 */
	private boolean replay2Share = true;
	private AddCommentTask mAddCommentTask;
	private String commentContent = "";
	private Article article;
	/**
	 * Filled only by a successful Sina repost; addComment then attaches its id to the payload.
	 */
	private News news;
	/**
	 * Built by addComment and handed back to the caller with result code 100 when the screen is
	 * left by either back control.
	 */
	private Comment comment;
	/**
	 * Stays null when no article extra was given, which makes an article comment skip sharing and
	 * post directly.
	 */
	private Share share;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					addComment();
					// Errors from dismissing the dialog are swallowed so the switch always
					// completes.
					try {
						if (loadingDialog != null
								&& loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					} catch (Exception e) {
					}
					break;
				case 1:
					showToastCenter("发布失败!");
					try {
						if (loadingDialog != null
								&& loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					} catch (Exception e) {
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Callbacks for the Sina repost: IO and API errors both report failure. On completion a parse
	 * failure only leaves news unchanged, and message 0 is still sent, so the comment is posted
	 * without a Sina id.
	 */
	RequestListener sinaWeiboPostListener = new RequestListener() {
		
		public void onIOException(IOException e) {
			handler.sendEmptyMessage(1);
		}
		
		
		public void onError(WeiboException e) {
			handler.sendEmptyMessage(1);
		}
		
		
		public void onComplete(String result) {
			try {
				news = new News(new JSONObject(result), true);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_comment);
		context = this;

		// Missing long extras default to 0; userName and commentType stay null when absent.
		replyId = getIntent().getLongExtra("replyid", 0);
		userName = getIntent().getStringExtra("username");
		commentType = getIntent().getStringExtra("commenttype");
		commentId = getIntent().getLongExtra("commentid", 0);
		weiboId = getIntent().getLongExtra("weiboid", 0);
		article = (Article) getIntent().getSerializableExtra("article");
		// The share info map is looked up by the key of the active SNS type.
		if (article != null) {
			if ("Sina".equals(Preferences.getSnsType())) {
				share = ShareUtil.getCommentShareInfo(article, "").get(
						"sinaweibo");
			} else {
				share = ShareUtil.getCommentShareInfo(article, "").get(
						"qweibo");
			}
		}

		findViews();
		initNightModel();
		setListener();
		setValues();
	}

	/**
	 * Applies day or night colours, then sets the sync checkbox image to match the current
	 * replay2Share value.
	 */
	private void initNightModel() {
		Resources res = getResources();
		if (Preferences.isNightModel()) {
			findViewById(R.id.title_bar).setBackgroundResource(
					R.drawable.ic_topbar_night);
			findViewById(R.id.edit_comment_layout).setBackgroundColor(
					res.getColor(R.color.night_bg));
			etComment.setBackgroundColor(res.getColor(R.color.night_edit_bg));
			etComment.setTextColor(res.getColor(R.color.night_title));
			tvShareTip.setTextColor(res.getColor(R.color.night_title));
			btnSend.setBackgroundResource(R.drawable.selector_btn_ok_night);
			btnSend.setTextColor(getResources().getColor(R.color.white));
			btnSend.setTextSize(15);
		} else {
			findViewById(R.id.title_bar).setBackgroundResource(
					R.drawable.ic_topbar);
			findViewById(R.id.edit_comment_layout).setBackgroundResource(
					R.drawable.bg);
			etComment.setBackgroundColor(res.getColor(R.color.white));
			etComment.setTextColor(res.getColor(R.color.black));
			tvShareTip.setTextColor(res.getColor(R.color.black));
			btnSend.setBackgroundResource(R.drawable.selector_btn_more);
			btnSend.setTextColor(getResources().getColor(R.color.home_tab_text_color_press));
		}

		if (replay2Share) {
			if (Preferences.isNightModel()) {
				ivSelectReplay2Share.setImageDrawable(getResources()
						.getDrawable(R.drawable.selected_night));
			} else {
				ivSelectReplay2Share.setImageDrawable(getResources()
						.getDrawable(R.drawable.selected));
			}
		} else {
			if (Preferences.isNightModel()) {
				ivSelectReplay2Share.setImageDrawable(getResources()
						.getDrawable(R.drawable.select_bg_night));
			} else {
				ivSelectReplay2Share.setImageDrawable(getResources()
						.getDrawable(R.drawable.select_bg));
			}
		}
	}

	/**
	 * Reply mode shows the decoded name cut to 6 characters, for example a 9-character name shows
	 * its first 6, and hides the sync row. Comment mode shows the sync row only for Sina article
	 * comments, and turns sharing off for any other SNS type.
	 */
	private void setValues() {
		tvWordsCount.setText(num + "");
		if (userName != null && !"".equals(userName)) {
			String name = HttpRequestHelper.getInstance(context).decode(
					userName);
			if (name.length() > 6) {
				name = name.substring(0, 6);
			}
			tvTitle.setText("回复:" + name);
			llSynchronous.setVisibility(View.GONE);
		} else {
			tvTitle.setText("评论");
			if ("Sina".equals(Preferences.getSnsType())) {
				tvShareTip.setText("同时分享到新浪微博");
			} else {
				llSynchronous.setVisibility(View.GONE);
				tvShareTip.setVisibility(View.GONE);
				replay2Share = false;
			}
			if ("Sina".equals(Preferences.getSnsType())) {
				if ("article".equals(commentType)) {
					llSynchronous.setVisibility(View.VISIBLE);
				} else {
					llSynchronous.setVisibility(View.GONE);
				}
			}

		}
	}

	private void setListener() {
		etComment.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Remaining = limit minus counted characters; for example, a count of 85 against
				// 80 shows -5 in red.
				int number = (int) (num - Utility.charCount(s.toString()));
				if (number < 0) {
					tvWordsCount.setTextColor(getResources().getColor(
							R.color.red));
				} else {
					tvWordsCount.setTextColor(getResources().getColor(
							R.color.edittext_word));
				}
				tvWordsCount.setText(number + "");
			}
		});
		ibWordsCancel.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		ivSelectReplay2Share.setOnClickListener(this);
	}

	private void findViews() {
		etComment = (EditText) findViewById(R.id.et_comment);
		tvWordsCount = (TextView) findViewById(R.id.tv_words_count);
		ibWordsCancel = (ImageButton) findViewById(R.id.ib_cancel_words);
		btnBack = (ImageView) findViewById(R.id.header_btn_frist);
		btnSend = (Button) findViewById(R.id.header_btn_second);
		btnSend.setText(getString(R.string.send));
		btnBack.setVisibility(View.VISIBLE);
		btnSend.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.header_title);
		tvShareTip = (TextView) findViewById(R.id.tv_share_tip);
		llSynchronous = (LinearLayout) findViewById(R.id.ll_synchronous);
		ivSelectReplay2Share = (ImageView) findViewById(R.id.iv_select_reply2share);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the header back button: it returns any built comment with code 100 and
		// finishes.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = false;
			if (comment != null) {
				Intent intent = new Intent();
				intent.putExtra("comment", comment);
				setResult(100, intent);
			}
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Fire-and-forget thread reporting a share for commentId; failures are only printed.
	 */
	private void doShareNewsCount(final int type) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpRequestHelper.getInstance(context).shareWeibao(type,
							commentId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same pattern for the article's id, with target 1 for Sina and 2 for Tencent.
	 */
	private void doShareCount(final int shareTo) {
		new Thread(new Runnable() {

			public void run() {
				try {
					HttpRequestHelper.getInstance(context).shareArticle(shareTo, article.getArticleId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_cancel_words:
				// The confirm dialog appears only when there is text to clear.
				if (!etComment.getText().toString().equals("")) {
					confirmDialog = Utility.createConfirmDialog(
						context,
						"确认清除文字?",
						new View.OnClickListener() {
							public void onClick(View view) {
								etComment.setText("");
								confirmDialog.dismiss();
							}
						});
				}
				break;
			case R.id.iv_select_reply2share:
				if (replay2Share) {
					if (Preferences.isNightModel()) {
						ivSelectReplay2Share.setImageDrawable(getResources()
								.getDrawable(R.drawable.select_bg_night));
					} else {
						ivSelectReplay2Share.setImageDrawable(getResources()
								.getDrawable(R.drawable.select_bg));
					}
					replay2Share = false;
				} else {
					if (Preferences.isNightModel()) {
						ivSelectReplay2Share.setImageDrawable(getResources()
								.getDrawable(R.drawable.selected_night));
					} else {
						ivSelectReplay2Share.setImageDrawable(getResources()
								.getDrawable(R.drawable.selected));
					}
					replay2Share = true;
				}
				break;
			case R.id.header_btn_frist:
				if (comment != null) {
					Intent intent = new Intent();
					intent.putExtra("comment", comment);
					setResult(100, intent);
				}
				finish();
				break;
			case R.id.header_btn_second:
				// Checks run in order (empty, too long, offline), and each returns before any
				// loading dialog is shown.
				commentContent = etComment.getText().toString();
				if (commentContent.equals("")) {
					showToastCenter("请输入文字！");
					return;
				}
				if (Utility.charCount(commentContent) > num) {
					showToastCenter("输入的文字太长!");
					return;
				}
				if (!Connectivity.isConnected(context)) {
					showToastCenter("发布失败！");
					return;
				}
				// A top-level article comment with sharing on posts to weibo first and uploads the
				// comment only after message 0. The share counter is reported before the outcome
				// is known.
				if ("article".equals(commentType) && TextUtils.isEmpty(userName)) {
					if (replay2Share && share != null) {
						if (loadingDialog == null) {
							loadingDialog = Utility.createLoadingDialog(context, "正在发布..");
						}
						loadingDialog.show();
						String platform;
						if (share.getTarget().equals("sinaweibo")) {
							platform = "SinaWeibo";
							if (article != null) {
								doShareCount(1);
							}
						} else {
							platform = "TencentWeibo";
							if (article != null) {
								doShareCount(2);
							}
						}
						// The share text joins the comment and the share body, limited to 140 by
						// ShareUtil.getShareBody.
						String shareBody = ShareUtil.getShareBody(
								commentContent, share.getBody(), 140);
						ShareUtil.shareToWeibo(shareBody,
								share.getImageUrl(), platform, new PlatformActionListener() {
									public void onError(Platform weiboPlatform, int action,
											Throwable throwable) {
										throwable.printStackTrace();
										handler.sendEmptyMessage(1);
									}

									public void onComplete(Platform weiboPlatform, int action,
											HashMap<String, Object> res) {
										handler.sendEmptyMessage(0);
									}

									// A user cancel is treated the same as an error, so no comment
									// is uploaded.
									public void onCancel(Platform weiboPlatform, int action) {
										handler.sendEmptyMessage(1);
									}
								});
					} else {
						addComment();
					}
				} else {
					// Otherwise a Sina repost is made only while sharing is on and the sync row is
					// visible; every other case uploads directly.
					if (replay2Share && llSynchronous.getVisibility() == View.VISIBLE) {
						postSinaComment(weiboId, etComment.getText().toString());
						doShareNewsCount(1);
					} else {
						addComment();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the shared loading dialog, which is created once and reused. The repost result arrives
	 * through sinaWeiboPostListener.
	 */
	private void postSinaComment(long weiboId, String content) {
		if (loadingDialog == null) {
			loadingDialog = Utility.createLoadingDialog(context, "正在发布..");
		}
		loadingDialog.show();
		HttpRequestHelper.getInstance(context).repostSinaWeibo(weiboId,
				content, sinaWeiboPostListener);
	}

	/**
	 * Shows the loading dialog before the upload and dismisses it afterwards.
	 */
	private TaskListener mCommentTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			if (loadingDialog == null) {
				loadingDialog = Utility.createLoadingDialog(context,
						"正在发布..");
			}
			loadingDialog.show();
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			try {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
			}

			// Success needs both an OK result and isAdd() on the task; anything else shows the
			// failure toast and keeps the text for another try.
			if (TaskResult.OK == result) {
				AddCommentTask at = (AddCommentTask) task;
				if (at != null && at.isAdd()) {
					Toast.makeText(context, "发布成功！", Toast.LENGTH_SHORT).show();
					// When opened from a message, the activity just closes. Otherwise
					// CommentListActivity is brought back with CLEAR_TOP so the list shows the new
					// comment.
					if (getIntent().getBooleanExtra("isMessage", false)) {
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
						finish();
					} else {
						Intent i = new Intent(context, CommentListActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("commenttype", commentType);
						i.putExtra("id", commentId);
						i.putExtra("weiboid", weiboId);
						i.putExtra("article", article);
						startActivity(i);
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
						finish();							
					}
				} else {
					showToastCenter("发布失败！");
				}
			} else {
				showToastCenter("发布失败！");
			}
		}

		@Override
		public String getName() {
			return "CommentTask";
		}
	};

	/**
	 * Ignores the call while an earlier upload is still running, which prevents a double send.
	 */
	private void addComment() {
		if (mAddCommentTask == null
				|| mAddCommentTask.getStatus() != AsyncTask.Status.RUNNING) {
			JSONObject obj = new JSONObject();
			try {
				String content;
				// Replies are prefixed with the decoded name; for example, a name that decodes to
				// "Tom" and the text "hi" give "回复  @Tom:hi".
				if (!TextUtils.isEmpty(userName)) {
					content = "回复  @" + HttpRequestHelper.getInstance(context).decode(userName)
							+ ":" + commentContent;
				} else {
					content = commentContent;
				}
				Date nowDate = new Date();
				// Local copy with id 0 built from the stored user name and avatar; it exists as
				// soon as this runs, whether or not the upload later succeeds.
				comment = new Comment(0, "", 0, Preferences.getSnsUserName(), Preferences.getUserAvatar(),
						content, nowDate);
				obj.put("id", commentId);
				obj.put("commentid", replyId);
				obj.put("content", HttpRequestHelper.getInstance(context).encode(content));
				obj.put("username", HttpRequestHelper.getInstance(context).encode(Preferences.getSnsUserName()));
				obj.put("avtar", Preferences.getUserAvatar());
				// The Sina comment id is attached only after a successful repost parsed into news,
				// with sharing on and Sina active.
				if (news != null && replay2Share && "Sina".equals(Preferences.getSnsType())) {
					obj.put("sinacomment_id", news.getId());
					obj.put("sinacomment_created_dt", new Date());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			TaskParams params = new TaskParams();
			params.put("type", commentType);
			params.put("param_json", obj.toString());
			// The target id goes under "artid" for articles and "newsid" for every other type.
			if (commentType.equals("article")) {
				params.put("artid", commentId);
			} else {
				params.put("newsid", commentId);
			}
			// A fresh task is created each time, because an AsyncTask can execute only once.
			mAddCommentTask = new AddCommentTask(context);
			mAddCommentTask.setListener(mCommentTaskListener);
			mAddCommentTask.execute(params);
		}
	}
}
