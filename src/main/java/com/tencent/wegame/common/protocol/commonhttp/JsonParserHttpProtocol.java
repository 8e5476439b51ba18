/*
 * Parses the response with Gson into the class given at construction, reading through a lenient
 * JsonReader; subclasses can override onCreateGson to configure Gson.
 */
package com.tencent.wegame.common.protocol.commonhttp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.tencent.common.log.TLog;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;

public class JsonParserHttpProtocol<RESULT> extends AbsHttpProtocol<RESULT> {

    private Type type;

    public JsonParserHttpProtocol(String baseUrl, Class<RESULT> clazz) {
        super(baseUrl);
        this.type = clazz;
    }

    @Override
    protected RESULT parseResponse(String responseStr) throws Exception {
        // A null or empty body yields a null result, which the base class still passes to
        // onSucceeded.
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        RESULT result = null;
        JsonReader jsonReader = null;
        try {
            Gson gsonObj = onCreateGson();
            StringReader reader = new StringReader(responseStr);
            jsonReader = new JsonReader(reader);
            // Lenient mode accepts input strict parsing rejects, such as unquoted names.
            jsonReader.setLenient(true);
            result = gsonObj.fromJson(jsonReader, this.type);
            return result;
        } finally {
            // The reader is closed even when fromJson throws; a close error is only logged.
            if (jsonReader != null) try {
                jsonReader.close();
            } catch (IOException e) {
                TLog.printStackTrace(e);
            }
        }
    }

    /**
     * Called on every parse, so each response gets a fresh Gson.
     */
    protected Gson onCreateGson() {
        return new GsonBuilder().serializeNulls().create();
    }

}
