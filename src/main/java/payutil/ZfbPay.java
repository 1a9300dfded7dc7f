/*
 * Runs a payment through the Alipay SDK's PayTask. pay builds a quoted key="value" order string,
 * signs it, appends the signature, and calls PayTask.pay on a new thread because that call blocks.
 * The raw result goes to a main-looper Handler, which extracts resultStatus. 9000 triggers
 * payResult, a GET confirmation sent with the stored token and MyApplication.order_id. 8000 shows
 * a pending toast, and anything else shows failure.
 */
package payutil;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import application.MyApplication;

import com.alipay.sdk.app.PayTask;

import normeza.Code;

import http.HttpRequest;
import http.HttpUtil;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtil;

/**
 * 支付宝支付：拼接并签名订单，在子线程调用 PayTask，结果回到主线程处理
 */
public class ZfbPay {
    /**
     * Both senders, the signing-failure path and the pay thread, use this code, so handleMessage
     * ignores any other message.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Activity activity;

    // 网页的 JS 调用不在主线程，结果交给主线程的 Handler
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // The signing-failure message has no obj; getResultStatus turns null into "",
                // which lands in the failure toast.
                String resultStatus = getResultStatus((String) msg.obj);
                // Success is announced only after the server confirms it in PayResult, not from
                // this status alone.
                if ("9000".equals(resultStatus)) {
                    // 支付成功，向服务器确认
                    payResult();
                } else if ("8000".equals(resultStatus)) {
                    Toast.makeText(activity.getBaseContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.getBaseContext(), "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public ZfbPay(Activity activity) {
        this.activity = activity;
    }

    /**
     * 支付
     */
    public void pay(String partner, String key, String seller, String subject, String body, String money, String order_id) {
        String orderInfo = getOrderInfo(partner, seller, subject, body, money, order_id);
        String sign = sign(orderInfo, key);
        // sign returns null on any exception, such as an undecodable key.
        if (sign == null) {
            // 签名失败，不调起支付，主线程提示支付失败
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            mHandler.sendMessage(msg);
            return;
        }
        // The signature is already URL-encoded by sign; payInfo is orderInfo followed by
        // &sign="<sig>"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

        // PayTask.pay blocks until the payment flow ends, so it runs on its own thread; the
        // Handler brings the result back to the main thread, where the toasts and the AsyncTask
        // start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 订单信息
     */
    private String getOrderInfo(String partner, String seller, String subject, String body, String price, String order_id) {
        // The signature covers exactly this string, and pay appends the same orderInfo it signed,
        // so the field order and quoting here are what both sides see.
        String orderInfo = "partner=" + "\"" + partner + "\"";
        orderInfo += "&seller_id=" + "\"" + seller + "\"";
        orderInfo += "&out_trade_no=" + "\"" + order_id + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // The path is appended directly to HttpUtil.url, so that base needs its trailing slash.
        orderInfo += "&notify_url=" + "\"" + HttpUtil.url + "api/order/notify" + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }

    /**
     * RSA 签名（私钥为 Base64 的 PKCS#8），返回 URL 编码后的签名，失败返回 null
     */
    private String sign(String content, String key) {
        try {
            // The key is Base64-decoded with DEFAULT flags; bad Base64 or bytes that are not a
            // PKCS#8 RSA key throw and end in null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line; URL encoding then turns '+', '/' and '=' into
            // %2B, %2F and %3D.
            String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            return URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从 resultStatus={9000};memo={...};result={...} 中取出 resultStatus
     */
    private String getResultStatus(String result) {
        if (result == null) {
            return "";
        }
        // Splitting "resultStatus={9000};memo={};result={}" on ";" gives "resultStatus={9000}",
        // and the text between the prefix and the final "}" is "9000".
        for (String item : result.split(";")) {
            if (item.startsWith("resultStatus={") && item.endsWith("}")) {
                return item.substring("resultStatus={".length(), item.length() - 1);
            }
        }
        // "" means null input or no resultStatus item; handleMessage treats it as failure.
        return "";
    }

    /**
     * 向服务器确认支付结果
     */
    private void payResult() {
        // Same stored "code" object as elsewhere; getUser_code is called without a null check, so
        // it must already be saved.
        Code code = (Code) FileUtil.readObject(activity.getBaseContext(), "code");
        Map<String, Object> map = new HashMap<>();
        map.put("access_token", code.getUser_code());
        // The order id comes from the shared static, not from pay's argument, so it has to be set
        // to the order being paid before pay is called.
        map.put("order_id", MyApplication.order_id);
        try {
            // With "GET", net returns the URL followed by "?" and the encoded token and order id.
            String url = HttpRequest.net(HttpUtil.GET_PAY_RESULT, map, "GET");
            new PayResult().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PayResult extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpRequest.doget(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty reply from a failed request, or one without "success", ends in the
                // JSONException catch with no toast.
                JSONObject object = new JSONObject(s);
                if (object.getBoolean("success")) {
                    Toast.makeText(activity.getBaseContext(), "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.getBaseContext(), "支付失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
