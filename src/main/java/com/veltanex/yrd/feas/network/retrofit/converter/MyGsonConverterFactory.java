/*
 * Retrofit converter factory. The response converter reads the body to a string and parses it once
 * as BaseEntity to check success, throwing DataResultException with the message and code on
 * failure. Otherwise it parses the same string into the declared type. Request bodies are the
 * value serialized with the declared type as UTF-8 JSON.
 */
package com.veltanex.yrd.feas.network.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.veltanex.yrd.feas.network.response.BaseEntity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 请求体转成JSON；返回按声明的类型解析，success不为"1"时抛出DataResultException
 */
public class MyGsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    public static MyGsonConverterFactory create(Gson gson) {
        return new MyGsonConverterFactory(gson);
    }

    private MyGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looked up once when Retrofit asks for this type's converter, not again for each
        // response.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            try {
                // A response body can be read only once, so it is kept as a string for both
                // parses.
                String json = body.string();
                BaseEntity entity = gson.fromJson(json, BaseEntity.class);
                if (entity != null && !entity.isSuccess()) {
                    throw new DataResultException(entity.message, entity.success);
                }
                return adapter.fromJson(json);
            } finally {
                // Runs in every case, including when DataResultException is thrown.
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return value -> RequestBody.create(MEDIA_TYPE, gson.toJson(value, type));
    }
}
