package com.lorsavan.support.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorsavan.support.util.EventUtil;

import java.io.Serializable;

/**
 * A page whose layout is named by @ViewRes (or getViewRes()); it builds its views in
 * initView(View) and loads nothing by itself. A page with onEvent methods is on the event bus
 * while it lives.
 */
public abstract class BaseNoInitDataFragment extends Fragment implements View.OnClickListener {

    protected Activity context;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtil.register(this);
    }

    @Override
    public void onDestroy() {
        EventUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(getViewRes(), container, false);
        init();
        initView(rootView);
        return rootView;
    }

    public int getViewRes() {
        return Layouts.of(getClass());
    }

    public void init() {
    }

    protected void initView(View view) {
    }

    @Override
    public void onClick(View v) {
    }

    public <T extends View> T $T(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Finds the view and hands its clicks to onClick (lists take item clicks instead).
     */
    public <T extends View> T $(int id) {
        T view = $T(id);
        if (view != null && !(view instanceof AdapterView)) view.setOnClickListener(this);
        return view;
    }

    public View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    /**
     * Reads an extra of the screen that holds this page.
     */
    public Serializable getSerializableExtra(String key) {
        return getActivity().getIntent().getSerializableExtra(key);
    }
}
