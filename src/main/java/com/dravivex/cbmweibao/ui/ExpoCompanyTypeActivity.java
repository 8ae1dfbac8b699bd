/*
 * Builds the exhibitor directory from the expo data cached under "expo_home_page_data": a row of
 * hot search keywords and a grid of categories. A keyword opens ECListActivity as a search over
 * the whole expo, and a category opens it for that category. The search box hands the raw cached
 * string to ExpoCategorySearchActionListener, and the type icon opens TypeActivity.
 */
package com.dravivex.cbmweibao.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavan.support.db.config.ConfigStore;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.ui.base.BaseSupportActivity;
import com.lorsavan.support.ui.base.ContentView;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.ExpoCategoryAdapter;
import com.dravivex.cbmweibao.entity.ExpoCategory;
import com.dravivex.cbmweibao.entity.ExpoData;
import com.dravivex.cbmweibao.entity.Keyword;

import java.util.List;

/**
 * 展商分类
 */
@ContentView(R.layout.activity_expocompanytype)
public class ExpoCompanyTypeActivity extends BaseSupportActivity {

    EditText searchEdit;
    ImageView typeIcon;
    LinearLayout hotKeyLayout;
    GridView categoryGrid;
    ExpoCategoryAdapter categoryAdapter;
    /**
     * Null until the cached data is read; it stays null when the cache is empty, which leaves the
     * grid without items.
     */
    List<ExpoCategory> categories;


    @Override
    protected void initView() {
        searchEdit = $T(R.id.et_search);
        typeIcon = $(R.id.iv_type);
        hotKeyLayout = $(R.id.ll_hot_search_key);
        categoryGrid = $T(R.id.gv_exhibitors);

        setTitle("展商名录");
        String expoData = ConfigStore.getConfigValue("expo_home_page_data");
        searchEdit.setOnEditorActionListener(new ExpoCategorySearchActionListener(this, expoData));

        if (!TextUtils.isEmpty(expoData)) {
            ExpoData data = JsonUtil.parseObject(expoData, ExpoData.class);
            categories = data.getExpoCategoryList().getList();
            final int expoId = data.getExpoId();
            List<Keyword> keywords = data.getKeywords();

            if (listNotEmpty(keywords)) {
                // Earlier keyword views are removed first, so running initView again does not show
                // each keyword twice.
                if (hotKeyLayout.getChildCount() > 0)
                    hotKeyLayout.removeAllViews();
                for (final Keyword keyword : keywords) {
                    View v = LayoutInflater.from(context).inflate(R.layout.item_hot_search_key, null);
                    TextView tv = (TextView) v.findViewById(R.id.tv_hot_search);
                    tv.setText(keyword.getKeyword());
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A category of -1 makes ECListActivity search the whole expo rather
                            // than one category.
                            ECListActivity.startBySearch(context, expoId, -1, keyword.getKeyword());
                        }
                    });
                    hotKeyLayout.addView(v);

                }
            }
        }


        categoryAdapter = new ExpoCategoryAdapter(context);
        categoryGrid.setAdapter(categoryAdapter);
        if (listNotEmpty(categories)) {

            // For example, 7 categories become 8 items; the placeholder is appended to the list
            // taken from the parsed data itself.
            if (categories.size() % 2 > 0) {//单独处理一列只有一项的情况
                //添加一个空项占位
                ExpoCategory c = new ExpoCategory().getEmptyOne();
                categories.add(c);
            }
            categoryAdapter.refresh(categories);
        }

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid position maps straight to the adapter item, placeholder included, and
                // that item's expo id and id are passed to ECListActivity.
                ECListActivity.start(context, categoryAdapter.getItem(position).getExpoId(), categoryAdapter.getItem(position).getId());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_type:
                startActivity(TypeActivity.class);
                break;
            default:
                break;
        }
    }
}
