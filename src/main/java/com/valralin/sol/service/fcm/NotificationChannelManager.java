/*
 * Manages Android notification channels: a default "normal" channel, a check that a channel id
 * exists, and syncing the system's channels to a given list. Below API 26 these methods create
 * nothing, delete nothing and report every id as existing.
 */
package com.valralin.sol.service.fcm;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valralin.sol.R;
import com.valralin.sol.model.SolNotificationChannel;
import com.valralin.sol_core.util.LogUtil;

import java.util.List;
import java.util.function.Predicate;

public class NotificationChannelManager {
    private static final String TAG = LogUtil.makeLogTag(FCMListener.class);

    public static void createDefaultChannel(Context context) {
        // An empty description leaves the channel without one, because createChannel skips empty
        // values.
        createChannel(context, new SolNotificationChannel(
                "normal",
                context.getString(R.string.channel_normal),
                ""));
    }

    public static boolean isNoneMatchChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        return getManager(context).getNotificationChannels()
                .stream()
                .noneMatch(channel -> channel.getId().equals(channelId));
    }

    public static void createChannelByList(Context context, List<SolNotificationChannel> channelList) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || channelList == null) {
            return;
        }

        // Deletes each system channel other than "normal" whose id has no entry in channelList.
        // Matching entries are removed from the caller's list instead, so the forEach below
        // creates only channels that did not exist yet.
        getManager(context)
                .getNotificationChannels()
                .stream()
                .filter(filterDefaultChannel())
                .filter(filterAndRemoveExistChannel(channelList))
                .forEach(channel -> getManager(context).deleteNotificationChannel(channel.getId()));

        channelList.forEach(channel -> createChannel(context, channel));
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static Predicate<NotificationChannel> filterDefaultChannel() {
         // Runs before the removing filter, so "normal" is never deleted and a "normal" entry is
         // never removed from the list by this stream.
         return (channel) -> ! "normal".equals(channel.getId());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static Predicate<NotificationChannel> filterAndRemoveExistChannel(List<SolNotificationChannel> channelList) {
         return (channel) -> ! (channelList.removeIf(c -> c.getId().equals(channel.getId())));
    }

    private static void createChannel(Context context, SolNotificationChannel sc) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(
                sc.getId(),
                sc.getName(),
                sc.getImportance());

        // Null or empty descriptions are left unset on the channel.
        if (!TextUtils.isEmpty(sc.getDescription())) {
            channel.setDescription(sc.getDescription());
        }

        getManager(context).createNotificationChannel(channel);
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
