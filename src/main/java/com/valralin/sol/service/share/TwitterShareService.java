/*
 * Shares to Twitter either by sending a captured image straight to the Twitter app or by opening
 * the tweet web intent URL built from the data map's link, message and tags. A CoreException is
 * rethrown to the caller, while any other failure, such as a bad cast or no activity to handle the
 * intent, makes share return false.
 */
package com.valralin.sol.service.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valralin.sol.util.ShareUtil;
import com.valralin.sol_core.service.rest.exception.CoreException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 트위터 공유 서비스.
 */
public class TwitterShareService implements Sharable {

  @Override
  public boolean share(Context context, String title, Map<String, Object> dataSet) throws CoreException {
    try {
      // This flag is true once any query parameter has been added, and it decides whether the
      // next parameter begins with "?" or "&".
      boolean hasQuery = false;

      // Image sharing replaces the URL path when needCapture is true; a null value here throws and
      // is caught, so share returns false.
      if (dataSet.containsKey("needCapture") && (boolean) dataSet.get("needCapture")) {
        shareLocalImage(context, dataSet);
        return true;
      }

      StringBuilder url = new StringBuilder("https://twitter.com/intent/tweet");

      if (dataSet.containsKey("shareLink")) {
        url.append("?url=").append(URLEncoder.encode((String) dataSet.get("shareLink"), "UTF-8"));
        hasQuery = true;
      }

      if (dataSet.containsKey("shareMessage")) {
        url.append(hasQuery ? "&" : "?").append("text=").append((String) dataSet.get("shareMessage"));
        hasQuery = true;
      }

      if (dataSet.containsKey("shareTags")) {
        url.append(hasQuery ? "&" : "?").append(getHashTags((List<String>) dataSet.get("shareTags")));
      }

      Uri uri = Uri.parse(url.toString());

      context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

      return true;
    } catch (CoreException e) {
      throw e;
    } catch (Exception e) {
      return false;
    }
  }

  private void shareLocalImage(Context context, Map<String, Object> dataSet) throws CoreException {
    Intent intent = ShareUtil.getShareImageIntent(context, dataSet);

    if (dataSet.containsKey("shareMessage")) {
      intent.putExtra(Intent.EXTRA_TEXT, (String) dataSet.get("shareMessage"));
    }

    intent.setPackage(ShareUtil.getPackageNameByIntent(context, intent, "com.twitter.android"));

    context.startActivity(intent);
  }

  private String getHashTags(List<String> shareTags) {
    if (shareTags == null || shareTags.size() == 0) {
      return "";
    }

    StringBuilder tagBuilder = new StringBuilder();

    for (String tag : shareTags) {
      // The first list entry, and any later entry equal to it (indexOf finds position 0), is
      // appended with every # removed and no leading space.
      if (shareTags.indexOf(tag) == 0) {
        tagBuilder.append(tag.replace("#", ""));
        continue;
      }

      // Later tags get a # prefix only when the first tag lacks one; for example [a, b] builds "a
      // #b", which encodes to hashtags=a+%23b.
      tagBuilder.append(" ").append(shareTags.get(0).startsWith("#") ? "" : "#").append(tag);
    }

    try {
      return "hashtags=" + URLEncoder.encode(tagBuilder.toString().trim(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return "";
    }
  }
}
