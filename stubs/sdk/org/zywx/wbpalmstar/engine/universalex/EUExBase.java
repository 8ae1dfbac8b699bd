// Stand-in for the hybrid host's plug-in base class (EUExBase): holds the context and browser
// view, sends script callbacks and errors to the page, and adds or removes a plug-in's views.
package org.zywx.wbpalmstar.engine.universalex;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import org.zywx.wbpalmstar.engine.EBrowserView;

@SuppressWarnings("deprecation")
public abstract class EUExBase {

    protected Context mContext;
    protected EBrowserView mBrwView;

    public EUExBase(Context context, EBrowserView browserView) {
        this.mContext = context;
        this.mBrwView = browserView;
    }

    /** Runs a "javascript:" callback in the page. */
    public void onCallback(String js) {
        mBrwView.loadUrl(js);
    }

    /** Reports an error to the page's uexWidgetOne.cbError(opCode, errorCode, info). */
    public void errorCallback(int opCode, int errorCode, String errorInfo) {
        String info = errorInfo == null ? "" : errorInfo.replace("\\", "\\\\").replace("'", "\\'");
        onCallback("javascript:if(uexWidgetOne.cbError){uexWidgetOne.cbError(" + opCode + ","
                + errorCode + ",'" + info + "');}");
    }

    public void addViewToWebView(View view, AbsoluteLayout.LayoutParams params, String tag) {
        mBrwView.addViewToWebView(view, params, tag);
    }

    public void removeViewFromWebView(String tag) {
        mBrwView.removeViewFromWebView(tag);
    }

    public void removeViewFromCurrentWindow(View view) {
        mBrwView.removeViewFromCurrentWindow(view);
    }

    /** Releases what the plug-in holds when the page goes away. */
    protected abstract boolean clean();
}
