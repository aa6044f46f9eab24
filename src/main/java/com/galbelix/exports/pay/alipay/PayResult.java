package com.galbelix.exports.pay.alipay;

import java.util.Map;

/**
 * The answer of PayTask.payV2: resultStatus (9000 paid, 8000 in progress, 6001 cancelled, other
 * values failed) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
