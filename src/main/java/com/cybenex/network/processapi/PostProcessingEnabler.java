/*
 * Wraps every Gson type adapter so that after reading, any object implementing PostProcessable
 * gets its postProcess hook called before it is returned. Writing passes straight through to the
 * wrapped adapter.
 */
package com.cybenex.network.processapi;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PostProcessingEnabler implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory when looking up the next adapter, so the wrapper
        // never ends up wrapping itself.
        final TypeAdapter delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader reader) throws IOException {
                Object result = delegate.read(reader);

                if (result instanceof PostProcessable) {
                    ((PostProcessable) result).postProcess();
                }
                return (T) result;
            }
        };
    }
}
