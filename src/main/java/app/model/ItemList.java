package app.model;

import java.util.List;

/** The subscriptions the server holds for the user. */
public class ItemList {
    public List<Item> items;

    public static class Item {
        public String productId;
        public long expireTime;
    }
}
