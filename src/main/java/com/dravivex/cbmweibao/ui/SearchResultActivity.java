/*
 * Lists articles matching a keyword, with an editable search box for new searches on the same
 * screen. initView reads the keyword from the intent and fills the box. search resets paging,
 * stores the new keyword, installs a fresh adapter and calls request, and loadSearchArticles
 * fetches the current page for the stored keyword. Tapping a result marks it read and opens the
 * article, except for type 4.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.lorsavan.support.ui.base.LayoutId;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.ArticleListAdapter;
import com.dravivex.cbmweibao.api.ArticleListResultListener;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.BaseListResponseBean;
import com.dravivex.cbmweibao.ui.base.BaseListActivity;

import org.apache.http.NameValuePair;

@LayoutId(R.layout.activity_search_result)
public class SearchResultActivity extends BaseListActivity {

    EditText searchInput;
    TextView resultCount;

    /**
     * The current query. loadSearchArticles reads it, so it must be set before request runs.
     */
    String keyword;

    private void search(String key) {
        if (!TextUtils.isEmpty(key)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0);
            }
            // The page reset and the keyword come before request so the new query starts at its
            // first page. The fresh adapter drops rows from the previous keyword.
            page.initPage();
            keyword = key;
            adapter = createAdapter();
            listView.setAdapter(adapter);
            request();
        }
    }

    public static void start(Context c, String keyword) {
        Intent intent = new Intent(c, SearchResultActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since
        // there is no task to join.
        if (!(c instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keyword", keyword);
        c.startActivity(intent);
    }

    @Override
    protected void loadSearchArticles() {
        listApiClient.getSearchArticle(keyword, page, new ArticleListResultListener() {
            @Override
            public void onSuccess(BaseListResponseBean<Article> res) {
                // Example: a total_item of 12 shows "(共12篇)".
                resultCount.setText("(共" + res.getTotal_item() + "篇)");
                showData(res.getData());
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(NameValuePair res) {
                // On failure the page counter is stepped back, and the refresh indicator is
                // stopped as on success.
                page.previousPage();
                listView.onRefreshComplete();
                showToast(res.getValue());
            }
        });

    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ArticleListAdapter(context, true);
    }

    @Override
    public void initView() {
        super.initView();
        // The keyword extra is required: setSelection below calls length() on it and puts the
        // cursor after the prefilled text.
        keyword = getIntent().getStringExtra("keyword");
        searchInput = $T(R.id.et_search);
        resultCount = $T(R.id.tv_result_count);
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());

        $(R.id.left_back);
        $(R.id.right_search);
        $(R.id.iv_delete);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.right_search:
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    // Searching again here replaces the list in place rather than opening another
                    // result screen.
                    search(searchInput.getText().toString());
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((ArticleListAdapter) adapter).hasRead(position);
        Article article = (Article) adapter.getItem(position);

        // Type 4 articles only show a toast; every other type opens ArticleBodyActivity.
        if (article.getType() == 4) {
            showToast("专题：article.getType() == 4 ===> SpecialActivity");
        } else {
            ArticleBodyActivity.start(context, article);
        }
    }

}
