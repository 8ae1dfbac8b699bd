package com.lorsavan.support.entity;

/**
 * Paging of a list: the page to ask for (from 1) and how many pages the server has.
 */
public class PageInfo {
    public static final int PAGE_SIZE = 20;
    private int page = 1;
    private int totalPage = 1;

    public void initPage() {
        page = 1;
        totalPage = 1;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public boolean isFirst() {
        return page == 1;
    }

    public boolean hasMore() {
        return page < totalPage;
    }

    public void nextPage() {
        page++;
    }

    /**
     * Steps back after a page that failed to load, so it is asked for again.
     */
    public void previousPage() {
        if (page > 1) page--;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
