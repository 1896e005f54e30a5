package store;

/**
 * 模式 A 总线上的动作事件内容
 */
public class ActionEvent {
    public enum Action {
        /** the server's config is ready: (re)load the store's products */
        gen
    }
}
