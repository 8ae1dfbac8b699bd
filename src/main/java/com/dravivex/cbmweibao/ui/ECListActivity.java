/*
 * Shows a paged list of one expo's exhibitors in one of five modes, chosen by how the screen was
 * started: a category, a second-level category, all exhibitors, the user's favourites or a keyword
 * search. The start methods set the matching extras, initView copies them into fields, and
 * loadData picks a single ApiClient call from them. Searches answer through CompanySearchHandler,
 * while the other modes ask for ExpoCompany entities. Tapping an exhibitor requests its details
 * and hands the tapped item to CompanyInfoHandler.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsavan.support.http.ResponseHandler;
import com.lorsavan.support.log.Logger;
import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.lorsavan.support.ui.base.ContentView;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.ExpoCompanyAdapter;
import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.dravivex.cbmweibao.ui.base.BaseListActivity;

/**
 * 展会公司列表
 */
@ContentView(R.layout.activity_ec_list)
public class ECListActivity extends BaseListActivity {

    /**
     * Copied from the "expoid" extra in initView; every start method sets it.
     */
    int expoId;
    boolean isList2;
    /**
     * 全部
     */
    boolean isAll;
    boolean isFav;
    /**
     * Set only when the "keyword" extra is non-empty; it then outranks every other mode in
     * loadData.
     */
    boolean isSearch;
    TextView resultCountView;
    EditText searchEdit;
    String keyword;

    public static void start(Context context, int expoId, int categoryId) {
        Intent i = new Intent(context, ECListActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("expoid", expoId);
        i.putExtra("expocategoryid", categoryId);
        context.startActivity(i);
    }

    /**
     * The second-level id travels as "id2" next to the category, and the isList2 flag makes
     * loadData use it.
     */
    public static void start2(Context context, int expoId, int categoryId, int id2) {
        Intent i = new Intent(context, ECListActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("expoid", expoId);
        i.putExtra("expocategoryid", categoryId);
        i.putExtra("id2", id2);
        i.putExtra("isList2", true);
        context.startActivity(i);
    }

    public static void startAll(Context context, int expoId) {
        Intent i = new Intent(context, ECListActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("expoid", expoId);
        i.putExtra("isAll", true);
        context.startActivity(i);
    }

    public static void startByFav(Context context, int expoId) {
        Intent i = new Intent(context, ECListActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("expoid", expoId);
        i.putExtra("isFav", true);
        context.startActivity(i);
    }


    /**
     * An empty keyword does not start a search; the screen then lists the given category instead.
     */
    public static void startBySearch(Context context, int expoId, int categoryId, String keyword) {
        Intent i = new Intent(context, ECListActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("expoid", expoId);
        i.putExtra("expocategoryid", categoryId);
        i.putExtra("keyword", keyword);
        context.startActivity(i);
    }


    @Override
    protected void loadData() {
        // Precedence is search, then second-level category, then all, then favourites, then a single
        // category. Only one branch runs.
        if (isSearch) {
            // A category above zero narrows the search: for example, 7 searches within category 7,
            // while the -1 passed by ExpoCompanyTypeActivity searches the whole expo.
            if (getIntExtra("expocategoryid") > 0) {
                apiClient.getSearchExpoCompanyListByCategory(pageInfo, getIntExtra("expoid"), getIntExtra("expocategoryid"), keyword, createCallback());
            } else apiClient.getSearchExpoCompanyList(pageInfo, getIntExtra("expoid"), keyword, createCallback());

        } else if (isList2) {
            apiClient.getExpoCompanyListByCategory2(pageInfo, expoId, getIntExtra("expocategoryid"), getIntExtra("id2"), entityType(ExpoCompany.class));
        } else if (isAll) {
            apiClient.getExpoCompanyListByCategoryAll(pageInfo, expoId, entityType(ExpoCompany.class));
        } else if (isFav) {
            apiClient.getFavExpoCompanyList(pageInfo, expoId, entityType(ExpoCompany.class));
        } else {
            apiClient.getExpoCompanyListByCategory(pageInfo, expoId, getIntExtra("expocategoryid"), entityType(ExpoCompany.class));
        }
    }

    private ResponseHandler createCallback() {
        return new CompanySearchHandler(this);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ExpoCompanyAdapter(context);
    }

    @Override
    public void initView() {

        searchEdit = $T(R.id.et_search);
        resultCountView = $T(R.id.tv_result_count);
        $(R.id.left_back);
        $(R.id.right_type);

        // The mode fields are set before super.initView(), so they are already in place whenever
        // loadData runs after that call.
        expoId = getIntExtra("expoid");
        isList2 = getIntent().getBooleanExtra("isList2", false);
        isAll = getIntent().getBooleanExtra("isAll", false);
        isFav = getIntent().getBooleanExtra("isFav", false);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("keyword"))) {
            keyword = getIntent().getStringExtra("keyword");
            isSearch = true;
            resultCountView.setVisibility(View.VISIBLE);
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
        }
        super.initView();
        // The empty-state image depends on whether this is a search; emptyView is only used after
        // super.initView().
        if (TextUtils.isEmpty(keyword)) {
            emptyView.setIvNoDataTipRes(R.drawable.type_nolist);
        } else {
            emptyView.setIvNoDataTipRes(R.drawable.no_data_search);
        }

        // Actions from the search box go to CompanySearchActionListener, which is given this
        // screen.
        searchEdit.setOnEditorActionListener(new CompanySearchActionListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_type:
                startActivity(TypeActivity.class);
                break;
            case R.id.left_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ExpoCompany c = (ExpoCompany) adapter.getItem(position);
        Logger.log("onItemClick..name=" + c.getCompanyName());
        // The request pairs the screen's expoId with the row's id, and the tapped ExpoCompany is
        // passed along to CompanyInfoHandler.
        apiClient.getExpoCompanyInfo(expoId, c.getId(), new CompanyInfoHandler(this, c));
    }
}
