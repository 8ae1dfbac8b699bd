package com.dravivex.cbmweibao.manager;

import android.content.Context;

import com.dravivex.cbmweibao.api.ApiClient;
import com.lorsavan.support.http.ResponseHandler;

/**
 * Where the app's server is, and the client settings it hands out.
 */
public class ConfigManager {
    /**
     * The system property that points the app at another server.
     */
    public static final String BASE_URL_PROPERTY = "cbm.base.url";
    private static ConfigManager instance;

    public static ConfigManager getInstance(Context context) {
        if (instance == null) instance = new ConfigManager();
        return instance;
    }

    /**
     * @return the server address, ending with "/"
     */
    public String getBaseReadUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, "http://api.example/");
        return url.endsWith("/") ? url : url + "/";
    }

    public void getConfig(ResponseHandler handler) {
        new ApiClient().getConfig(handler);
    }
}
