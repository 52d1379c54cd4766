/*
 * Lists the items that can be paid for, lets the user pick some, and drives the payment through a
 * chain of server calls. allList fills the adapter, a pay button calls createOrder, and the
 * createOrder reply calls alipay or wxPay depending on type. That reply then starts the Alipay or
 * WeChat payment. Success is confirmed by calling isPay, either from the Alipay listener or from
 * WxReceiver when an ACTION_PAY_FINISH broadcast arrives. Every reply lands in onHttpSucceed,
 * which tells them apart by substrings of the request URL. The adapter reports the checked
 * selection through onBookItemCheck, which sets the price, bookIds and bookId read by the later
 * calls.
 */
package com.obvifen.social.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.pay.alipay.AliPay;
import com.android.pay.alipay.AliPayListener;
import com.android.pay.wxpay.WxPay;
import com.obvifen.social.R;
import com.obvifen.social.adapter.PayAdapter;
import com.obvifen.social.api.Pay;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.listener.OnBookItemCheckListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description: 缴费
 * @packgename: com.obvifen.social.study
 */
public class PayAty extends BaseAty implements OnBookItemCheckListener{

    @ViewInject(R.id.lv_content)// 列表
    private ListView lv_content;
    private PayAdapter adapter;// 适配器
    @ViewInject(R.id.tv_title)
    private TextView tv_title;// 标题
    private User user;// 用户
    private Pay pay;// 订单
    private List<Map<String, String>> list;
    /**
     * Read from the pay_type extra, defaulting to 1; it is given to the adapter, sent as the
     * createOrder type, and mapped to "1" or "2" for isPay.
     */
    private int payType;// 缴费类型
    @ViewInject(R.id.tv_price)
    private TextView tv_price;// 总金额
    /**
     * The selected total rounded to two decimals; while it is 0 both pay buttons refuse to create
     * an order.
     */
    private double price = 0;// 价格
    private WxReceiver wxReceiver;

