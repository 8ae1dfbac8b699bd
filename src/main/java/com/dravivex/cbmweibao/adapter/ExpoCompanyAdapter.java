/*
 * Binds ExpoCompany items into exhibitor rows of name, booth number, products and a logo loaded
 * through the shared ImageLoader.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.lorsavan.support.image.ImageLoader;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

/**
 * Exhibitor rows: logo, name, booth number and products.
 */
public class ExpoCompanyAdapter extends BaseListAdapter<ExpoCompany> {

    public ExpoCompanyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused; all four parts are set again below, so nothing stays from a previous
        // company.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_expo_company, parent, false);
        ExpoCompany company = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(company.getCompanyName());
        ((TextView) convertView.findViewById(R.id.tv_booth)).setText("展位号：" + company.getExpoNo());
        ((TextView) convertView.findViewById(R.id.tv_product)).setText(company.getCompanyProduct());
        // Requested on every bind, so each row asks for its current company's logo, recycled or
        // not.
        ImageLoader.loadImage(company.getCompanyLogo(), (ImageView) convertView.findViewById(R.id.iv_logo));
        return convertView;
    }
}
