/*
 * Handles JPush broadcasts. For the proxy notification action, it unwraps three nested JSON
 * layers: the bundle's "message", then "m_content", then "n_extras". It keeps the first value of
 * the extras map in the static url field and posts a notification with the "n_content" text.
 * Tapping that notification opens PushWebViewActivity. The other JPush actions go through a
 * separate if-chain, where the plain notification action only logs. Because url is static, it
 * persists across broadcasts and keeps the last link extracted.
 */
package com.bravirel.maifangzhushou.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.activity.PushWebViewActivity;
import com.bravirel.maifangzhushou.common.JsonTools;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";
    /**
     * A fixed id means each new web notification replaces the previous one rather than stacking.
     */
    public static final int NOTIFICATION_ID = 100023;

    /**
     * Only overwritten when n_extras parses to a map that has at least one value; otherwise the
     * earlier link stays.
     */
    public static String url = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED_PROXY.equals(action)) {
            // The push payload arrives as a JSON string under "message".
            String jsonStr = bundle.getString("message");
            if (jsonStr != null) {
                // Each layer is checked for null before the next is read, so a payload that fails
                // to parse at any level ends the proxy branch without a notification.
                Map<String, String> outMap = JsonTools.toMap(jsonStr);
                if (outMap != null) {
                    if (outMap.containsKey("m_content")) {
                        String contentStr = outMap.get("m_content");
                        Map<String, String> contentMap = JsonTools.toMap(contentStr);
                        if (contentMap!=null){
                            if (contentMap.containsKey("n_extras")){
                                String urlStr = contentMap.get("n_extras");
                                Map<String, String> urlMap = JsonTools.toMap(urlStr);
                                if (urlMap != null) {
                                    // The loop breaks after one element, so only the first value
                                    // in the map's iteration order is kept. For example,
                                    // {"link":"a"} sets url to "a".
                                    Collection<String> values = urlMap.values();
                                    Iterator<String> iterator = values.iterator();
                                    while(iterator.hasNext()){
                                        url = iterator.next();
                                        break;
                                    }
                                }
                                // The notification is posted even when the extras did not parse;
                                // in that case the static url keeps its earlier value.
                                String n_content = contentMap.get("n_content");
                                showWebNotification(context,n_content);
                            }
                        }
                    }
                }
            }
        }

        // This chain is checked independently of the proxy branch above, since it starts a new if
        // rather than an else.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equalsIgnoreCase(action)) {
            String msgStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            if(msgStr != null){
                if(msgStr.contains("http")){
                }else{
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equalsIgnoreCase(action)) {
            String notificationStr = bundle.getString(JPushInterface.EXTRA_TITLE);
            if (notificationStr != null) {
                // The id is read and logged only when the notification has a title.
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "id: " + notificationId);
            } else {
                Log.d(TAG, "msg: " + notificationStr);
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equalsIgnoreCase(action)){

        }
    }

    public static void showWebNotification(Context context,String message){
        String contentTitle = "买房助手";
        int icon = R.drawable.ic_launcher;
        String tickerText = "买房助手";
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);

        // NEW_TASK is needed to start an activity from a receiver's non-activity context.
        // CLEAR_TOP brings an existing instance of the web screen to the top.
        Intent notificationIntent = new Intent(context,PushWebViewActivity.class);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The intent carries no extras, so the link reaches no one through it; it is kept only in
        // the static url field.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        // 设置通知

        notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
                .setContentTitle(contentTitle).setContentText(message).setContentIntent(contentIntent)
                .setAutoCancel(true).build();
        // 发送通知
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under NOTIFICATION_ID replaces any earlier web notification that is still
        // showing.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

}
