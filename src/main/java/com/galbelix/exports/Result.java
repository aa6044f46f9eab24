/*
 * Carries a ret/errinfo pair and turns it into a JSON object string.
 */
package com.galbelix.exports;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
    public String ret;
    public String errinfo;

    public Result(String ret, String errinfo) {
        this.ret = ret;
        this.errinfo = errinfo;
    }

    /**
     * Both values are put as strings; a JSONException is printed and the JSON built so far is
     * returned.
     */
    public String getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("errinfo", errinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
