/*
 * Wraps a WebView with JavaScript on and an added user-agent marker, and lays a thin horizontal
 * progress bar over it. The chrome client moves the bar with page progress, hides it at 100 and
 * passes each received title to an attached TitleBar. The view client can divert link taps to a
 * listener and reports each page start. The setters can be called at any time, because the
 * callbacks read the fields only when they fire.
 */
package com.lorsavan.support.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Map;

/**
 * A web page with a loading bar. Its title can go to a title bar, and taps on links can be
 * handed to the screen instead of loading in place.
 */
public class MWebView extends FrameLayout {

    public interface WebViewClientListener {
        /**
         * A link was tapped while jumping to other pages is on.
         */
        void onJumpOtherPage(String url);
    }

    public interface OnPageStartedUrlListener {
        void onPageStarted(String url);
    }

    /**
     * Owned by this view and built in the constructor; getWebView exposes it for further settings.
     */
    WebView webView;
    ProgressBar progressBar;
    TitleBar titleBar;
    /**
     * When true and a listener is set, link taps go to the listener instead of loading here.
     */
    boolean jumpOtherPage;
    WebViewClientListener clientListener;
    OnPageStartedUrlListener pageStartedListener;

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Appends a fixed marker to the platform's default agent string instead of replacing it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()
                + " EEBoMobileAgent_Android");
        addView(webView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Added after the WebView, so the FrameLayout draws it on top. Its height of 6 is in raw
        // pixels, not dp.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 6));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both conditions must hold; otherwise false is returned and the WebView loads the
                // URL itself.
                if (jumpOtherPage && clientListener != null) {
                    clientListener.onJumpOtherPage(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Called for each navigation, including redirects and pages loaded through
                // loadUrl.
                if (pageStartedListener != null) pageStartedListener.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar even when no progress update of 100 arrived.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // For example, 40 shows the bar filled to 40, and 100 hides it.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Without an attached title bar, page titles are dropped.
                if (titleBar != null) titleBar.setTitle(title);
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public WebView getWebView() {
        return webView;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public void setIsJumpOtherPage(boolean jump) {
        jumpOtherPage = jump;
    }

    public void setWebViewClientListener(WebViewClientListener listener) {
        clientListener = listener;
    }

    public void setOnPageStartedUrlListener(OnPageStartedUrlListener listener) {
        pageStartedListener = listener;
    }
}
