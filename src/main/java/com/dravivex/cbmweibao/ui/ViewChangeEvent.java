package com.dravivex.cbmweibao.ui;

import android.view.View;

import java.beans.PropertyChangeEvent;

/**
 * A change of the home screen's tab, with the container the new tab's content goes in.
 */
public class ViewChangeEvent extends PropertyChangeEvent {
    private final transient View view;

    public ViewChangeEvent(Object source, String propertyName, int oldValue, int newValue, View view) {
        super(source, propertyName, oldValue, newValue);
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
