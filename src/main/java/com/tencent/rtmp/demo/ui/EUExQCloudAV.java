/*
 * Lets web page JavaScript drive one video player embedded in the hosting activity. open parses
 * JSON options and starts MainActivity through a shared LocalActivityManager. It attaches that
 * activity's decor view either inside the web view, where it scrolls with the page, or over the
 * current window, and caches the player fragment. Most other calls treat a non-null mMapDecorView
 * as the sign that a player is open before forwarding to the player or MainActivity.me, and close
 * detaches and destroys it. Results reach the page as JavaScript callbacks named by the CB_
 * constants, sent through the last instance that ran open.
 */
package com.tencent.rtmp.demo.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zywx.wbpalmstar.engine.EBrowserView;
import org.zywx.wbpalmstar.engine.universalex.EUExBase;

public class EUExQCloudAV extends EUExBase implements Parcelable {
    public static final String TAG = "EUExQCloudAV";

    /**
     * Names of page-side functions; callBackPluginJs calls each one only if the page has defined
     * it.
     */
    public static final String CB_INITED = "uexQcloudAV.initCallback";
    public static final String CB_PLAY_SUCCESSED = "uexQcloudAV.cbDoPlaySuccessCallback";
    public static final String CB_PLAY_FINISHED = "uexQcloudAV.cbDoPlayEndCallback";

    public static final String CB_SEEK_DONE = "uexQcloudAV.cbSeekToCallback";

    public static final String CB_GET_CURTIME = "uexQcloudAV.cbGetCurrentTime";

    public static final String CB_COOLECT_CLICKED = "uexQcloudAV.cbCollectClicked";
    public static final String CB_SHOPBTN_CLICKED = "uexQcloudAV.cbDoShoppingBtnCallback";
    public static final String CB_BACKBTN_CLICKED = "uexQcloudAV.cbDoBackBtnCallback";
    public static final String CB_FULLSCREEN_CLICKED = "uexQcloudAV.cbFullscreenClicked";
    /**
     * Static copy of scrollWithWeb from the open that attached the player; close reads it to
     * choose between web-view and window removal, so it must match how the view was added.
     */
    private static boolean scrollWithWeb = false;
    /**
     * Tag under which the decor view is added to the web view and later removed by close.
     */
    private String ViewoPlayerViewTag = "Video_Player_View";
    /**
     * Set only by init; start does nothing until init has run on this instance.
     */
    private Boolean inited = false;

    /**
     * Created on the first open and reused afterwards; hosts the player activity under the id
     * "TAG_Video".
     */
    private static LocalActivityManager mgr;
    /**
     * Non-null exactly while a player view is attached; most calls check it before touching player
     * or MainActivity.me.
     */
    private static View mMapDecorView;
    private RelativeLayout.LayoutParams lp;
    /**
     * Player fragment of the hosted MainActivity, cached by open and used by the forwarding calls.
     */
    static LivePlayerActivity player;
    /**
     * Records whether onActivityPause paused a playing player, so that onActivityResume resumes
     * only in that case.
     */
    public static boolean isAlreadyStop = false;

    public EUExQCloudAV(Context context, EBrowserView inParent) {
        super(context, inParent);
    }
    /**
     * Last instance that ran open; callbackToJs sends static callbacks through it and drops them
     * while it is null.
     */
    private static EUExQCloudAV sdk =null;

    /**
     * Resumes only when a player is attached and the last pause found it playing, so a player
     * paused from the page stays paused.
     */
    public static void onActivityResume(Context context) {
        if (mMapDecorView != null && isAlreadyStop) {
            player.onResume();
        }
    }
    
	public static void onActivityPause(Context context) {
        // Pauses only active playback and records that it did; a player already stopped is left
        // alone and the flag is cleared.
        if (mMapDecorView != null) {
            if(player.isPlaying()){
                player.onPause();
                isAlreadyStop = true;
            }else{
                isAlreadyStop = false;
            }
        }
    }
	/**
	 * For CB_INITED with data "0" this builds
	 * javascript:if(uexQcloudAV.initCallback){uexQcloudAV.initCallback('0');} and hands it to
	 * onCallback.
	 */
	private void callBackPluginJs(String methodName, String jsonData) {
		String js = "javascript:" + "if(" + methodName + "){" + methodName
				+ "('" + jsonData + "');}";
		onCallback(js);
	}
	
	/**
	 * Static entry that needs no instance in hand; does nothing before any open has set sdk.
	 */
	public static void callbackToJs(String methodName,String jsonData){
			if(sdk!=null){
				sdk.callBackPluginJs(methodName, jsonData);
			}
	}
	
