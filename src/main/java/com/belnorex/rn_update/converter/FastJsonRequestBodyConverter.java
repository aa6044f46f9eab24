/*
 * Retrofit request-body converter that FastJsonConverterFactory creates for any parameter type,
 * holding the factory's SerializeConfig.
 */
package com.belnorex.rn_update.converter;

import com.alibaba.fastjson.serializer.SerializeConfig;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

@SuppressWarnings("ALL")
public final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * No charset is given, so OkHttp encodes the string as UTF-8 and adds that charset to the
     * header.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain");
    private final SerializeConfig serializeConfig;

    public FastJsonRequestBodyConverter(SerializeConfig serializeConfig) {
        this.serializeConfig = serializeConfig;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // The body is value.toString(), sent as text/plain. A null value throws
        // NullPointerException.
        return RequestBody.create(MEDIA_TYPE, value.toString());
    }
}
