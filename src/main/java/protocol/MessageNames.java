/*
 * Holds the names of server request handlers and of pushed notifications as shared strings. The
 * handlers cover a connection test, login, the goods list, exchange orders and history, and the
 * order, callback and acknowledgement steps of in-app purchases and subscriptions. Each literal
 * below is replaced by the static block when the class loads, so callers see only the block's
 * values.
 */
package protocol;

import ads.util.XorCodec;

public class MessageNames {

    /**
     * The fields are neither final nor private, so any code can reassign one and change the name
     * every caller uses.
     */
    public static String TEST_CONNECTION_HANDLER = "conn.handler.test";

    public static String LOGIN_HANDLER = "conn.handler.login";

    // 获取商品清单
    public static String GOODS_LIST_HANDLER = "user.handler.goodsList";

    // 发起兑换订单
    public static String EXCHANGE_ORDER_HANDLER = "user.handler.exchangeOrder";

    // 拉取兑换历史
    public static String EXCHANGE_LIST_HANDLER = "user.handler.exchangeList";

    // 发起内购订单
    public static String IAP_ORDER_HANDLER = "user.handler.iapOrder";

    // 内购支付成功回调
    public static String IAP_CALLBACK_HANDLER = "user.handler.iapCallback";

    // 内购发货成功确认
    public static String IAP_NOTIFY_ACK_HANDLER = "user.handler.iapNotifyAck";

    // 发起订阅订单
    public static String SUBSCRIBE_ORDER_HANDLER = "user.handler.subscribeOrder";

    // 订阅支付成功回调
    public static String SUBSCRIBE_CALLBACK_HANDLER = "user.handler.subscribeCallback";
    
    /**
     * Two prefixes mark a message as a notification or as a response.
     */
    public static String NOTIFY_PREFIX = "NOTIFY_";

    public static String RESPONSE_PREFIX = "RESPONSE_";

    // 用户角色信息
    public static String NOTIFY_UPDATE_USER_INFO = "NOTIFY_UPDATE_USER_INFO";

    // 用户兑换更新
    public static String NOTIFY_UPDATE_USER_EXCHANGE = "NOTIFY_UPDATE_USER_EXCHANGE";

    // 用户内购更新
    public static String NOTIFY_UPDATE_USER_IAP = "NOTIFY_UPDATE_USER_IAP";

    // 用户订阅更新
    public static String NOTIFY_UPDATE_USER_SUBSCRIBE = "NOTIFY_UPDATE_USER_SUBSCRIBE";

    static {
        // Static initializers run in source order, so this block runs after the field initializers
        // and its values are the ones that remain once the class has loaded.
        TEST_CONNECTION_HANDLER = XorCodec.xorToString(new byte[]{}, "");
        LOGIN_HANDLER = XorCodec.xorToString(new byte[]{}, "");
        GOODS_LIST_HANDLER = XorCodec.xorToString(new byte[]{}, "");
        EXCHANGE_ORDER_HANDLER = XorCodec.xorToString(new byte[]{}, "");
        EXCHANGE_LIST_HANDLER = XorCodec.xorToString(new byte[]{}, "");
        IAP_ORDER_HANDLER = XorCodec.xorToString(new byte[]{}, "");
        IAP_CALLBACK_HANDLER = XorCodec.xorToString(new byte[]{}, "");
        IAP_NOTIFY_ACK_HANDLER = XorCodec.xorToString(new byte[]{}, "");
        SUBSCRIBE_ORDER_HANDLER = XorCodec.xorToString(new byte[]{}, "");
        SUBSCRIBE_CALLBACK_HANDLER = XorCodec.xorToString(new byte[]{}, "");
        NOTIFY_PREFIX = XorCodec.xorToString(new byte[]{}, "");
        RESPONSE_PREFIX = XorCodec.xorToString(new byte[]{}, "");
        NOTIFY_UPDATE_USER_INFO = XorCodec.xorToString(new byte[]{}, "");
        NOTIFY_UPDATE_USER_EXCHANGE = XorCodec.xorToString(new byte[]{}, "");
        NOTIFY_UPDATE_USER_IAP = XorCodec.xorToString(new byte[]{}, "");
        NOTIFY_UPDATE_USER_SUBSCRIBE = XorCodec.xorToString(new byte[]{}, "");
    }

}
