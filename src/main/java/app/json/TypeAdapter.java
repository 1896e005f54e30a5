/*
 * Abstract writer that emits a value to a JsonWriter; nullAdapter is a shared, reassignable slot.
 */
package app.json;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class TypeAdapter {
    public static TypeAdapter nullAdapter;

    public abstract void write(JsonWriter out) throws IOException;
}
