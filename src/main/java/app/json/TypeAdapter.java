package app.json;

import com.appsflyer.gson.stream.c_2;

import java.io.IOException;

public abstract class TypeAdapter {
    public static TypeAdapter nullAdapter;

    public abstract void write(c_2 out) throws IOException;
}
