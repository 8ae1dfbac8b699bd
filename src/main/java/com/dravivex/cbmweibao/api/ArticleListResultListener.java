/*
 * Receives an article list call's outcome: one page plus its total count, or a name/value failure.
 */
package com.dravivex.cbmweibao.api;

import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.BaseListResponseBean;

import org.apache.http.NameValuePair;

public interface ArticleListResultListener {
    void onSuccess(BaseListResponseBean<Article> res);

    void onFailure(NameValuePair res);
}
