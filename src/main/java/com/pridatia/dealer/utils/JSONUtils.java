package com.pridatia.dealer.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Turns the data of a server answer into beans.
 */
public class JSONUtils {
    private static final Gson gson = new Gson();

    public static <T> T parseJSON(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> parseJsonArray(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
