package com.valralin.sol.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.kakao.kakaolink.v2.KakaoLinkCallback;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.util.KakaoParameterException;
import com.valralin.sol.R;
import com.valralin.sol.model.User;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.service.store.TapjoyService;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;
import com.tnkfactory.ad.TnkSession;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class ActionUtil {
    private static final String TAG = LogUtil.makeLogTag(ActionUtil.class);
    /**
     * Thrown as the exception message by goMessenger and sendMessageToLine, so callers can compare
     * getMessage() against it to detect a messenger that is not installed.
     */
    public static final String NOT_INSTALL_MESSENGER = "not_install_messenger";


    public static void goBugReport(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        ResolveInfo gmail = null;
        // Lists every activity that accepts a plain-text ACTION_SEND. The loop keeps the last one
        // whose package ends in .gm or whose class name contains gmail, so a later match overrides
        // an earlier one.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase(Locale.US).contains("gmail"))
                gmail = info;
        }

        // Without a matching activity, no chooser is offered and an alert names the support
        // address instead.
        if (gmail != null) {
            User user = UserService_.getInstance_(context).getUser();
            // The subject template is filled with nickname, device model, the version literal and
            // user id, in that order, and its placeholders must follow this order.
            String title = context.getString(R.string.preference_bugreport_maintitle, user.getNickname(), Build.MODEL, "1.3.35", user.getId());
            // Naming the class directly opens that activity without a chooser.
            intent.setClassName(gmail.activityInfo.packageName, gmail.activityInfo.name);
            intent.putExtra(Intent.EXTRA_EMAIL  , new String[] {context.getString(R.string.support_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT   , "");
            context.startActivity(intent);
        }else {
            AlertUtil.defaultAlert(context, context.getString(R.string.err_gmail_not_open, context.getString(R.string.support_email)));
        }
    }


    public static void goMessenger(Context context) throws Exception {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // that case is treated as not installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getString(R.string.migration_messageer_package_name));
        if (intent == null) {
            throw new Exception(NOT_INSTALL_MESSENGER);
        }
        context.startActivity(intent);
    }


    public static void inviteFriend(Context context, String description, String link) throws KakaoParameterException {
        // Japan sends the description and link, joined by a blank line, as one text message
        // instead of a feed template.
        if (LocalizeUtil.isJapan(context)) {
            String sendMsg = description + "\n\n" + link;
            sendMessageToLine(context, sendMsg);
            return;
        }
        String imageUrl = LocalizeUtil.getHostUrl(context) + "/images/banner/kakao_friend.png";
        // The content and its single button open the same link for both web and mobile web, and
        // 860 by 649 gives the template the banner's pixel size.
        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(description,
                        imageUrl,
                        LinkObject.newBuilder().setWebUrl(link)
                                .setMobileWebUrl(link)
                                .build())
                        .setImageWidth(860)
                        .setImageHeight(649)
                        .build())
                .addButton(new ButtonObject(context.getString(R.string.invite_come_on), LinkObject.newBuilder().setWebUrl(link)
                        .setMobileWebUrl(link)
                        .build()))
                .build();
        // Both callbacks are empty, so the caller gets no signal of success or failure.
        KakaoLinkService.getInstance().sendDefault(context, params, new KakaoLinkCallback() {
            @Override
            public void onSuccess(final String result) {
                // 응답 성공과 실패 여부에 관계 없이 전송이 완료되었을 경우 호출됩니다.
            }

            @Override
            public void onFailure(final ErrorResult errorResult) {
                // 에러로 인해 메시지 전송에 실패했을 경우 호출됩니다.
            }
        });
    }


    /**
     * Only the not-installed case shows an alert, and any other exception whose message differs is
     * dropped without notice.
     */
    private static void sendMessageToLine(@NonNull Context context, String sendMsg) {
        Intent intent;
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getString(R.string.migration_messageer_package_name));
            if (intent == null) {
                throw new Exception(NOT_INSTALL_MESSENGER);
            }
            // The launch intent above serves only as the install check and is replaced here. The
            // text is URL-encoded as UTF-8 so that newlines and spaces survive in the URI.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/"+ URLEncoder.encode(sendMsg, "utf-8")));
            context.startActivity(intent);
        } catch (Exception e) {
            if (e.getMessage().equals(NOT_INSTALL_MESSENGER)) {
                AlertUtil.defaultAlert(context, context.getString(R.string.migration_not_install_messenger));
            }
        }
    }

    /**
     * The clip label is the app name, and view must not be null because the toast goes through it.
     */
    public static void copyToClipboard(@NonNull Context context, BaseView view, String copyStr) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getString(R.string.app_name), copyStr);
        clipboard.setPrimaryClip(clip);
        view.showToast(context.getString(R.string.tip_copiedtoclipboard), Toast.LENGTH_LONG);
    }



    /**
     * Japan shows the Tapjoy list, and everywhere else the Tnk list is shown after the current
     * user id is set as the Tnk user name.
     */
    public static void goReward(@NonNull Context context) {
        if (LocalizeUtil.isJapan(context)) {
            TapjoyService.showAdList(context);
            return;
        }
        TnkSession.setUserName(context, UserService_.getInstance_(context).getUser().getId());
        // The cast requires context to be an Activity, and any other Context throws
        // ClassCastException.
        TnkSession.showAdList((Activity) context, context.getString(R.string.store_free));
    }

}
