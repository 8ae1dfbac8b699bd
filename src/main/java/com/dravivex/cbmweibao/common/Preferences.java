/*
 * Reads and writes the app's settings and SNS login data in the shared
 * WeibaoApplication.mDefaultPref store. Each setter opens an editor, writes one or more keys and
 * commits, which saves synchronously before returning; each getter passes a default that is used
 * when the key was never written. The SNS token methods also keep the ShareSDK account of the
 * chosen weibo platform in step: setSnsUserToken copies the token into that platform's store, and
 * clearSnsUserToken removes the account there before deleting the local keys.
 */
package com.dravivex.cbmweibao.common;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.sns.Authorization;
import com.dravivex.sns.SNSProvider;
import com.dravivex.util.Connectivity;

/**
 * 默认配置存储
 */
public class Preferences {

	public static final boolean DEBUG = false;
	
	/**
	 * Keys for the weibo account ids; getSinaWeiboId and getQQWeiboId fall back to fixed ids when
	 * these were never set.
	 */
	public static final String SINA_WEIBO_ID = "sina_weibo_id";
	public static final String QQ_WEIBO_ID = "qq_weibo_id";

	/**
	 * Public key names; several are read by the getters near the end of this class, with defaults
	 * of false, 0 or an empty string.
	 */
	public static final String NEXT_CHECK_TIME = "nextCheckTime";
	public static final String CHECK_TIME = "checkTime";
	public static final String VER_CODE = "versionCode";
	public static final String APP_UPDATE = "appUpdate";
	public static final String KEYS = "keys";
	public static final String SESSICON_ID = "session_id";
	public static final String PREF_CHECK_UPDATE = "checkupdate";
	public static final String PREF_EXPO_CHECK_UPDATE = "expocheckupdate";
	public static final String HAS_ACCOUNT="hasaccount";
	public static final String USER_NAME="user_name";
	public static final String ACCOUNT_TYPE="account_type";
	public static final String ACCOUNT_ID="account_id";
	public static final String USER_AVATAR="user_avatar";
	public static final String CNT_AUTHOR="cnt_author";
	public static final String CNT_TOPIC="cnt_topic";
	public static final String CNT_FAVORITES_WEIBAO="cnt_favorites_weibao";
	public static final String CNT_FAVORITES_ARTICLE="cnt_favorites_article";
	
	public static final String TEST_MODE = "TEST_MODE";// for test

	public static final String ERROR_LOG_ENABLE = "errorlogenable";
	public static final String ERROR_LOG_SUBMIT = "errorlogsubmit";
	public static final String CONFIG_VER = "config_ver";
	public static final String DEIVCE_TYPE="device_type";

	/**
	 * The SNS methods use these same literal strings. SNS_USER_NAME equals USER_NAME, so
	 * getSnsUserName and getUserName read the same entry, and clearing the SNS token also clears
	 * the name getUserName returns.
	 */
	public static final String SNS_ACCESSTOKEN = "access_token";
	public static final String SNS_EXPIRES_IN = "expires_in";
	public static final String SNS_TYPE = "sns_type";
	public static final String SNS_USER_ID = "user_id";
	public static final String SNS_USER_NAME = "user_name";
	
	
	/**
	 * Private keys, reached only through the getters and setters in this class.
	 */
	private static final String UUID = "uuid";
	private static final String FONT_SIZE = "font_size";
	private static final String VOICE_SWITCH = "voice_switch";
	private static final String G2_MODE = "2g_mode";

	private static final String NIGHT_MODE = "night_mode";
	private static final String VERSION = "version";
	
