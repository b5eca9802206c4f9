/*
 * Builds the app's relative "/api/{userId}/..." paths and tests URLs against a few route shapes.
 * Most builders read the current user id from UserService; a null id is concatenated as the text
 * "null". A few helpers decode or encode URL text and prefix image paths with the host.
 */
package com.valralin.sol.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.valralin.sol.model.Preference;
import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.util.LocalizeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtil {

    public static String decodeHomepageUrl(String url) {
        try {
            // Decodes only when "/%" appears, e.g. "a/%20b" becomes "a/ b"; URLDecoder also turns
            // any '+' into a space.
            return url.contains("/%") ? URLDecoder.decode(url, "UTF-8") : url;
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    public static String parseHostImages(Context context, String imageUrl) {
        // Only "/images"-rooted paths get the host prefix; absolute URLs and other paths pass
        // through unchanged.
        if (imageUrl.startsWith("/images")) {
            return LocalizeUtil.getHostUrl(context) + imageUrl;
        } else {
            return imageUrl;
        }
    }

    public static String parseReportUrl(Context context, String reportId) {
        return "/api/" + UserService_.getInstance_(context).getNullableUserId() + "/report_repository/" + reportId;
    }

    @Nullable
    public static String parseBoardUrl(Context context, Preference.SubType category) {
        String boardUrl = "/api/" + UserService_.getInstance_(context).getNullableUserId();

        if (Preference.SubType.NOTICE.equals(category)) {
            return boardUrl + "/notice/";
        }

        if (Preference.SubType.FAQ.equals(category)) {
            return boardUrl + "/faq/";
        }

        return null;
    }

    public static String parseNotification(Context context) {
        return "/api/" + UserService_.getInstance_(context).getNullableUserId() + "/push_notification";
    }

    public static String parseReportDetail(Context context, String reportId) {
        return "/api/" + UserService_.getInstance_(context).getNullableUserId() + "/report/" + reportId + "/detail/html";
    }

    public static String parseDailyCoin(Context context) {
        return "/api/" + UserService_.getInstance_(context).getNullableUserId() + "/daily/coin";
    }

    public static String parseTipDetail(Context context, String tipId) {
        return "/api/" + UserService_.getInstance_(context).getNullableUserId() + "/tip/" + tipId;
    }

    public static boolean isTip(String url) {
        // matches() needs the whole string to fit: a user segment with no slash or dot, then at
        // least one character after "/tip/". So "/api/u1/tip/5" matches but "/api/u1/tip/" does
        // not.
        return url.matches("/api/[^/.]+/tip/(?:.)+");
    }

    public static boolean isTipComment(String url) {
        // "/comment" may appear anywhere in a URL that already passes isTip.
        return isTip(url) && url.contains("/comment");
    }

    public static String parseReportCurationList(Context context) {
        return "/api/" + UserService_.getInstance_(context).getNullableUserId() + "/report/curation/html";
    }

    public static String parseReportCategoryList(Context context, String categoryName) {
        try {
            return "/api/" + UserService_.getInstance_(context).getNullableUserId() +
                    "/report/curation/category/html?categoryName=" + URLEncoder.encode(categoryName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String parseCommunityList(Context context) {
        return "/api/" + UserService_.getInstance_(context).getNullableUserId() + "/community/html";
    }

    public static String parseCommunityHistory(Context context) {
        return "/api/" + UserService_.getInstance_(context).getNullableUserId() + "/community/history/html";
    }

    public static boolean isCommunity(String url) {
        // Same whole-string rule as isTip, applied to the "/community/" segment.
        return url.matches("/api/[^/.]+/community/(?:.)+");
    }

    public static boolean isHomepage(String url) {
        // Only these four scheme and host prefixes count as homepage URLs; each must end in "/" as
        // written.
        return url.startsWith("http://homepage-kr.example/") || url.startsWith("https://homepage-kr.example/") ||
               url.startsWith("http://homepage-jp.example/")   || url.startsWith("https://homepage-jp.example/");
    }

    public static String parseStoreList(Context context) {
        return "/api/" + UserService_.getInstance_(context).getNullableUserId() + "/store/playstore/html";
    }

    public static String parseSelectLanguage() {
        // The only path here that uses "me" instead of the stored user id, so it does not depend
        // on a logged-in user.
        return "/api/me/intro/language";
    }

}
