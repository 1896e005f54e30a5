package com.appsflyer;

/** 发给游戏脚本的一次性购买：商品 id 与订单号 */
public class PurchaseInfo {
    public String id;
    public String orderId;
}