	/**
	 * 保存sns token
	 * @param authorization
	 */
	public static void setSnsUserToken(Authorization authorization) {
		
		// Both the local keys and the platform store are written, but the access secret goes only
		// to the platform store, so no getter here reads it back.
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		
		Platform wb=null;
		
		editor.putString("access_token", authorization.getAccessToken());
		editor.putLong("expires_in", authorization.getExpiresIn());
		editor.putString("user_name", authorization.getUserName());
		editor.putString("user_id", authorization.getUserId());
		editor.putString("sns_type",
				authorization.getoAuthConfig().getSnsProvider().toString());
		
		// Only the provider string Sina selects SinaWeibo; every other provider's token is stored
		// under TencentWeibo.
		if (authorization.getoAuthConfig().getSnsProvider().toString().equals("Sina")) {
			wb = ShareSDK.getPlatform(WeibaoApplication.mContext, "SinaWeibo");
		} else {
			wb = ShareSDK.getPlatform(WeibaoApplication.mContext, "TencentWeibo");
		}

		PlatformDb platdb = wb.getDb();
		platdb.putExpiresIn(authorization.getExpiresIn());
		platdb.putToken(authorization.getAccessToken());
		platdb.putTokenSecret(authorization.getAccessSecret());
		platdb.putUserId(authorization.getUserId());
		// The local keys are committed only after the platform store is filled, so an exception
		// while getting or writing the platform leaves the local keys unchanged.
		editor.commit();
	}

	public static void clearSnsUserToken() {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		Platform wb=null;
		
		// A missing sns_type reads as "", which takes the else branch and removes the TencentWeibo
		// account, the platform setSnsUserToken uses for every provider but Sina.
		String snsType = WeibaoApplication.mDefaultPref.getString("sns_type", "");
		if (snsType.equals(SNSProvider.Sina.toString())) {
			wb = ShareSDK.getPlatform(WeibaoApplication.mContext, "SinaWeibo");
			wb.removeAccount();
		} else {
			wb = ShareSDK.getPlatform(WeibaoApplication.mContext, "TencentWeibo");
			wb.removeAccount();
		}
		
		// user_avatar is also dropped here, although setSnsUserToken never writes it, so clearing
		// the token empties the USER_AVATAR entry as well.
		editor.remove("access_token");
		editor.remove("expires_in");
		editor.remove("user_name");
		editor.remove("user_id");
		editor.remove("sns_type");
		editor.remove("user_avatar");
		editor.commit();
	}

	/**
	 * These SNS getters return null, or 0 for the expiry, before setSnsUserToken has run and again
	 * after clearSnsUserToken.
	 */
	public static String getSnsAccesstoken() {
		return WeibaoApplication.mDefaultPref.getString("access_token", null);
	}
	public static long getSnsExpiresIn() {
		return WeibaoApplication.mDefaultPref.getLong("expires_in", 0);
	}
	public static String getSnsUserName() {
		return WeibaoApplication.mDefaultPref.getString("user_name", null);
	}
	public static String getSnsUserId() {
		return WeibaoApplication.mDefaultPref.getString("user_id", null);
	}
	public static String getSnsType() {
		return WeibaoApplication.mDefaultPref.getString("sns_type", null);
	}

	public static String getFontSize() {
		// Stored as text, not a number; "16" is returned until setFontSize is called.
		return WeibaoApplication.mDefaultPref.getString(FONT_SIZE, "16");
	}

	public static void setFontSize(String fontSize) {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		editor.putString(FONT_SIZE, fontSize);
		editor.commit();

	}

	/**
	 * Wi-Fi overrides the stored flag. On a connection named WiFi this returns false even when
	 * G2_MODE is true; on any other connection it returns the flag, which defaults to true.
	 */
	public static boolean isG2Mode(Context context) {
		// WIFI可用则直接为false,否则取配置文件
		String modeName = Connectivity.getConnectionMode(context);
		if (modeName.equals("WiFi")){
			return false;
		} else {
			return WeibaoApplication.mDefaultPref.getBoolean(G2_MODE, true);
		}
	}

	/**
	 * Returns the stored flag alone, without the Wi-Fi check that isG2Mode applies.
	 */
	public static boolean getG2Mode() {
		return WeibaoApplication.mDefaultPref.getBoolean(G2_MODE, true);
	}

	public static void setG2Mode(boolean g2Mode) {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		editor.putBoolean(G2_MODE, g2Mode);
		editor.commit();
	}

	public static boolean isVoiceOpen() {
		// Voice stays on until it is turned off, since the default is true.
		return WeibaoApplication.mDefaultPref.getBoolean(VOICE_SWITCH, true);
	}

	public static void setVoiceSwitch(boolean voiceSwitch) {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		editor.putBoolean(VOICE_SWITCH, voiceSwitch);
		editor.commit();
	}

