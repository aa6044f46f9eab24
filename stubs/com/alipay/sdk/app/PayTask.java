/*
 * Stand-in for the Alipay SDK's PayTask (billing). No payment service is reached from here: every
 * payment answers unpaid, as if the user had left the cashier, with resultStatus "6001", an empty
 * result and a memo. The answer map is built in answer(orderInfo).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Pays the signed order string orderInfo. Blocks like the real call, so callers run it off the
     * UI thread; the map holds "resultStatus", "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return answer(orderInfo);
    }

    protected Map<String, String> answer(String orderInfo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
