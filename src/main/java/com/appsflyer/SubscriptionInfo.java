package com.appsflyer;

/** 发给游戏脚本的订阅：商品 id 与到期时间（毫秒） */
public class SubscriptionInfo {
    public String id;
    public long expireTime;
}
