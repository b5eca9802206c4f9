package com.valralin.sol.ui.migration.compat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valralin.sol.ui.migration.MigrationActivity_;
import com.valralin.sol_core.util.LogUtil;

/**
 * Share target without a layout: hands a shared file on to MigrationActivity_ and closes. Started
 * without a share action (MigrationActivity going back), it only closes.
 */
public class MessageDelegateActivity extends Activity {
    private static final String TAG = LogUtil.makeLogTag(MessageDelegateActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent received = getIntent();
        String action = received.getAction();

        // Any other action, including none, goes straight to finish.
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            Intent intent = new Intent(this, MigrationActivity_.class);
            // The action is passed on so the receiver knows whether EXTRA_STREAM holds one Uri or
            // a list.
            intent.setAction(action);
            // SEND carries one Uri, SEND_MULTIPLE a list; MigrationUtil.getFileUri reads both.
            if (Intent.ACTION_SEND.equals(action)) {
                intent.putExtra(Intent.EXTRA_STREAM, (Uri) received.getParcelableExtra(Intent.EXTRA_STREAM));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, received.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
            }
            // The grant lets MigrationActivity read the shared file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }

        // Reached on every path, so this activity never stays open.
        finish();
    }
}
