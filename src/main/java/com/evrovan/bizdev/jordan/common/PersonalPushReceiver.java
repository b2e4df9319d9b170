/*
 * Turns a pass-through push broadcast into a system notification. onReceive parses the JSON in the
 * "biz_msg" extra and makes sure the notification channel exists. It then posts a notification
 * that opens MainActivity with the raw message attached and updates the launcher badge with the
 * unread count. If anything on that path throws, notifyTextMsg posts the raw extra text as a plain
 * notification that opens SplashActivity. Both notifications post to the channel id that
 * createNotifyChannel registers.
 */
package com.evrovan.bizdev.jordan.common;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.gson.Gson;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.PushMsgEntity;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.page.splash.SplashActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class PersonalPushReceiver extends BroadcastReceiver {
    public static StringBuilder payloadData = new StringBuilder();
    @Override
    public void onReceive(Context context, Intent intent) {
        //透传消息
        Bundle bundle = intent.getExtras();
        try {
            String msgStr = bundle.getString("biz_msg");
            // Gson returns null for a null string, so a missing extra leaves pushMsg null. The
            // first field access below then throws and sends control to the plain-text fallback.
            PushMsgEntity pushMsg = new Gson().fromJson(msgStr, PushMsgEntity.class);
            createNotifyChannel(context);
            Intent intentJump = new Intent();
            intentJump.setClass(context, MainActivity.class);
            intentJump.putExtra("key_jump_intent", true);
            intentJump.putExtra("key_jump_type","jump_type_msg_detail");
            // The raw JSON string is passed on, next to the jump flag and jump type extras, rather
            // than the parsed object.
            intentJump.putExtra("key_jump_entity",msgStr);
            // TaskStackBuilder puts MainActivity's declared parent activities beneath it, so Back
            // from the opened screen follows that parent chain.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addNextIntentWithParentStack(intentJump);
            // Gets a PendingIntent containing the entire back stack
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo_blue);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posted to the "SogouYingXiao" channel id. setDefaults(-1) turns on every default
            // sound, vibration and light, and auto-cancel removes the notification once it is
            // tapped.
            Notification notification = new NotificationCompat.Builder(context, "SogouYingXiao")
                    .setLargeIcon(bitmap).setSmallIcon(R.drawable.app_logo_blue)
                    .setTicker("移动CRM").setContentTitle(pushMsg.msgTitle).setContentText(pushMsg.msgContent)
                    .setContentIntent(resultPendingIntent).setAutoCancel(true).setDefaults(-1).build();
            manager.notify(NotificationID.getID(), notification);
            Log.i("Biz_Push", "未读消息数" + pushMsg.unreadCount);
            // Badge failures are caught inside updateLauncherBadget and never reach the fallback
            // below.
            updateLauncherBadget(context, notification, pushMsg.unreadCount);
        }catch (Exception e){
            // Any failure above falls back to a plain notification of the raw text. This includes
            // a null extras bundle or malformed JSON.
            notifyTextMsg(context,bundle);
        }
    }

    private void createNotifyChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels){
                // Returns early when a channel with this name is already registered, so the
                // channel is created only once.
                if ("SogouYingXiao".equals(channel.getName())){
                    return;
                }
            }

            String name = "SogouYingXiao";
            String description = "示例营销推送消息";
            //重要性
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // This id must match the one given to NotificationCompat.Builder in both paths, or the
            // notification is not shown on Android 8.0 and later.
            NotificationChannel channel = new NotificationChannel("SogouYingXiao", name, importance);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void notifyTextMsg(Context context, Bundle bundle){
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_image_default);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping the fallback only launches SplashActivity and carries no message data.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(context,"SogouYingXiao")
                    .setLargeIcon(bitmap).setSmallIcon(R.drawable.user_image_default).setTicker("移动CRM").setContentTitle("通知").setContentText(bundle.getString("biz_msg"))
                    .setContentIntent(resultPendingIntent).setAutoCancel(true).setDefaults(-1).build();
            // With a fixed id of 1000, each new fallback notification replaces the previous one
            // instead of stacking.
            manager.notify(1000, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isApplicationBroughtToBackground(final Context context) {
        // Returns true only when this app's own process is not in the foreground.
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills in the importance of this app's own process. Any value other than
        // foreground, such as visible or cached, counts as background.
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * 更新角标
     * @param context   上下文
     * @param notify    已发出的通知
     * @param count     未读数
     */
    private static void updateLauncherBadget(Context context, Notification notify, int count) {
        try {
            // The brand is lowercased before the checks because brand names differ in case across
            // devices. Brands other than the ones checked below get no badge.
            String brand = Build.BRAND.toLowerCase();
            if ("huawei".equals(brand) || "honor".equals(brand)) {
                Bundle bundle = new android.os.Bundle();
                bundle.putString("package", "com.evrovan.bizdev.jordan");
                bundle.putString("class", "com.evrovan.bizdev.jordan.page.splash.SplashActivity");
                bundle.putInt("badgenumber", count);
                // Huawei and Honor launchers take the count through their badge content provider,
                // keyed by this package and the splash activity.
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            } else if ("xiaomi".equals(brand) || "redmi".equals(brand)) {
                // On Xiaomi and Redmi the count is set by reflection on the notification's
                // extraNotification object. A missing field or method throws and is only printed.
                Field field = notify.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notify);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
