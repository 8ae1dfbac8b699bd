/*
 * Turns the answer to an exhibitor info request into opening that exhibitor's page for the expo id
 * the handler was built with; a failure only shows a toast with the message.
 */
package com.dravivex.cbmweibao.ui;

import android.content.Context;
import android.widget.Toast;

import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * A tapped exhibitor's full info (data.company) arrived: its page opens with it (with the tapped
 * row's data when the answer holds no company).
 */
public class CompanyInfoHandler extends ResponseHandler {
    final Context context;
    final ExpoCompany company;
    final int expoId;

    /**
     * The expo id is copied from the list screen when the handler is built, so a later change on
     * that screen does not reach this handler.
     */
    public CompanyInfoHandler(ECListActivity activity, ExpoCompany company) {
        this(activity, company, activity.expoId);
    }

    protected CompanyInfoHandler(Context context, ExpoCompany company, int expoId) {
        this.context = context;
        this.company = company;
        this.expoId = expoId;
    }

    @Override
    public void onSuccess(Response response) {
        ExpoCompany info = JsonUtil.parseObject(response.getDataStr("company"), ExpoCompany.class);
        ExpoBrowserActivity.startByExpoCompany(context, info != null ? info : company, expoId);
    }

    @Override
    public void onFailure(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