    @Override
	protected boolean clean() {
        // Only logs and returns true; the player view and the static state stay as they are.
        Log.i(TAG,"~~~~~~do clean");
		return true;
	}

    /**
     * 打开播放器，data 中以 url 指定播放地址
     *
     * @param params 参数
     */
    public void open(String[] params) {
		// Set before the parameters are checked, so even a rejected call becomes the callback
		// target.
		sdk = this;
        if (params == null || params.length < 1) {
            errorCallback(0, 0, "error params!");
            return;
        } else {
            // mContext must be an Activity; the display size supplies the default width and height
            // when the JSON omits them.
            WindowManager wm = ((Activity) mContext).getWindowManager();
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int screenHeight = wm.getDefaultDisplay().getHeight();
            Log.i(TAG, "screenWidth:" + screenWidth + "     screenHeight:"
                    + screenHeight);
            String json = params[0];
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                int startTime = jsonObject.optInt("startTime", 0);
                boolean autoStart = jsonObject.optBoolean("autoStart", false);
                boolean forceFullScreen = jsonObject.optBoolean(
                        "forceFullScreen", false);
                boolean showCloseButton = jsonObject.optBoolean(
                        "showCloseButton", false);
                boolean showScaleButton = jsonObject.optBoolean(
                        "showScaleButton", false);
                int width = jsonObject.optInt("width", screenWidth);
                int height = jsonObject.optInt("height", screenHeight);
                int x = jsonObject.optInt("x", 0);
                int y = jsonObject.optInt("y", 0);
                // 默认将视频窗口固定在webview上
                boolean scrollWithWeb = jsonObject.optBoolean("scrollWithWeb", true);

                // A missing "data" key or an empty array throws JSONException, which is logged
                // below and reported to the page as an error.
                JSONArray ja = jsonObject.getJSONArray("data");
                JSONObject j = ja.getJSONObject(0);
                String url = j.optString("url", null);
                String roomName = j.optString("desc", null);
                int videoType = j.optInt("videoType", 0);
                Log.i("~~~~~~~~~~~~~~~~~~~~`", String.valueOf(roomName));
                // 如果强制全屏就不提供缩放
                if (forceFullScreen) {
                    // Full screen overrides the page's choices: showCloseButton false,
                    // showScaleButton true and scrollWithWeb true become true, false and false.
                    showCloseButton = true;
                    showScaleButton = false;
                    scrollWithWeb = false;
                }

                // The config travels to MainActivity as the Intent extra "playerConfig"; the size
                // and position fields are also used directly below for layout.
                VideoPlayerConfig config = new VideoPlayerConfig();
                config.setX(x);
                config.setY(y);
                config.setWidth(width);
                config.setHeight(height);
                config.setStartTime(startTime);
                config.setAutoStart(autoStart);
                config.setForceFullScreen(forceFullScreen);
                config.setShowCloseButton(showCloseButton);
                config.setShowScaleButton(showScaleButton);
                config.setScrollWithWeb(scrollWithWeb);

                // Only one player exists at a time. A repeated open only logs; scrollWithWeb, which
                // close reads, is kept from the open that shows the player.
                if (mMapDecorView != null) {
                    Log.i("uexVideo", "already open");
                } else {
                    // title, url and videoType come from the first element of "data"; url and
                    // title are null when their keys are missing.
                    Intent intent = new Intent();
                    intent.setClass(mContext, MainActivity.class);
                    intent.putExtra("title", roomName);
                    intent.putExtra("url", url);
                    intent.putExtra("videoType", videoType);
                    intent.putExtra("playerConfig", config);
                    // This instance is passed as a Parcelable extra, and writeToParcel writes no
                    // fields for it.
                    intent.putExtra("uexPlayer", this);
                    // dispatchCreate moves the new manager into the created state so that
                    // startActivity can launch the hosted activity.
                    if(mgr==null){
                        mgr = new LocalActivityManager((Activity) mContext,true);
                        mgr.dispatchCreate(null);

                    }
                    // startActivity returns the hosted activity's Window; its decor view is the
                    // view that gets embedded.
                    mMapDecorView = mgr.startActivity("TAG_Video", intent)
                            .getDecorView();
                    EUExQCloudAV.scrollWithWeb = scrollWithWeb;
                    // 获取player实例
                    mianActivity = (MainActivity) mgr.getActivity("TAG_Video");
                    player = ((LivePlayerActivity) mianActivity.getMPlayerFragment());
                    // 将视频窗口挂载到Webview上或者Window
                    RelativeLayout.LayoutParams lp;
                    // Full screen fills the parent with zero margins; otherwise width 640, height
                    // 360, x 0, y 100 gives a 640x360 box whose top edge is 100 pixels down.
                    if (config.getForceFullScreen()) {
                        lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp.leftMargin = 0;
                        lp.topMargin = 0;
                    } else {
                        lp = new RelativeLayout.LayoutParams(width, height);
                        lp.leftMargin = x;
                        lp.topMargin = y;
                    }
                    // Because forceFullScreen clears scrollWithWeb, a full-screen player always
                    // takes the window branch; the web-view branch positions with AbsoluteLayout
                    // coordinates instead of margins.
                    if (config.getScrollWithWeb()) {
                        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                                width, height, x, y);
                        addViewToWebView(mMapDecorView, layoutParams,
                                ViewoPlayerViewTag);
                    } else {
                        addView2CurrentWindow(mMapDecorView, lp);
                    }

                    Log.i("EUExQCloudAV", "~~~~~~~~~~~~~~~~~~~~~~");
                }
            } catch (JSONException e) {
                // Malformed JSON, a missing "data" array or a non-object first element end here
                // with no view attached and no state changed except sdk.
                Log.i(TAG, e.getMessage());
                errorCallback(0, 0, "error params!");
            }
        }
    }

    /**
     * @param view   播放器视图
     * @param parms  存放参数的类
     */
    private void addView2CurrentWindow(View view, RelativeLayout.LayoutParams parms) {
        // Copies size and margins into FrameLayout params; MATCH_PARENT passes through as-is, and
        // NO_GRAVITY lets the margins place the view from the top-left corner.
        int l = parms.leftMargin;
        int t = parms.topMargin;
        int w = parms.width;
        int h = parms.height;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.gravity = Gravity.NO_GRAVITY;
        lp.leftMargin = l;
        lp.topMargin = t;
        mBrwView.addViewToCurrentWindow(view, lp);
    }

    /**
     * 关闭播放器
     *
     * @param params 参数
     */
    public void close(String[] params) {
        // Nothing happens when no player is open, so a second close is harmless.
        if (mMapDecorView != null) {
            if (scrollWithWeb) {
                Log.d("remove_player", "ViewoPlayerViewTag");
                removeViewFromWebView(ViewoPlayerViewTag);
            } else {
                Log.d("remove_player", "mMapDecorView");
                removeViewFromCurrentWindow(mMapDecorView);
            }
            // Clearing the marker lets the next open start a fresh activity; mgr itself is kept
            // for reuse.
            mMapDecorView = null;
            mgr.destroyActivity("TAG_Video", true);
        }
    }

    /**
     * 开始播放
     *
     * @param params 参数
     */
    public void start(String[] params) {
        // Needs both a prior init on this instance and an open player.
        if (inited && mMapDecorView != null) {
            player.doPlay();
        }
    }

    /**
     * 停止播放
     *
     * @param params 参数
     */
    public void stop(String[] params) {
        if (mMapDecorView != null) {
            player.doStop();
        }
    }

    /**
     * 设置购物按钮状态
     *
     * @param params 参数
     */
    public void shoping(String[] params) {
        if (mMapDecorView != null) {
            // params[0] must be an integer string; Integer.parseInt throws NumberFormatException
            // otherwise.
            MainActivity.me.setShopping(Integer.parseInt(params[0]));
        }
    }

    /**
     * 设置弹幕开关状态
     *
     * @param params 参数
     */
    public void bulletScreen(String[] params) {
        if (mMapDecorView != null) {
            // 1 turns the overlay on; any other number turns it off.
            player.setDanMuStatus(Integer.parseInt(params[0]) == 1 ? true
                    : false);
        }
    }

    /**
     * 发送弹幕
     *
     * @param params 参数
     */
    public void bulletScreenText(String[] params) {
        if (mMapDecorView != null) {
            // Text is passed to the player unchanged.
            player.addDanMu(params[0]);
        }
    }

    /**
     * 显示隐藏顶部
     *
     * @param params 参数
     */
    public void showMenu(String[] params) {
        if (mMapDecorView != null) {
            // params[0] must parse as an integer; the value is handed to MainActivity.me
            // unchanged.
            MainActivity.me.switchHeader(Integer.parseInt(params[0]));
        }
    }

    /**
     * 设置在线人数 string
     *
     * @param params 参数
     */
    public void viewCount(String[] params) {
        if (mMapDecorView != null) {
            // The count is passed on as a string, unparsed.
            MainActivity.me.setOnlineTxt(params[0]);
        }
    }

    /**
     * 初始化播放器
     *
     * @param params 参数
     */
    public void init(String[] params) {
        // Touches no player; it only enables start and tells the page with data "0".
        inited = true;
        callBackPluginJs(CB_INITED, "0");
    }

    /**
     * 恢复播放
     *
     * @param params 参数
     */
    public void play(String[] params) {
        if (mMapDecorView != null) {
            player.doResume();
        }
    }

    /**
     * 暂停播放
     *
     * @param params 参数
     */
    public void pause(String[] params) {
        if (mMapDecorView != null) {
            player.doPause();
        }
    }

    /**
     * 获取当前播放的时间
     *
     * @param params 参数
     */
    public void getCurrentTime(String[] params) {
        if (mMapDecorView != null) {
            // Progress is turned into a string and delivered as the callback argument through the
            // instance that last ran open.
            callbackToJs(CB_GET_CURTIME, "" + player.progressGet());
        }
    }

    /**
     * 设置播放位置，成功时回调
     *
     * @param params 参数
     */
    public void seekTo(String[] params) {
        if (mMapDecorView != null) {
            int p = Integer.parseInt(params[0]);
            // The callback fires only when the player reports success; a failed seek gives the
            // page no reply.
            if (player.seekTo(p)) {
                callbackToJs(CB_SEEK_DONE, "");
            }
        }
    }

    /**
     * 切换播放地址：停止播放并更新播放地址
     *
     * @param params 参数
     */
    public void setUrl(String[] params) {
        Log.i(TAG, "setUrl a");
        if (mMapDecorView != null) {
            Log.i(TAG, "setUrl b");
            // Playback stops before the JSON is parsed, so bad input leaves the player stopped and
            // produces an error callback.
            player.doStop();
            Log.i(TAG, "setUrl d");
            String json = params[0];
            JSONObject jsonObject;
            try {
                Log.i(TAG, "setUrl ");
                jsonObject = new JSONObject(json);
                JSONArray ja = jsonObject.getJSONArray("data");
                JSONObject j = ja.getJSONObject(0);
                Log.i(TAG, "setUrl f");
                String url = j.optString("url", null);
                String roomName = j.optString("desc", null);
                int videoType = j.optInt("videoType", 0);
                // Reads the key "startPlay", not "autoStart" as open does; without it the new
                // source stays stopped.
                boolean autoStart = jsonObject.optBoolean("startPlay", false);
                Log.i(TAG, "setUrl g");
                // The type is set before the url, and both update the already running player
                // rather than reopening it.
                mianActivity.setTitle(roomName);
                player.setPlayType(videoType);
                player.setUrl(url);
                Log.i(TAG, "setUrl h");
                // 根据参数决定是否自动播放
                if (autoStart) {
                    player.doPlay();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorCallback(0, 0, "error params!");
            }
        }else{
            Log.i(TAG, "setUrl c");
        }
        Log.i(TAG, "setUrl i");
    }

    /**
     * Hosted MainActivity from the last open that attached a player; setUrl uses it to set the
     * title.
     */
    static MainActivity mianActivity;

    /**
     * 收藏设置
     *
     * @param params 参数
     */
    public void collectSet(String[] params) {
        // Not gated on mMapDecorView; 1 switches collect on and any other number switches it off.
        MainActivity.me.switchCollect(Integer.parseInt(params[0]) == 1);
    }

    public void fullscreen(String[] params) {
        // 1 enters full screen; any other number leaves it.
        fullscreenSwitch(Integer.parseInt(params[0]) == 1);
    }

    /**
     * Changes only the host activity window's flags, setting or clearing FLAG_FULLSCREEN and
     * FLAG_LAYOUT_NO_LIMITS; the player view's size and position are not touched.
     */
    public void fullscreenSwitch(Boolean isFulllScreen) {
        if (isFulllScreen) {
            WindowManager.LayoutParams attrs = ((Activity) mContext).getWindow()
                    .getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) mContext).getWindow().setAttributes(attrs);
            ((Activity) mContext).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = ((Activity) mContext).getWindow()
                    .getAttributes();
            // Clearing with the complement removes only the FLAG_FULLSCREEN bit and keeps every
            // other window flag.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) mContext).getWindow().setAttributes(attrs);
            ((Activity) mContext).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special contents are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