    /**
     * Comma-separated IDs of the current selection, sent to createOrder.
     */
    private String bookIds;// 书籍ID
    /**
     * Only the first ID of bookIds, the one isPay confirms.
     */
    private String bookId;// 书籍ID
    private String orderId;// 订单ID
    /**
     * 0 picks the Alipay branch and 1 the WeChat branch when the createOrder reply arrives, so it
     * must be set before createOrder is sent.
     */
    private int type = 0;// 支付类型

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("缴费");
        user = new User();
        payType = getIntent().getIntExtra("pay_type", 1);
        adapter = new PayAdapter(this, payType, this);
        lv_content.setAdapter(adapter);
        pay = new Pay();
        list = new ArrayList<>();
        // The WeChat path learns that a payment finished only through this broadcast; the receiver
        // is unregistered in onDestroy.
        wxReceiver = new WxReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_PAY_FINISH");
        registerReceiver(wxReceiver, intentFilter);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_pay;
    }

    @OnClick({R.id.iv_back, R.id.tv_wx, R.id.tv_zfb})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_wx:
                if (price == 0) {
                    showToast("缴费金额为0不需要支付");
                    return;
                }
                type = 1;
                pay.createOrder(payType + "", bookIds, this);
                break;
            case R.id.tv_zfb:
                if (price == 0) {
                    showToast("缴费金额为0不需要支付");
                    return;
                }
                type = 0;
                pay.createOrder(payType + "", bookIds, this);
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // The reply is handled by the allList branch of onHttpSucceed.
        pay.allList(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> posts = JsonParser.parseJSONObject(response.body());
        String code = posts.get("code");
        String msg = posts.get("msg");
        // "0" is the only success code; on success each URL check below handles one step of the
        // payment chain.
        if (code.equals("0")) {
            if (response.url().contains("allList")) {
                list = JsonParser.parseJSONArray(posts.get("data"));
                adapter.notifyDataSetChanged(list);
            }
            if (response.url().contains("createOrder")) {
                // The brackets are stripped from data, so a one-element array such as [42] becomes
                // the order ID 42.
                orderId = posts.get("data").replace("]", "").replace("[", "");
                // The dialog is shown again because a second request follows.
                showLoadingDialog(LoadingMode.DIALOG);
                switch (type) {
                    case 0:
                        pay.alipay(orderId, this);
                        break;
                    case 1:
                        pay.wxPay(orderId, this);
                        break;
                }
            }
            if (response.url().contains("alipay")) {
                // The first element of the data array holds the order string under info.
                Map<String, String> orderInfo = JsonParser.parseJSONArray(posts.get("data")).get(0);
                AliPay.Builder builder = new AliPay.Builder(this);
                builder.orderInfo(orderInfo.get("info"));
                builder.listener(new AliPayListener() {
                    @Override
                    public void aliPaySuccess(String resultInfo, String resultStatus, String memo) {
                        // isPay asks the server to confirm the payment; payType 1 maps to "1" and
                        // every other value to "2".
                        user.isPay(bookId, payType == 1 ? "1" : "2", PayAty.this);
                    }

                    @Override
                    public void aliPayFail(String resultInfo, String resultStatus, String memo) {
                        showToast(ToastMode.FAILURE, "支付失败");
                    }

                    // An in-progress result is ignored.
                    @Override
                    public void aliPaying(String resultInfo, String resultStatus, String memo) {
                    }
                });
                builder.loading(true);
                builder.build().pay();
            }
            if (response.url().contains("wxPay")) {
                Map<String, String> orderInfo = JsonParser.parseJSONArray(posts.get("data")).get(0);
                WxPay.Builder builder = new WxPay.Builder(this);
                // The request fields come from the first data element, the app ID from resources,
                // and the package value is fixed.
                builder.appId(getResources().getString(R.string.WX_APP_ID));
                builder.partnerId(orderInfo.get("mch_id"));
                builder.prepayId(orderInfo.get("prepay_id"));
                builder.nonceStr(orderInfo.get("nonce_str"));
                builder.timeStamp(orderInfo.get("timeStamp"));
                builder.packageValue("Sign=WXPay");
                builder.sign(orderInfo.get("sign"));
                builder.extData(orderInfo.get("device_info"));
                // The result does not come back here; it arrives as an ACTION_PAY_FINISH broadcast
                // to WxReceiver.
                builder.build().pay();
            }
            // When the server confirms, the screen shows success, sends a "payment" broadcast and
            // closes.
            if (response.url().contains("/sg/order/isPay")) {
                showToast(ToastMode.SUCCEED, "支付成功");
                sendBroadcast(new Intent("payment"));
                finish();
            }
        } else {
            // A failed isPay shows a fixed failure toast; other failures show the server's msg.
            if (response.url().contains("/sg/order/isPay")) {
                showToast(ToastMode.FAILURE, "支付失败");
            } else {
                showToast(msg);
            }
        }
    }

    @Override
    public void onBookItemCheck(int position, List<Map<String, String>> data, double totalPrice, String bookId) {
        // Example: a total of 0.004 formats to "0.00" and parses to 0, so the pay buttons then
        // refuse it.
        DecimalFormat df = new DecimalFormat("0.00");
        price = Double.parseDouble(df.format(totalPrice));
        bookIds = bookId;
        // For "3,7" the first ID 3 becomes bookId; a single ID is used as it stands.
        if (bookIds.contains(",")) {
            String[] split = bookIds.split(",");
            this.bookId = split[0];
        }
        if (bookIds != null && bookIds.length() != 0 && !bookIds.contains(",")) {
            this.bookId = bookIds;
        }
        // The label shows the unrounded totalPrice, not price.
        tv_price.setText("¥" + totalPrice);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxReceiver);
    }

    private class WxReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_PAY_FINISH")) {
                // PAY_RESULT is only logged; isPay is called whatever its value, so the server
                // decides the outcome.
                int extra = intent.getIntExtra("PAY_RESULT", -1);
                Log.i("RRL", getClass().getSimpleName() + "---->[onReceive]--->" + "code:" + extra);
                user.isPay(bookId, payType == 1 ? "1" : "2", PayAty.this);
            }
        }
    }

}
