/*
 * Gson adapter for Integer fields that writes them as JSON numbers and reads any value getAsInt
 * rejects as 0 instead of failing the parse.
 */
package com.veltanex.yrd.feas.network.retrofit.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 整数字段：空串或非数字按0解析
 */
public class IntegerDefault0Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            // Example: "12" gives 12, while "" or "abc" makes Integer.parseInt throw
            // NumberFormatException, caught below to give 0.
            return json.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
