/*
 * Wraps one shared Gson instance behind static parse and serialize helpers. formatJson re-renders
 * JSON text through JsonConvertor and falls back instead of throwing.
 */
package com.belnorex.rn_update.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {
    private static Gson create() {
       return GsonHolder.gson;
    }

    /**
     * Holder class: the Gson instance is built on the first create call, and class initialization
     * ensures it is built only once.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
       return create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }
    /**
     * 格式JSON字符串
     */
    public static String formatJson(String source) {
        try{
            JsonElement jsonObject = new JsonParser().parse(source);
            return JsonConvertor.getInstance().toJson(jsonObject);
        }catch (Exception e){
            // Any parse or formatting failure returns the input unchanged, so malformed JSON
            // passes through as it is.
            return source;
        }

    }

    public static String formatJson(Object object) {
        try{
            // The object is first serialized with the shared Gson and then re-parsed, so
            // JsonConvertor receives a tree.
            JsonElement jsonObject = new JsonParser().parse(toJson(object));
            return JsonConvertor.getInstance().toJson(jsonObject);
        }catch (Exception e){
            // Unlike the String overload, a failure here returns the exception message rather than
            // the input.
            return e.getMessage();
        }

    }
}
