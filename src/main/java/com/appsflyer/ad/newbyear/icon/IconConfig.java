/*
 * Plain data holder for one icon: media URLs, title, timing in seconds, click action type and
 * targets, and a show cap.
 */
package com.appsflyer.ad.newbyear.icon;

public class IconConfig {
    public String id;
    public String imageUrl;
    public String iconUrl;
    public String title;
    public long countdownSeconds;
    public long intervalSeconds;
    public String type;
    public String url = "";
    public String deepLink;
    public int maxShowCount;
}
