package com.dravivex.cbmweibao.ui.base;

import com.lorsavan.support.entity.Response;

/**
 * A screen of pages in a pager; a subclass builds them in setupPager() or initContent().
 */
public abstract class BaseTabActivity extends BaseActivity {

    @Override
    protected void initView() {
        setupPager();
        initContent();
    }

    protected void setupPager() {
    }

    protected void initContent() {
    }

    public void requestSuccess(Response response, Class... cls) {
    }
}
