package com.dravivex.cbmweibao.ui.fragment;

import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.dravivex.cbmweibao.ui.CompanyInfoHandler;

/**
 * A favourite exhibitor's full info arrived: its page opens, as from the exhibitor list.
 */
public class CompanyInfoCallback extends CompanyInfoHandler {

    public CompanyInfoCallback(CollectExpoFragment fragment, ExpoCompany company) {
        super(fragment.getActivity(), company, fragment.expoData.getExpoId());
    }
}
