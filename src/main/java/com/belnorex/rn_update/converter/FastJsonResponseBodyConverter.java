/*
 * Turns a Retrofit response body into the declared return type, with convert routing by the kind
 * of type. Parameterized types are read as text, patched for empty data containers and then
 * parsed, and Result payloads are checked for a non-zero status. Plain classes and other types are
 * parsed through Convert. Every failure leaves convert as an IOException.
 */
package com.belnorex.rn_update.converter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.belnorex.rn_update.Result;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Converter;

@SuppressWarnings("ALL")
public final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private Type mType;
    private Class<T> mClazz;

    FastJsonResponseBodyConverter(Type type) {
        this.mType = type;
    }

    FastJsonResponseBodyConverter(Class<T> clazz) {
        this.mClazz = clazz;
    }


    @Override
    public T convert(@NonNull ResponseBody response) throws IOException {
        try {
            if (mType == null) {
                if (mClazz != null) {
                    return parseClass(response, mClazz);
                }
                // Reached only when neither constructor value is set; the type is then taken from
                // the generic superclass.
                mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            }
            // 参数化类型，如：Result<BankInfo>
            if (mType instanceof ParameterizedType) {
                return parseParameterizedType(response, (ParameterizedType) mType);
            }
            // 普通的Class类型 如：String.class,这时mType = String.class
            if (mType instanceof Class) {
                return parseClass(response, (Class) mType);
            }
            // 其他类型，如泛型数组或类型变量
            return parseType(response,mType);
        } catch (Exception e) {
            // Wraps every failure as an IOException, so a status error from parseParameterizedType
            // carries the prefix twice.
            throw new IOException("错误信息：" + e.getMessage());
        }
    }

    private T parseClass(ResponseBody response, Class<?> clazz) throws Exception {
        if (clazz == null) return null;
        if (response == null) return null;
        JsonReader jsonReader = new JsonReader(response.charStream());
        // String, JSONObject and JSONArray read the whole body as text, while other classes stream
        // from the reader created above.
        if (clazz == String.class) {
            return (T) response.string();
        }
        if (clazz == JSONObject.class) {
            return (T) new JSONObject(response.string());
        }
        if (clazz == JSONArray.class) {
            return (T) new JSONArray(response.string());
        }
        T obj = Convert.fromJson(jsonReader, clazz);
        response.close();
        return obj;
    }

    private T parseType(ResponseBody response, Type type) {
        if (type == null) return null;
        if (response == null) return null;
        T obj = Convert.fromJson(new JsonReader(response.charStream()), type);
        response.close();
        return obj;
    }

    private T parseParameterizedType(ResponseBody response, ParameterizedType type) throws Exception {
        if (type == null) return null;
        if (response == null) {
            return null;
        }
        String result = response.string();
        Type rawType = type.getRawType();
        Type typeArgument = type.getActualTypeArguments()[0];
        boolean isList = false;
        // Only the first type argument is checked: for Result<List<Item>> it is parameterized with
        // raw type List, so isList is true; for Result<BankInfo> it stays false.
        if (typeArgument instanceof ParameterizedType) {
            Type rType = ((ParameterizedType) typeArgument).getRawType();
            isList = rType == ArrayList.class || rType == List.class;
        }
        // Empty data containers are swapped to match the expected shape, since Gson cannot read []
        // into an object or {} into a list; for example, {"status":0,"data":[]} for
        // Result<BankInfo> becomes "data":{}. String.replace changes every occurrence in the text,
        // including nested ones.
        if (!TextUtils.isEmpty(result) && result.contains("data\":[]") && !isList) {
            result = result.replace("data\":[]", "data\":{}");
        } else if (!TextUtils.isEmpty(result) && result.contains("data\":{}") && isList) {
            result = result.replace("data\":{}", "data\":[]");
        }
        if (rawType != Result.class) {
            T obj = Convert.fromJson(result, type);
            response.close();
            return obj;
        } else {
            Result resultBean = Convert.fromJson(result, type);
            response.close();
            // Any non-zero status becomes an exception carrying the server message, so callers
            // only receive Result values with status 0.
            if (resultBean.getStatus() != 0){
                throw new Exception("错误信息：" + resultBean.getMessage());
            }
            return (T) resultBean;
        }
    }

}
