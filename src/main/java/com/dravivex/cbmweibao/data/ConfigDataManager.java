package com.dravivex.cbmweibao.data;

import android.content.Context;

import com.dravivex.cbmweibao.api.ApiClient;

/**
 * The server calls of the app's pages. The pages hand cache keys to their list callbacks,
 * which keep the first page of each list.
 */
public class ConfigDataManager extends ApiClient {
    private static ConfigDataManager instance;

    public static ConfigDataManager getInstance(Context context) {
        if (instance == null) instance = new ConfigDataManager();
        return instance;
    }
}
