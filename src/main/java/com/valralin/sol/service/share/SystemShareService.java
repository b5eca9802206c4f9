/*
 * Opens the system share chooser for a message-and-link intent, or for an image intent when the
 * data map asks for a capture, and returns true once the chooser has been started.
 */
package com.valralin.sol.service.share;

import android.content.Context;
import android.content.Intent;

import com.valralin.sol.util.ShareUtil;

import java.util.Map;

/**
 * <p>
 * 시스템 공유 서비스
 */
public class SystemShareService implements Sharable {

  @Override
  public boolean share(Context context, String title, Map<String, Object> dataSet) {
    Intent intent = ShareUtil.getMessageAndLinkIntent(dataSet);

    // A needCapture entry that is present but null makes the unboxing throw here.
    if (dataSet.containsKey("needCapture")
        && (Boolean) dataSet.get("needCapture")) {
      intent = ShareUtil.getShareImageIntent(context, dataSet);
    }

    context.startActivity(Intent.createChooser(intent, title));

    return true;
  }
}
