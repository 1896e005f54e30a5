/*
 * Request body carrying a list of string keys, serialized as its JSON form.
 */
package app.request;

import java.util.List;

public class ProductQuery {
    public List<String> keys;
}
