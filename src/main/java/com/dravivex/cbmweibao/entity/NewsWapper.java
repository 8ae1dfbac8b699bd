package com.dravivex.cbmweibao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of news items, with what the next request needs: cursors of a timeline, or page,
 * search id and totals of a paged list.
 */
public class NewsWapper implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<News> newsList;
    private int nextCursor;
    private int previousCursor;
    private int total;
    private int page;
    private int searchId;
    private int totalPage;
    private String sinceTime;

    public NewsWapper(List<News> newsList, int nextCursor, int previousCursor, int total, String sinceTime) {
        this.newsList = newsList;
        this.nextCursor = nextCursor;
        this.previousCursor = previousCursor;
        this.total = total;
        this.sinceTime = sinceTime;
    }

    public NewsWapper(int page, int searchId, int totalPage, int total, List<News> newsList, String sinceTime) {
        this.page = page;
        this.searchId = searchId;
        this.totalPage = totalPage;
        this.total = total;
        this.newsList = newsList;
        this.sinceTime = sinceTime;
    }
}
