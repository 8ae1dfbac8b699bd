/*
 * Event object carrying an integer code, tested against the LOGIN, COMMENT and AFTER_ROTATE_SCREEN
 * constants through isCode, plus an optional integer payload that stays 0 until setData is called.
 */
package com.dravivex.cbmweibao.entity.event;

public class RefreshEvent {

    public static final int LOGIN = 0;
    public static final int COMMENT = 1;
    public static final int AFTER_ROTATE_SCREEN = 2;
    private int code;
    private int data;

    public RefreshEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isCode(int code) {
        return this.code == code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
