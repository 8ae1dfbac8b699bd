/*
 * Runs once at process start and sets up, after the base class, the config database, core support,
 * app helpers, the cache database and page statistics, in that order.
 */
package com.dravivex.cbmweibao;

import android.app.Application;

import com.lorsavan.support.db.config.ConfigDb;
import com.lorsavan.support.db.cache.CacheDb;
import com.lorsavan.support.core.SupportInit;
import com.dravivex.cbmweibao.util.AppInitHelper;
import com.dravivex.cbmweibao.util.PageStatsHelper;

public class MApplication extends WeibaoApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigDb.init(this);
        SupportInit.init(this);
        AppInitHelper.init(this);
        CacheDb.init(this);
        PageStatsHelper.init(this);
    }
}
