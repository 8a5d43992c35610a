/*
 * Turns a body with content length exactly 0 into null and passes any other body to the converter
 * registered after this factory.
 */
package com.veltanex.yrd.feas.network.retrofit.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 返回体为空时得到null，否则交给后面的转换器
 */
public class NullOnEmptyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        // An unknown length (-1) does not count as empty and goes to the delegate.
        return body -> body.contentLength() == 0 ? null : delegate.convert(body);
    }
}
