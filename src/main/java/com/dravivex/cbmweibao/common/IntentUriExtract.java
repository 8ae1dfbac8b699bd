/*
 * Turns a link URI into an activity launch. A static UriMatcher maps the URI's authority and path
 * to one of four cases, and extractIntentUri starts the matching screen with the numeric id from
 * the path and the caller's source flag. A URI that matches none of the patterns starts nothing.
 */
package com.dravivex.cbmweibao.common;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;

import com.dravivex.cbmweibao.expo.ExpoNewsActivity;
import com.dravivex.cbmweibao.ui.ArticleActivity;
import com.dravivex.cbmweibao.ui.AuthorActivity;
import com.dravivex.cbmweibao.ui.TopicArticleListActivity;

public class IntentUriExtract {
	private final static String AUTHPRITY_ARTICLE="article";
	private final static String AUTHPRITY_AUTHOR="author";
	private final static String AUTHPRITY_EXPO="exponews";
	
	private static final int ARTICLE_ID = 1;
	private static final int GROUP_ID = 2;
	private static final int AUTHOR_ID = 3;
	private static final int EXPO_ID = 4;
	
	/**
	 * Shared by all calls and filled once in the static block; UriMatcher compares only authority
	 * and path, so the URI scheme does not affect the match.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	// 从内部启动
	public final static int SOURCE_INSITE = 0;
	// 从外部启动
	public final static int SOURCE_OUTSITE = 1;
	// 来源
	public final static String EXTRA_SOURCE = "source";
	static {
		// "#" matches a single all-digit segment, so a URI with authority article and path /42
		// gives ARTICLE_ID.
		uriMatcher.addURI(AUTHPRITY_ARTICLE, "#", ARTICLE_ID);
		// A literal g followed by digits: path /g/7 gives GROUP_ID, and the id sits in segment 1.
		uriMatcher.addURI(AUTHPRITY_ARTICLE, "g/#", GROUP_ID);
		uriMatcher.addURI(AUTHPRITY_AUTHOR, "#", AUTHOR_ID);
		uriMatcher.addURI(AUTHPRITY_EXPO, "#", EXPO_ID);
	}
	
	public static void extractIntentUri(Context mContext,Uri mUri,int source){
		Intent intent=new Intent();
		switch (uriMatcher.match(mUri)) {
		case ARTICLE_ID:
			intent.setClass(mContext, ArticleActivity.class);
			intent.setAction(IntentAction.INTENT_ARTICLE);
			// Segment 0 is the digit run the matcher accepted; it is read as a long here but as an
			// int for groups and expo news, where a digit string past the int range throws
			// NumberFormatException.
			intent.putExtra("artid",Long.parseLong(mUri.getPathSegments().get(0)));
			intent.putExtra(EXTRA_SOURCE, source);
			mContext.startActivity(intent);
			break;
		case AUTHOR_ID:
			intent.setClass(mContext, AuthorActivity.class);
			intent.setAction(IntentAction.INTENT_AUTHOR);
			intent.putExtra("autid", Long.parseLong(mUri.getPathSegments().get(0)));
			intent.putExtra(EXTRA_SOURCE, source);
			mContext.startActivity(intent);
			break;
		case GROUP_ID:
			intent.setClass(mContext, TopicArticleListActivity.class);
			intent.setAction(IntentAction.INTENT_SPECIAL);
			// Segment 0 is the literal g, so the numeric id is taken from segment 1.
			intent.putExtra("id",Integer.parseInt(mUri.getPathSegments().get(1)));
			intent.putExtra(EXTRA_SOURCE, source);
			mContext.startActivity(intent);
			break;
		case EXPO_ID:
			intent.setClass(mContext, ExpoNewsActivity.class);
			intent.setAction(IntentAction.INTENT_EXPO_NEWS);
			intent.putExtra("expo_news_id", Integer.parseInt(mUri.getPathSegments().get(0)));
			intent.putExtra(EXTRA_SOURCE, source);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
