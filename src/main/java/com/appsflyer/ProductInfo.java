package com.appsflyer;

/** 发给游戏脚本的商品信息：id、价格 ahe、标题 ahf、类型 */
public class ProductInfo {
    public String id;
    public String ahe;
    public String ahf;
    public String type;
}
