package com.appsflyer;

import com.google.gson.Gson;

/** 共享的 Gson 实例 */
public class GsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
