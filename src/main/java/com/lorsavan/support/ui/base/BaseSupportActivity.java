package com.lorsavan.support.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.lorsavan.support.R;
import com.lorsavan.support.util.CollectionUtils;
import com.lorsavan.support.util.EventUtil;
import com.lorsavan.support.widget.TitleBar;

import java.io.Serializable;
import java.util.List;

/**
 * A screen with its layout named by an annotation (or getViewRes()), an optional title bar with
 * the id title_bar, and the hooks init() then initView(). A screen with onEvent methods is on
 * the event bus while it lives.
 */
public abstract class BaseSupportActivity extends FragmentActivity implements View.OnClickListener {

    protected Activity context;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        int layout = getViewRes();
        if (layout != 0) {
            setContentView(layout);
            titleBar = findViewById(R.id.title_bar);
        }
        EventUtil.register(this);
        init();
        initView();
    }

    @Override
    protected void onDestroy() {
        EventUtil.unregister(this);
        super.onDestroy();
    }

    public int getViewRes() {
        return Layouts.of(getClass());
    }

    public void init() {
    }

    protected void initView() {
    }

    @Override
    public void onClick(View v) {
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitle(String title) {
        super.setTitle(title);
        if (titleBar != null) titleBar.setTitle(title);
    }

    public <T extends View> T $T(int id) {
        return findViewById(id);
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
        return LayoutInflater.from(this).inflate(layout, null);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new android.content.Intent(this, cls));
    }

    /**
     * @return the extra, or 0 when it is absent
     */
    public int getIntExtra(String key) {
        return getIntent().getIntExtra(key, 0);
    }

    public Serializable getSerializableExtra(String key) {
        return getIntent().getSerializableExtra(key);
    }

    /**
     * @return the trimmed text, never null
     */
    public String getInputString(EditText editText) {
        return editText.getText().toString().trim();
    }

    public boolean strIsEmpty(String s) {
        return CollectionUtils.strIsEmpty(s);
    }

    public boolean strNotEmpty(String s) {
        return CollectionUtils.strNotEmpty(s);
    }

    public boolean objectIsNull(Object o) {
        return CollectionUtils.objectIsNull(o);
    }

    public boolean objectNotNull(Object o) {
        return CollectionUtils.objectNotNull(o);
    }

    public boolean listNotEmpty(List<?> list) {
        return CollectionUtils.listNotEmpty(list);
    }
}
