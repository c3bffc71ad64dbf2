package com.lanveria.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * A map written as a JSON object.
 */
public class JsonUtil {

    private Map<String, ?> mData;

    public JsonUtil(Map<String, ?> data) {
        mData = data;
    }

    @Override
    public String toString() {
        return new JSONObject(mData).toString();
    }
}
