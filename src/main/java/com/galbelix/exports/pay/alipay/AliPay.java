/*
 * Runs an Alipay payment. showPayView reads order fields from a JSON object, builds and signs the
 * order string with OrderInfoUtil2_0, and calls PayTask.payV2 on a new thread. The result map is
 * posted to a Handler on the main looper of the SDK activity. The Handler turns the status into a
 * code and message for the stored listener. The listener lives in a field of the singleton, so a
 * second showPayView before the first result arrives replaces the listener that gets that first
 * result.
 */
package com.galbelix.exports.pay.alipay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.galbelix.exports.SdkManager;
import com.galbelix.exports.pay.alipay.util.OrderInfoUtil2_0;
import com.galbelix.exports.sdk.SDKCallBackListener;
import com.galbelix.exports.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

public class AliPay{
    private static final String TAG = "AliPay";
    private static AliPay aliPay = null;
    /*****************************************
     * 支付宝2.0重要参数：
     * 1、APPID
     * 2、用户账号
     * 3、用户私钥
     ****************************************/
    public String strAppid = ""; //APPID
    /**
     * The three credentials are overwritten from argvPay on every showPayView call, before
     * signing.
     */
    public String strAppAccount = ""; //用户账号
    public String strAppPrivatekey = ""; //用户私钥

    /**
     * Set on each showPayView call and read later by mHandler when the payment result arrives.
     */
    private SDKCallBackListener callBackListener;

    /**
     * Creates the instance on first use and checks again under the class lock, so two threads
     * racing on the first call do not both construct it.
     */
    public static AliPay getInstance() {
        if (aliPay==null){
            synchronized (AliPay.class){
                if (aliPay==null){
                    aliPay=new AliPay();
                }
            }
        }
        return aliPay;
    }

    private static final int SDK_PAY_FLAG = 1; //支付结果返回标识

    /**
     * Built when the singleton is constructed, so SdkManager must already return an activity on
     * the first getInstance call. Using the main looper means the listener runs on the UI thread,
     * not the payment thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(SdkManager.defaultSDK().GetActivity().getMainLooper()) {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    //支付宝2.0回调结果逻辑
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();


                    //resultStatus：9000 支付成功，8000 正在处理中，6001 用户取消，其余为失败
                    int resultStatusInt=-1;
                    // Example: status "8000" maps to 1, which below becomes callBack(0, "正在处理中").
                    switch (resultStatus){
                        case "9000":
                            resultStatusInt=0;//支付成功
                            break;
                        case "8000":
                            resultStatusInt=1;//正在处理中
                            break;
                        case "6001":
                            resultStatusInt=2;//用户取消
                            break;
                        default:
                            resultStatusInt=-1;
                            break;
                    }
                    Utils.getInstance().D("alipay resultStatus: "+resultStatus+", resultInfo: "+resultInfo);
                    // Only success reports 200. Processing, cancel and failure all report 0 and
                    // differ only in the message text.
                    switch (resultStatusInt){
                        case 0:
                            //支付成功
                            callBackListener.callBack(200,"支付成功");
                            break;
                        case 1:
                            //正在处理中
                            callBackListener.callBack(0,"正在处理中");
                            break;
                        case 2:
                            //用户取消了支付
                            callBackListener.callBack(0,"用户取消");
                            break;
                        default:
                            callBackListener.callBack(0,"支付失败");
                            //支付失败
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };


    /**
     * Expects orderId plus an argvPay object holding alipay_appid, alipay_account,
     * alipay_privatekey, notifyurl, an int price and waresname. A missing key makes the JSON
     * getter throw, which lands in the catch below.
     */
    public void showPayView(JSONObject jsonObject, final SDKCallBackListener callBackListener) {
        this.callBackListener=callBackListener;
        try{
            //读取订单参数
            String orderId = jsonObject.getString("orderId");
            JSONObject jsonObjectArgvPay = jsonObject.getJSONObject("argvPay");
            strAppid=jsonObjectArgvPay.getString("alipay_appid");
            strAppAccount=jsonObjectArgvPay.getString("alipay_account");
            strAppPrivatekey=jsonObjectArgvPay.getString("alipay_privatekey");
            String strNotifyUrl=jsonObjectArgvPay.getString("notifyurl");
            int price=jsonObjectArgvPay.getInt("price");
            String strWaresName=jsonObjectArgvPay.getString("waresname");

            //根据参数 获取真正的订单信息
            Map<String,String>  mapParam = OrderInfoUtil2_0.buildOrderParamMap(
                    strAppid,
                    true,
                    strWaresName,
                    strWaresName,
                    price,
                    orderId,strNotifyUrl);

            String orderParam = OrderInfoUtil2_0.buildOrderParam(mapParam);//拼接订单信息
            String strSign = OrderInfoUtil2_0.getSign(mapParam, strAppPrivatekey, true);//sign 签名
            // The signed part is appended after "&" to the parameter string to form the complete
            // order string passed to payV2.
            final String orderInfo = orderParam + "&" + strSign; //组合成完整的orderInfo内容
            Log.e(TAG,"orderInfo: "+orderInfo);
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    //调用支付宝支付，结果交给主线程处理
                    PayTask alipay = new PayTask(SdkManager.defaultSDK().GetActivity());
                    // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                    // thread instead of the main thread.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = AliPay.SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 在子线程中调用支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        }catch (Exception e){
            e.printStackTrace();
            // Only failures while reading parameters or building and signing the order reach here.
            // The payment outcome comes back only through mHandler.
            callBackListener.callBack(0,"订单生成失败");
        }

    }
}
