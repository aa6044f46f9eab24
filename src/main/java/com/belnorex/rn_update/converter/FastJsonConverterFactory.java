/*
 * Plugs into Retrofit as a converter factory. Every response body type gets a
 * FastJsonResponseBodyConverter keyed only by the declared type, and every request body type gets
 * a FastJsonRequestBodyConverter that shares one SerializeConfig.
 */
package com.belnorex.rn_update.converter;

import com.alibaba.fastjson.serializer.SerializeConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

@SuppressWarnings("ALL")
public final class FastJsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using the default {@link SerializeConfig} instance.
     */
    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory(SerializeConfig.getGlobalInstance());
    }

    /**
     * Create an instance using {@code serializeConfig}.
     */
    public static FastJsonConverterFactory create(SerializeConfig serializeConfig) {
        return new FastJsonConverterFactory(serializeConfig);
    }

    private final SerializeConfig serializeConfig;

    private FastJsonConverterFactory(SerializeConfig serializeConfig) {
        // A null config is rejected here, so both create overloads fail at construction rather
        // than at request time.
        if (serializeConfig == null) throw new NullPointerException("SerializeConfig序列化配置对象为空");
        this.serializeConfig = serializeConfig;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The annotations and the SerializeConfig are not used for responses; parsing is driven
        // only by the declared return type.
        return new FastJsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new FastJsonRequestBodyConverter<>(serializeConfig);
    }
}
