package com.appsflyer;

import com.google.gson.Gson;

/** 共享的 Gson 实例 */
public class a_2 {
    private static final Gson GSON = new Gson();

    public static Gson mQ() {
        return GSON;
    }
}
