package com.belnorex.rn_update.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 格式化输出JSON用的Gson（带缩进）
 */
public class JsonConvertor {

    private static class GsonHolder {
        private static Gson gson = new GsonBuilder().setPrettyPrinting().create();
    }

    public static Gson getInstance() {
        return GsonHolder.gson;
    }
}
