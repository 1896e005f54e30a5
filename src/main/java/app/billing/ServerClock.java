package app.billing;

/**
 * 模式 A 使用的服务器时钟名：同一个 app.billing2.ServerClock
 */
public class ServerClock extends app.billing2.ServerClock {
}
