/*
 * Handles JPush broadcasts: most actions are only logged, and a tapped notification whose JSON
 * extra is not empty starts an activity chosen from that payload. onReceive dispatches on the
 * intent action and first calls printBundle to dump every extra into the log line. Custom messages
 * go to processCustomMessage, which copies the message text and extras into fields. The context,
 * message and extras fields are overwritten on every broadcast that reaches them, so they hold
 * only the latest values. Any exception raised while handling a broadcast is caught and dropped,
 * so a bad payload ends handling without a trace.
 */
package com.obvifen.social.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.BaseApplication;
import com.android.json.JsonParser;
import com.android.utils.DataStorage;
import com.obvifen.social.app.Constants;
import com.obvifen.social.holder.HolderCertificateAty;
import com.obvifen.social.mine.NoticeDetailAty;
import com.obvifen.social.study.DoTopicAty;
import com.obvifen.social.study.StudentAty;
import com.obvifen.social.study.TodayRecommendAty;
import com.obvifen.social.teacher.TeacherAty;
import com.obvifen.social.week.WeekResultAty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "Jpush";

    private int notificationId=0;
    /**
     * Raw JSON extra string from the latest received notification, opened notification or custom
     * message.
     */
    private String extras;
    private String message;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field as well as passed down, so the last broadcast's context replaces the
        // previous one.
        this.context=context;
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before any branch, so an intent with no extras throws here on the
            // null bundle and the catch ends handling at once.
            Log.e(TAG, "[MyReceiver] onReceive - Action: " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context,bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String content = bundle.getString("cn.jpush.android.ALERT");
                extras = bundle.getString("cn.jpush.android.EXTRA");
                Log.e(TAG,"title:"+title+",content："+content+",extras："+extras);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())){
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                extras = bundle.getString("cn.jpush.android.EXTRA");
                Log.e(TAG,"extras:=================>"+extras);

                Intent i =null;


                // A missing extra or the literal "{}" counts as no payload, so tapping such a
                // notification opens nothing.
                if (null!=extras && !extras.equals("{}")){
                    Map<String, String> map = JsonParser.parseJSONObject(extras);
                    String bookId=map.get("book_id");//课本id
                    String bookName=map.get("bookName");//课本名字
                    String notice=map.get("notice");//通知id
                    String type=map.get("type");

                    // The "type" value picks the screen. "mission" and "JRJH" both open
                    // TodayRecommendAty with the book id, "notice" passes the notice id to
                    // NoticeDetailAty, and "game" passes the same notice id to StudentAty with
                    // isJpush set. "MZCP" opens DoTopicAty in week-test mode, and "MZCG" opens
                    // WeekResultAty with no extras. Every other type falls through to the role
                    // switch below.
                    if (type.equals("mission")){
                        i = new Intent(context, TodayRecommendAty.class);
                        i.putExtra("bookId",bookId);
                    }else if (type.equals("notice")){
                        i = new Intent(context, NoticeDetailAty.class);
                        i.putExtra("id",notice);
                    }else if (type.equals("game")){
                        i= new Intent(context, StudentAty.class);
                        i.putExtra("id",notice);
                        i.putExtra("isJpush",true);
                    }else if (type.equals("MZCP")){
                        i = new Intent(context, DoTopicAty.class);
                        i.putExtra("title", "每周测评");
                        i.putExtra("isShowAnalysis", false);
                        i.putExtra("type", Constants.TOPIC_WEEK_TEST_MODE);
                    }else if (type.equals("MZCG")){
                        i = new Intent(context, WeekResultAty.class);

                    }else if (type.equals("JRJH")){
                        i = new Intent(context, TodayRecommendAty.class);
                        i.putExtra("title","今日计划");
                        i.putExtra("bookId",bookId);
                        // A payload bookName that is null or empty is replaced by the one saved in
                        // ANDROID_KIT_USER_INFO. For example, payload "" and stored "Grade 3"
                        // gives "Grade 3", while payload "Grade 4" keeps "Grade 4".
                        DataStorage dataStorage = DataStorage.with(BaseApplication.app);
                        Map<String, String> userInfo = dataStorage.getStringMap("ANDROID_KIT_USER_INFO",new HashMap<String, String>());
                        String name=userInfo.get("bookName");
                        i.putExtra("bookName", TextUtils.isEmpty(bookName)?name:bookName);
                    }else {
                        // The role is kept as a string and defaults to "0" when nothing is stored.
                        // A non-numeric value makes parseInt throw, and the catch below swallows
                        // the exception.
                        String userClass=DataStorage.with(context).getString("loginUserClass","0");
                        switch (Integer.parseInt(userClass)) {
                            case Constants.LOGIN_TYPE_STUDENT:
                                i = new Intent(context, StudentAty.class);
                                break;
                            case Constants.LOGIN_TYPE_TEACHER:

                                i = new Intent(context, TeacherAty.class);
                                break;
                            case Constants.LOGIN_TYPE_HOLDER:
                                i = new Intent(context, HolderCertificateAty.class);
                                break;
                        }
                    }


                    // i is still null when "loginUserClass" is outside 0 to 2. This call then throws,
                    // and the catch below ends handling.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ACTIVITY_NEW_TASK, set just above, is required because the context a
                    // receiver gets is not an Activity, and startActivity from such a context
                    // needs a new task.
                    context.startActivity(i);


                }


            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads false when the extra is absent, so a missing flag is logged as
                // disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one newline-prefixed line per extra. The notification id and the connection flag
        // are read with typed getters so their values print correctly. The EXTRA JSON is expanded
        // into one line per inner key, each still labelled with the outer EXTRA key. All other
        // keys go through the untyped get.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty EXTRA adds no line at all, only an info log.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Parsing happens again here instead of reusing a value, because the loop only
                    // has the key. Invalid JSON jumps to the catch, which logs the error and keeps
                    // the lines already built.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    // The order of the inner keys follows JSONObject's key iterator, so the
                    // printed lines are not guaranteed to match the payload's order.
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * Stores the custom message text and its extras in the shared fields and logs them. Nothing is
     * launched or shown for this action.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
            message = bundle.getString("cn.jpush.android.MESSAGE");
            extras = bundle.getString("cn.jpush.android.EXTRA");
            Log.e("RRL", "extras;==>" + extras);
            Log.e("RRL", "发送广播成功");
    }

}
