/*
 * Turns a parsed push message into the Intent that opens the screen for its content type.
 * handlePushMessage switches on the message's uxid code: codes 0 to 4 each pick a target activity,
 * an action string and an id extra taken from the message's ref. Code -1, codes 10 to 50 and any
 * unrecognized code fall back to defaultIntent. A code 0 message with an empty URL also falls
 * back. defaultIntent routes to the home activity and carries the whole message as the "push"
 * extra.
 */
package com.dravivex.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravivex.cbmweibao.ui.ArticleActivity;
import com.dravivex.cbmweibao.ui.AuthorActivity;
import com.dravivex.cbmweibao.ui.HomeActivity;
import com.dravivex.cbmweibao.ui.NewsActivity;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.TopicArticleListActivity;

/**
 * PUSH数据Intent解析工具
 */
public class PushIntentParser {

	/**
	 * 根据PUSH消息生成合适的{@link Intent}对像，以供PUSH某类通知使用。
	 * @param context
	 * @param push
	 * @return
	 */
	public static Intent handlePushMessage(Context context, PushMessage push){
		int uxid = -1;
		long refid = 0;

		// Cases 0 to 4 fill in this blank Intent; the fallback cases replace it entirely with
		// defaultIntent's result.
		Intent pushIntent = new Intent();
		uxid = push.getUxid();
		refid = push.getRef();
		switch(uxid){
			case -1://默认
			default:
				pushIntent = defaultIntent(context, push);
				break;
			case 0://跳转浏览器网页
				if(TextUtils.isEmpty(push.getUrl()))
					pushIntent = defaultIntent(context, push);
				else{
					// The browser screen receives the raw URL string under "url"; no check beyond
					// non-emptiness is made here.
					pushIntent.setAction("ACTION.CBM.PUSH.BROWSER");
					pushIntent.setClass(context, BrowserActivity.class);
					pushIntent.putExtra("url", push.getUrl());
				}

				break;

			/*专业资讯*/
			case 1:
				pushIntent.setClass(context, ArticleActivity.class);
				pushIntent.setAction("ACTION.CBM.PUSH.ARTICLE");
				pushIntent.putExtra("artid", refid);
				break;

			/*专题*/
			case 2:
				pushIntent.setClass(context, TopicArticleListActivity.class);
				pushIntent.setAction("ACTION.CBM.PUSH.SPECIAL");
				// This screen takes the id as an int, so the cast keeps only the low 32 bits; a
				// ref of 4294967297 arrives as 1.
				pushIntent.putExtra("id", (int) refid);
				break;

			/*作者*/
			case 3:
				pushIntent.setClass(context, AuthorActivity.class);
				pushIntent.setAction("ACTION.CBM.PUSH.AUTHOR");
				pushIntent.putExtra("autid", refid);
				break;

			/*新闻*/
			case 4:
				pushIntent.setClass(context, NewsActivity.class);
				pushIntent.setAction("ACTION.CBM.PUSH.NEWS");
				pushIntent.putExtra("newsid", refid);
				break;

			// These codes are routed explicitly to the same fallback as unknown codes, so the home
			// screen handles them from the "push" extra.
			case 10:
			case 20:
			case 30:
			case 40:
			case 50:
				pushIntent = defaultIntent(context, push);
				break;
		}
		return pushIntent;
	}

	private static Intent defaultIntent(Context context, PushMessage push){
		Intent intent = new Intent();
		intent.setAction("ACTION.CBM.PUSH");
		intent.setClass(context, HomeActivity.class);
		// NEW_TASK lets the intent start an activity from a non-activity context; CLEAR_TOP closes
		// any activities stacked above an existing home screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("push", push);
		return intent;
	}
}
