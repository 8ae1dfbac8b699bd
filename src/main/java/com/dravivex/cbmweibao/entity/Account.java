/*
 * Builds an account from a server JSON response and, as it parses, writes the values into shared
 * preferences. It resets six flags in the check-update preferences. It caches or clears a
 * serialized list of actions. It stores the session, config and error-log settings, and then, when
 * the response has a user object, the user fields and push topics. Optional sections are skipped
 * when their key is missing or JSON null. The parsed values are also kept in fields, which callers
 * read through the getters.
 */
package com.dravivex.cbmweibao.entity;

import android.content.SharedPreferences;

import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.DirUtil;
import com.dravivex.util.Utility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
    
    private int accountType ;
    private String userAvatar ;
    private String keys ;
    private String accountId ;
    private String userName ;
    private int deviceType ;
    private String token;
    private String public_token;
    private boolean hasaccount ;
    private boolean errorLogEnable;
    private boolean errorLogSubmit;
    
    /**
     * Counts copied from the "resultuser" object; they stay 0 when that object is absent.
     */
    private int cnt_author ;
    private int cnt_topic ;
    private int cnt_favorites_weibao ;
    private int cnt_favorites_article ;
    
    private long sessionId;
    
    private long config_ver;
    
    private Message msg ;
    /**
     * Set from "loginadresult.has_login_ad"; it stays false when that section is missing.
     */
    private boolean needCallLoadAd = false;
    private Action action;

    /**
     * Throws JSONException when "resultuser" is present but lacks one of its required keys;
     * entries already committed to preferences stay written.
     */
    public Account(JSONObject obj) throws JSONException {
        SharedPreferences.Editor editor = WeibaoApplication.mDefaultPref.edit();
        SharedPreferences.Editor checkupdateEditor = WeibaoApplication.mCheckUpdatePref.edit();
        // These six flags are reset to false and committed on every construction, before any of
        // the response is read.
        checkupdateEditor.putBoolean("50", false);
        checkupdateEditor.putBoolean("51", false);
        checkupdateEditor.putBoolean("52", false);
        checkupdateEditor.putBoolean("53", false);
        checkupdateEditor.putBoolean("54", false);
        checkupdateEditor.putBoolean("55", false);
        checkupdateEditor.commit();
        
        // The actions are cached in a file named "actions" under the storage cache directory.
        String actionCachePath = DirUtil.getStoragePath(DirUtil.CACHE_PATH) + "actions";
        File actionCachePathFile = new File(actionCachePath);
        // When the response has actions they are serialized to the cache file; when it has none,
        // any earlier cache file is deleted so a stale list is not reloaded.
        if(!obj.isNull("actions")){
            action = new Action(obj.getJSONArray("actions"));
            Utility.serializationOfObject(action, actionCachePathFile);
        }else{
            if(actionCachePathFile != null && actionCachePathFile.exists()){
                actionCachePathFile.delete();
            }
        }
        if(!obj.isNull("update_results")){
            // The UIUpdate is built and then dropped; this class keeps no reference to it.
            new UIUpdate(obj.getJSONArray("update_results"));
            
        }
        if(!obj.isNull("sessionid")) {
        	sessionId = obj.getLong("sessionid");
        	editor.putLong("session_id", sessionId);
        }
        if(!obj.isNull("config_ver")) {
        	config_ver = obj.getLong("config_ver");
        	editor.putLong("config_ver", config_ver);
        }
        if(!obj.isNull("errorlogenable")) {
        	errorLogEnable = obj.getBoolean("errorlogenable");
        	editor.putBoolean("errorlogenable", errorLogEnable);
        }
        if(!obj.isNull("errorlogsubmit")) {
        	errorLogSubmit = obj.getBoolean("errorlogsubmit");
        	editor.putBoolean("errorlogsubmit", errorLogSubmit);
        }
        // Commits the session, config and error-log entries before the user block, so these are
        // saved even if parsing the user object throws.
        editor.commit();
        if(!obj.isNull("resultuser")) {
        	JSONObject userobj = obj.getJSONObject("resultuser");
        	keys = userobj.getString("keys");
            accountType = userobj.getInt("account_type");
            accountId = userobj.getString("account_id");
            userName = userobj.getString("user_name");
            userAvatar = userobj.getString("user_avatar");
            deviceType = userobj.getInt("device_type");
            cnt_author = userobj.getInt("cnt_author");
            cnt_topic = userobj.getInt("cnt_topic");
            cnt_favorites_weibao = userobj.getInt("cnt_favorites_weibao");
            cnt_favorites_article = userobj.getInt("cnt_favorites_article");
            token = userobj.getString("token");
            // public_token is read from the "public_topic" key and is then stored as
            // "push_public_topic".
            public_token = userobj.getString("public_topic");
            hasaccount = userobj.getBoolean("hasaccount");
            
            editor.putString("keys", keys);
            editor.putInt("account_type", accountType);
            editor.putString("account_id", accountId);
            editor.putString("user_name", userName);
            editor.putString("user_avatar", userAvatar);
            editor.putInt("device_type", deviceType);
            editor.putInt("cnt_author", cnt_author);
            editor.putInt("cnt_topic", cnt_topic);
            editor.putInt("cnt_favorites_weibao", cnt_favorites_weibao);
            editor.putInt("cnt_favorites_article", cnt_favorites_article);
            editor.putBoolean("hasaccount", hasaccount);
            editor.commit();
            // The token and public token go into the separate push preferences, not the default
            // ones.
            SharedPreferences.Editor pushEditor = WeibaoApplication.mPushPref.edit();
            pushEditor.putString("push_topic", token);
            pushEditor.putString("push_public_topic", public_token);
            pushEditor.commit();
        }
        
        if(!obj.isNull("loginadresult")) {
        	JSONObject loginadresultobj = obj.getJSONObject("loginadresult");
        	boolean isNeed = loginadresultobj.getBoolean("has_login_ad");
        	// Both branches assign the parsed boolean, so the flag always matches the server value
        	// when the section exists.
        	if(isNeed == true){
        	    setNeedCallLoadAd(true);
        	} else {
        	    setNeedCallLoadAd(false);
        	}
        } 
        // The message is built from the whole response object, not from a sub-object.
        msg = new Message(obj);
    }
    
    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }
    
    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }
    
    public long getConfig_ver() {
        return config_ver;
    }

    public void setConfig_ver(long config_ver) {
        this.config_ver = config_ver;
    }

    public boolean isNeedCallLoadAd() {
        return needCallLoadAd;
    }

    public void setNeedCallLoadAd(boolean needCallLoadAd) {
        this.needCallLoadAd = needCallLoadAd;
    }
    
    public Action getAction(){
        return action;
    }
    
    public void setAction(Action action){
        this.action = action;
    }
    
}
