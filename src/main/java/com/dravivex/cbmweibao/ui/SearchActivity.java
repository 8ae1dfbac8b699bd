/*
 * Search entry screen: loads hot keywords from the server into a grid and starts
 * SearchResultActivity with either a tapped keyword or the typed text. The keyboard Search action,
 * the search button and a grid tap all end in performSearch. performSearch drops empty keywords
 * and hides the soft keyboard before leaving.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorsavan.support.ui.base.LayoutId;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.CategoryAdapter;
import com.dravivex.cbmweibao.api.ApiRequestListener;
import com.dravivex.cbmweibao.entity.BaseResponseBean;
import com.dravivex.cbmweibao.ui.base.BaseActivity;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

@LayoutId(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
    public static final String SEARCH_ACTION = "ACTION.CBM.SEARCH";

    GridView hotKeyGrid;
    EditText searchInput;

    /**
     * The grid gets its adapter and click handler only when the keyword list arrives. On failure
     * nothing happens and the grid stays empty.
     */
    private void loadHotKeywords() {
        apiClient.getSearchWordkeys(new ApiRequestListener() {
            @Override
            public void onSuccess(BaseResponseBean res) {
                // The response data is taken to be a list of keyword strings.
                ArrayList<String> list = (ArrayList<String>) res.getData();
                final ArrayAdapter<String> hotKeyAdapter = new CategoryAdapter(context,
                        list, null);
                hotKeyGrid.setAdapter(hotKeyAdapter);
                hotKeyGrid.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The adapter is final so this listener can read the tapped keyword from
                        // it by position.
                        performSearch(hotKeyAdapter.getItem(i));
                    }
                });
            }

            @Override
            public void onFailure(NameValuePair res) {
            }
        });
    }

    private void performSearch(String key) {
        if (!TextUtils.isEmpty(key)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Hiding goes through the input field's window token, and it is skipped when the input
            // method is not active.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0);
            }
            SearchResultActivity.start(context, key);
        }
    }

    @Override
    protected void initView() {
        hotKeyGrid = $T(R.id.gv_hot_key);

        // The returned views are unused; these are the ids that onClick handles.
        $(R.id.left_back);
        $(R.id.right_search);
        $(R.id.iv_delete);

        searchInput = $T(R.id.et_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning true consumes the Search action, while other IME actions fall
                    // through to the default handling.
                    performSearch(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        loadHotKeywords();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.right_search:
                // An empty box shows a prompt instead of searching; performSearch would otherwise
                // ignore it silently.
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    performSearch(searchInput.getText().toString());
                } else {
                    showToast("请输入关键词");
                }
                break;
            case R.id.iv_delete:
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    searchInput.setText("");
                }
                break;
        }
    }

}
