/*
 * Holds one page of Subject items together with the page number, total pages, search id and a
 * since-time string, as filled by Subject.constructWapperSubject.
 */
package com.dravivex.cbmweibao.entity;

import java.io.Serializable;
import java.util.List;

public class SubjectWapper implements Serializable {

    private static final long serialVersionUID = 2531039718091978246L;
    private List<Subject> subjects;
    private int page;
    private int totalPage;
    private int searchId;
    /**
     * An empty string rather than null when built by constructWapperSubject from JSON without
     * sincetime.
     */
    private String sincetime;

    public List<Subject> getSubjects() {
        return subjects;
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

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setSearchId(int searchId) {
        this.searchId = searchId;
    }

    /**
     * Parameter order is subjects, page, totalpage, searchid, sincetime. The three ints share a
     * type, so swapping them at a call site still compiles but stores the wrong values.
     */
    public SubjectWapper(List<Subject> subjects, int page, int totalpage,
                         int searchid, String sincetime) {
        super();
        this.subjects = subjects;
        this.page = page;
        this.searchId = searchid;
        this.totalPage = totalpage;
        this.sincetime = sincetime;
    }

    public String getSincetime() {
        return sincetime;
    }

    public void setSincetime(String sincetime) {
        this.sincetime = sincetime;
    }

}
