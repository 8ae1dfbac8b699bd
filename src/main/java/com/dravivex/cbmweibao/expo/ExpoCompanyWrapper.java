package com.dravivex.cbmweibao.expo;

import com.dravivex.cbmweibao.entity.ExpoCompany;

import java.util.List;

/**
 * One page of an exhibitor search: the companies, the total found, and the page, page count,
 * search id and since-time the next page is asked with.
 */
public class ExpoCompanyWrapper {
    private final List<ExpoCompany> expoCompanies;
    private final int totalSize;
    private final int page;
    private final int totalPage;
    private final int searchId;
    private final String sinceTime;

    public ExpoCompanyWrapper(List<ExpoCompany> expoCompanies, int totalSize, int page, int totalPage, int searchId,
                              String sinceTime) {
        this.expoCompanies = expoCompanies;
        this.totalSize = totalSize;
        this.page = page;
        this.totalPage = totalPage;
        this.searchId = searchId;
        this.sinceTime = sinceTime;
    }

    public List<ExpoCompany> getExpoCompanies() {
        return expoCompanies;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getSearchId() {
        return searchId;
    }

    public String getSinceTime() {
        return sinceTime;
    }
}
