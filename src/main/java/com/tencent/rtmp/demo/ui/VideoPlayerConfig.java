/*
 * Serializable holder for the options the page passes to the player screen; every field defaults
 * to zero or false, so an unset config hides the close and full-screen buttons and does not start
 * playing by itself. MainActivity reads showCloseButton, while LivePlayerActivity reads startTime,
 * autoStart and showScaleButton when it builds its view.
 */
package com.tencent.rtmp.demo.ui;

import java.io.Serializable;

/**
 * How the page asked the player to be shown (place, size, start, buttons); it travels to the
 * player screen as the "playerConfig" intent extra.
 */
public class VideoPlayerConfig implements Serializable {
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * In seconds, handed to the player's seek; a value above zero makes the fragment's first
     * doPlay seek there once, and zero or less plays from the start.
     */
    private int startTime;
    private boolean autoStart;
    private boolean forceFullScreen;
    private boolean showCloseButton;
    private boolean showScaleButton;
    private boolean scrollWithWeb;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public boolean getAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean getForceFullScreen() {
        return forceFullScreen;
    }

    public void setForceFullScreen(boolean forceFullScreen) {
        this.forceFullScreen = forceFullScreen;
    }

    public boolean getShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public boolean getShowScaleButton() {
        return showScaleButton;
    }

    public void setShowScaleButton(boolean showScaleButton) {
        this.showScaleButton = showScaleButton;
    }

    public boolean getScrollWithWeb() {
        return scrollWithWeb;
    }

    public void setScrollWithWeb(boolean scrollWithWeb) {
        this.scrollWithWeb = scrollWithWeb;
    }
}
