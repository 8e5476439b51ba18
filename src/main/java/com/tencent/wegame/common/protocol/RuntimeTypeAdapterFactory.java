/*
 * Reads and writes a polymorphic base type through a label field inside each JSON object.
 * registerSubtype fills two maps, label to subclass and subclass to label. When Gson asks for the
 * exact base type, create turns them into per-label and per-class delegate adapters. Reading
 * parses the whole object to find the label and hands the tree to that subclass's adapter. Writing
 * looks up the value's runtime class and adds the label field when the subclass's output lacks it.
 */
package com.tencent.wegame.common.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gson factory for a base type whose JSON objects name their subtype in one field (for example
 * "feed_type"): each label is registered with its subclass, and the object is read as that
 * subclass. An object with an unknown label reads as null.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<?> baseType;
    private final String typeFieldName;
    /**
     * registerSubtype keeps both maps in step; registering a known label again replaces its class,
     * while the class it had keeps its entry in subtypeToLabel.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        if (baseType == null || typeFieldName == null) {
            throw new NullPointerException();
        }
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        if (type == null || label == null) {
            throw new NullPointerException();
        }
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only the exact base class matches; a field declared as a subclass uses Gson's usual
        // adapter.
        if (type.getRawType() != baseType) {
            return null;
        }
        // The delegates are built from the registrations present at this call, so a subtype
        // registered after Gson has built this adapter is not seen by it.
        final Map<String, TypeAdapter<?>> labelToAdapter = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToAdapter = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subclass gets the adapter Gson would
            // otherwise choose for it.
            TypeAdapter<?> adapter = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToAdapter.put(entry.getKey(), adapter);
            subtypeToAdapter.put(entry.getValue(), adapter);
        }
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                // Parsing into a tree first finds the label wherever it sits in the object.
                JsonElement element = Streams.parse(in);
                if (element == null || element.isJsonNull()) {
                    return null;
                }
                if (!element.isJsonObject()) {
                    throw new JsonParseException(baseType + " expects a JSON object");
                }
                JsonElement label = element.getAsJsonObject().get(typeFieldName);
                if (label == null || label.isJsonNull()) {
                    return null;
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToAdapter.get(label.getAsString());
                // The label field stays in the tree, so a subclass field of that name is filled
                // too.
                return delegate == null ? null : delegate.fromJsonTree(element);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                Class<?> srcType = value.getClass();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToAdapter.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("unregistered subtype " + srcType.getName());
                }
                JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                // The label goes first in a fresh object so it leads the output; a label the
                // subclass writes itself is kept as it is.
                if (!object.has(typeFieldName)) {
                    JsonObject withType = new JsonObject();
                    withType.add(typeFieldName, new JsonPrimitive(subtypeToLabel.get(srcType)));
                    for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                        withType.add(e.getKey(), e.getValue());
                    }
                    object = withType;
                }
                Streams.write(object, out);
            }
        }.nullSafe();
    }
}
