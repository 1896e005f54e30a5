package app.state;

/**
 * 模式 A 的同意状态名：同一个 app.config4.ConsentStore
 */
public class ConsentManager extends app.config4.ConsentStore {
}
