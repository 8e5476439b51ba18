/*
 * Lets Gson read int, long and boolean fields from JSON numbers, booleans or numeric strings
 * alike. Each adapter's read calls readText, which turns the next token into trimmed text, or null
 * for JSON null. It then converts that text through parseDouble or parseLong, where empty text and
 * "false" count as 0 and "true" as 1. Writing passes the value through unchanged.
 */
package com.tencent.wegame.common.protocol;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Type adapters that the JSON protocols share: numbers and booleans that the servers send as
 * strings ("12", "" or "true") read into the int, long and boolean fields.
 */
public class GsonTypeAdapterHelper {

    /**
     * Each adapter is registered for both the primitive and the boxed class, so fields declared
     * either way read alike; the builder is returned for chaining.
     */
    public static GsonBuilder registerCommonTypeAdapter(GsonBuilder builder) {
        TypeAdapter<Number> intAdapter = new TypeAdapter<Number>() {
            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                out.value(value);
            }

            @Override
            public Number read(JsonReader in) throws IOException {
                String text = readText(in);
                // The double is cut toward zero, so "12.7" reads as 12, and "" or "false" as 0.
                return text == null ? null : (int) parseDouble(text);
            }
        };
        TypeAdapter<Number> longAdapter = new TypeAdapter<Number>() {
            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                out.value(value);
            }

            @Override
            public Number read(JsonReader in) throws IOException {
                String text = readText(in);
                return text == null ? null : parseLong(text);
            }
        };
        TypeAdapter<Boolean> booleanAdapter = new TypeAdapter<Boolean>() {
            @Override
            public void write(JsonWriter out, Boolean value) throws IOException {
                out.value(value);
            }

            @Override
            public Boolean read(JsonReader in) throws IOException {
                String text = readText(in);
                // Empty text is false without parsing. Other text is true when it is "true" in any
                // case or a non-zero number, so "2" is true, "0" and "false" are false, and "abc"
                // throws.
                return text == null ? null : ("true".equalsIgnoreCase(text) || (!text.isEmpty() && parseDouble(text) != 0));
            }
        };
        return builder.registerTypeAdapter(int.class, intAdapter)
                .registerTypeAdapter(Integer.class, intAdapter)
                .registerTypeAdapter(long.class, longAdapter)
                .registerTypeAdapter(Long.class, longAdapter)
                .registerTypeAdapter(boolean.class, booleanAdapter)
                .registerTypeAdapter(Boolean.class, booleanAdapter);
    }

    /** The token as text, or null for JSON null. */
    private static String readText(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // A JSON boolean becomes the text "true" or "false", which parseDouble then maps to 1 or
        // 0.
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        return in.nextString().trim();
    }

    private static long parseLong(String text) {
        try {
            // Tried first so large values keep every digit; "12.5" or "true" fails here and falls
            // back to the truncating double path, giving 12 or 1.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return (long) parseDouble(text);
        }
    }

    private static double parseDouble(String text) {
        if (text.isEmpty()) {
            return 0;
        }
        if ("true".equalsIgnoreCase(text)) {
            return 1;
        }
        if ("false".equalsIgnoreCase(text)) {
            return 0;
        }
        try {
            // Text that is no number leaves read as Gson's JsonSyntaxException.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException("not a number: " + text, e);
        }
    }
}