	/**
	 * 是否开启夜间模式
	 * 
	 * @return true-是夜间模式,false-否
	 */
	public static boolean isNightModel() {
		return WeibaoApplication.mDefaultPref.getBoolean(NIGHT_MODE, false);
	}
	/**
	 * 设置夜间模式
	 */
	public static void setNightMode(boolean isOpen) {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		editor.putBoolean(NIGHT_MODE, isOpen);
		editor.commit();
	}
	/**
	 * 是否打开推送
	 */
	public static boolean isEnablePush() {
		return true;
	}

	/**
	 * getKey and getKeys read the same KEYS entry with the same "none" default.
	 */
	public static String getKey() {
		return WeibaoApplication.mDefaultPref.getString(KEYS, "none");
	}

	public static void setKey(String key) {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		editor.putString(KEYS, key);
		editor.commit();
	}

	public static boolean isTestMode() {
		return false;
	}

	public static void setTestMode(boolean mode) {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		editor.putBoolean(TEST_MODE, mode);
		editor.commit();
	}

	public static String getUUID() {
		// "none" marks a UUID that was never saved.
		return WeibaoApplication.mDefaultPref.getString(UUID, "none");
	}

	public static void saveUUID(String uuid) {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		editor.putString(UUID, uuid);
		editor.commit();
	}
	
	public static String getKeys(){
		return WeibaoApplication.mDefaultPref.getString(Preferences.KEYS, "none");
	}
	
	/**
	 * Account getters default to 0 or an empty string when nothing has been stored.
	 */
	public static int getAccountType(){
		return WeibaoApplication.mDefaultPref.getInt(Preferences.ACCOUNT_TYPE, 0);
	} 
	
	public static String getAccountId(){
		return WeibaoApplication.mDefaultPref.getString(Preferences.ACCOUNT_ID, "");
	}
	
	public static String getUserName(){
		return WeibaoApplication.mDefaultPref.getString(Preferences.USER_NAME, "");
	}
	
	public static String getUserAvatar(){
		return WeibaoApplication.mDefaultPref.getString(Preferences.USER_AVATAR, "");
	}
	
	public static int getDeivceType(){
		return WeibaoApplication.mDefaultPref.getInt(Preferences.DEIVCE_TYPE, 0);
	}
	
	public static boolean getHasAccount(){
		return WeibaoApplication.mDefaultPref.getBoolean(Preferences.HAS_ACCOUNT, false);
	}
	
	public static int getCntAuthor(){
		return WeibaoApplication.mDefaultPref.getInt(Preferences.CNT_AUTHOR, 0);
	}
	
	public static int getCntTopic(){
		return WeibaoApplication.mDefaultPref.getInt(Preferences.CNT_TOPIC, 0);
	}
	
	public static int getCntFavoritesWeibao(){
		return WeibaoApplication.mDefaultPref.getInt(Preferences.CNT_FAVORITES_WEIBAO, 0);
	}
	
	public static int getCntFavoritesArticle(){
		return WeibaoApplication.mDefaultPref.getInt(Preferences.CNT_FAVORITES_ARTICLE, 0);
	}
	
	/**
	 * Session id and config version default to 0 and must have been stored as longs, since
	 * SharedPreferences throws ClassCastException when a key holds another type.
	 */
	public static long getSessiconId(){
		return WeibaoApplication.mDefaultPref.getLong(Preferences.SESSICON_ID, 0);
	}
	
	public static long getConfigVer(){
		return WeibaoApplication.mDefaultPref.getLong(Preferences.CONFIG_VER, 0);
	}
	
	public static boolean isSubmitErrorLog(){
		return WeibaoApplication.mDefaultPref.getBoolean(Preferences.ERROR_LOG_SUBMIT, false);
	}

	public static void setSinaWeiboId(String sinaid) {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		editor.putString(SINA_WEIBO_ID, sinaid);
		editor.commit();
	}

	public static String getSinaWeiboId() {
		// Returns the fixed Sina id until setSinaWeiboId stores another.
		return WeibaoApplication.mDefaultPref.getString(SINA_WEIBO_ID, "ExampleNewsAccount");
	}
	
	public static void setQQWeiboId(String qqid) {
		SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
		editor.putString(QQ_WEIBO_ID, qqid);
		editor.commit();
	}

	public static String getQQWeiboId() {
		return WeibaoApplication.mDefaultPref.getString(QQ_WEIBO_ID, "examplenewsqq");
	}
}
