/*
 * Holds the action strings the app's intents carry, grouped into home tabs, in-app navigation,
 * browser pages, and push or external launches.
 */
package com.dravivex.cbmweibao.common;

public class IntentAction {
	
	/**
	 * Action names for the five home tabs and for the followed-items view.
	 */
	public static final String HOME_TAB1 = "ACTION.CBM.TAB1";
	public static final String HOME_TAB2 = "ACTION.CBM.TAB2";
	public static final String HOME_TAB3 = "ACTION.CBM.TAB3";
	public static final String HOME_TAB4 = "ACTION.CBM.TAB4";
	public static final String HOME_TAB5 = "ACTION.CBM.TAB5";
	public static final String HOME_MY_FOCUS="ACTION.CBM.MY.FOCUS";
	
	/**
	 * IntentUriExtract sets INTENT_ARTICLE, INTENT_AUTHOR, INTENT_SPECIAL and INTENT_EXPO_NEWS on
	 * the activities it starts from a matched URI, so changing one of these values changes what
	 * those activities receive.
	 */
	public static final String INTENT_ARTICLE="ACTION.CBM.INTENT.ARTICLE";
	public static final String INTENT_AUTHOR="ACTION.CBM.INTENT.AUTHOR";
	public static final String INTENT_SPECIAL="ACTION.CBM.INTENT.SPECIAL";
	public static final String INTENT_NEWS="ACTION.CBM.INTENT.NEWS";	
	public static final String INTENT_EXPO_NEWS="ACTION.CBM.INTENT.EXPO.NEWS";
	
	
	public static final String BROWSER="ACTION.CBM.BROWSER";
	public static final String BROWSER_ARTICLE="ACTION.CBM.ARTICLE";
	public static final String BROWSER_ABOUT="ACTION.CBM.ABOUT";

	//应用内push or 外部跳转
	public static final String PUSH= "ACTION.CBM.PUSH"; 
	/**
	 * The PUSH_ names cover the same targets as the INTENT_ names above, plus the browser.
	 */
	public static final String PUSH_ARTICLE="ACTION.CBM.PUSH.ARTICLE";
	public static final String PUSH_BROWSER="ACTION.CBM.PUSH.BROWSER";
	public static final String PUSH_AUTHOR="ACTION.CBM.PUSH.AUTHOR";
	public static final String PUSH_SPECIAL="ACTION.CBM.PUSH.SPECIAL";
	public static final String PUSH_NEWS="ACTION.CBM.PUSH.NEWS";
	public static final String PUSH_EXPO_NEWS="ACTION.CBM.PUSH.EXPO.NEWS";
	
	public static final String NIGHT_MODEL="ACTION.CBM.NIGHT.MODEL";
}
