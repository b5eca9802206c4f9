/*
 * Handles Firebase Cloud Messaging callbacks. A new token is passed to FCMService, and each data
 * message is copied into a Bundle. A message with a logout key only posts a logout event. Any
 * other message posts a refresh event. If it belongs to the signed-in user and has text, it also
 * shows a notification that opens MainActivity_ with the data as extras, storing a newEnergy
 * reward first.
 */
package com.valralin.sol.service.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valralin.sol.R;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

public class FCMListener extends FirebaseMessagingService {
    private static final String TAG = LogUtil.makeLogTag(FCMListener.class);

    public static String PREF_REWARD = "pref_reward";
    public static String PREF_REWARD_DESCRIPTION = "pref_reward_description";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FCMService.registrationInstanceIdToken(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Copying the data map into a Bundle lets the same values be checked here and then
        // attached unchanged as Intent extras for MainActivity_.
        Bundle param = new Bundle();
        for (String key : remoteMessage.getData().keySet()) {
            param.putString(key, remoteMessage.getData().get(key));
        }

        if (param.containsKey("logout")) {
            ApplicationEventBus_.getInstance_(this).send("core_event_logout", true);
        } else {
            // The refresh event goes out for every non-logout message, even when the user does not
            // match or there is no text to show.
            ApplicationEventBus_.getInstance_(this).send("appevent_need_immediate_refresh", true);

            if (isMatchUserId(param) && param.containsKey("message")) {
                if (param.containsKey("newEnergy")) {
                    sendRewardNotification(param);
                } else {
                    sendNotification(param);
                }
            }
        }
    }

    private boolean isMatchUserId(Bundle param) {
        // Messages without a userId are treated as not matching, so they never produce a
        // notification.
        return param.containsKey("userId") &&
                UserService_.getInstance_(this).isMatchUserId(param.getString("userId"));
    }

    private void sendRewardNotification(Bundle param) {
        String newEnergy = param.getString("newEnergy");
        // A missing amount or the exact string "0" neither stores a reward, shows a notification
        // nor sends the reward event.
        if (newEnergy == null || "0".equals(newEnergy)) {
            return;
        }

        saveReward(param, newEnergy);

        sendNotification(param);

        // Sent after the reward is saved and the notification shown, so both are in place when
        // listeners of the reward event run.
        try {
            ApplicationEventBus_.getInstance_(this).send("appevent_reward", true);
        } catch (Exception e) {
        }
    }

    private void saveReward(Bundle param, String newEnergy) {
        SharedPrefUtil.saveStringToLocal(this, PREF_REWARD, newEnergy);

        String description = param.getString("newEnergyDescription", null);
        SharedPrefUtil.saveStringToLocal(this, PREF_REWARD_DESCRIPTION, description);
    }

    public void sendNotification(Bundle param) {
        String message = param.getString("message");

        // An unknown channel id falls back to "normal"; below Android O isNoneMatchChannel returns
        // false, so the id is used as given.
        String channelId = param.getString("channel", "normal");
        if (NotificationChannelManager.isNoneMatchChannel(this, channelId)) {
            channelId = "normal";
        }

        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtras(param);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With request code 0 and FLAG_UPDATE_CURRENT, each new notification's extras replace
        // those of the earlier pending intent, and FLAG_ONE_SHOT lets it fire once.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setTicker(message)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(getString(R.string.app_name));
            bigTextStyle.bigText(message);

            builder.setStyle(bigTextStyle);
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each notification replace the previous one instead of adding
        // another.
        manager.notify(0, builder.build());
    }
}
