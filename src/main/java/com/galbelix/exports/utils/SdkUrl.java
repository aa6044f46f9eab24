package com.galbelix.exports.utils;

/**
 * Server addresses learnt at run time: SDK_LOGIN_URL from the CheckUrl answer ("logicurl"),
 * PAY_URL from the login answer ("payurl").
 */
public class SdkUrl {
    public static String SDK_LOGIN_URL = "";
    public static String PAY_URL = "";
}
