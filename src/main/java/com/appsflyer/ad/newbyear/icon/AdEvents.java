/*
 * Holds public string constants for ad event labels (impression, click, reward, reward click) and
 * a second group of type labels. Each value is computed once, when the class is initialized,
 * through XorCodec.xorToString.
 */
package com.appsflyer.ad.newbyear.icon;

import ads.util.XorCodec;

public class AdEvents {
    public static final String IMPRESSION = XorCodec.xorToString(new byte[]{}, "");
    public static final String CLICK = XorCodec.xorToString(new byte[]{}, "");
    public static final String REWARDED = XorCodec.xorToString(new byte[]{}, "");
    public static final String REWARDED_CLICK = XorCodec.xorToString(new byte[]{}, "");

    public static final String NONE = XorCodec.xorToString(new byte[]{}, "");
    public static final String STORE = XorCodec.xorToString(new byte[]{}, "");
    public static final String URL = XorCodec.xorToString(new byte[]{}, "");
    public static final String BOX = XorCodec.xorToString(new byte[]{}, "");
    public static final String APPLUCK = XorCodec.xorToString(new byte[]{}, "");
}
