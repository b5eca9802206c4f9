/*
 * Hosts the import flow in a web view. Once views are bound, bindContentLayout checks for a
 * logged-in user and passes the launching intent to the presenter. The presenter then either
 * forwards the intent and closes this screen, or asks for storage permissions; once they are
 * granted, it resolves the file and calls renderWebView. The page talks back through a
 * MigrationRequestBridge, and executeJavascript pushes one string into a named page function.
 */
package com.valralin.sol.ui.migration;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.valralin.sol.R;
import com.valralin.sol.ui.migration.compat.MessageDelegateActivity;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.permission.PermissionListener;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_migration)
public class MigrationActivity extends BaseActivity<MigrationPresenter> implements
    MigrationView {

  private static final String TAG = LogUtil.makeLogTag(MigrationActivity.class);

  private static final int PERMISSION_STORAGE = 0;

  @ViewById(R.id.migration_webview)
  protected SolWebView migrationWebView;

  @Override
  protected void onCreatePresenter(@Bean MigrationPresenter presenter) {
    super.onCreatePresenter(presenter);
  }

  @Override
  public void bindContentLayout() {
    // make transparent status bar (only lollipop)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    // Without a user, the error is shown and the intent is never forwarded, so no permissions are
    // requested.
    if (!presenter.isAvailableUser()) {
      onError(getString(R.string.migration_not_login), 1);
      return;
    } else {
      presenter.forwardingIntent(getIntent());
    }
  }

  @Override
  public void setRuntimePermissions() {
    // Request code 0 covers both storage permissions; URL parsing starts only when they are
    // allowed, using the same launching intent.
    setRuntimePermissions(PERMISSION_STORAGE, new PermissionListener() {
      @Override
      public void onPermissionDenied(int requestCode, String[] deniedPermissions) {
        MigrationActivity.this.onError(getString(R.string.denied_permission_storage), 1);
      }

      @Override
      public void onPermissionAllowed(int requestCode) {
        presenter.parseUrl(getIntent());
      }
    }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  @Override
  public void renderWebView(String url) {
    migrationWebView.disableLongClick();
    migrationWebView.setRenderIndicator(this);
    migrationWebView.setRequestBridge(new MigrationRequestBridge.Builder()
        .view(this)
        .with(MigrationActivity.this)
        .build());

    migrationWebView.renderWebView(null, url);
  }

  @Override
  public void executeJavascript(String function, String data) {
    // For function onAdded and data hi this runs javascript:onAdded("hi"); the data always arrives
    // as a single quoted string argument.
    migrationWebView.executeJavascript("javascript:" + function + "(" + toJsStringLiteral(data) + ")");
    hideLoadingIndicator();
  }

  /**
   * JSONObject.quote escapes quotes, backslashes and control characters; U+2028 and U+2029 are
   * escaped as well because older JavaScript treats them as line breaks, which would split the
   * string literal.
   */
  public static String toJsStringLiteral(String value) {
    return JSONObject.quote(value)
        .replace("\u2028", "\\u2028")
        .replace("\u2029", "\\u2029");
  }

  @Override
  public void onBackPressed() {
    moveTaskToFront();
    super.onBackPressed();
  }

  @Override
  public void close() {
    moveTaskToFront();
    finish();
  }

  @Override
  public void relogin() {
    presenter.relogin((AsyncTaskResult<String> stringAsyncTaskResult) -> {
      migrationWebView.reload();
    });
  }

  /**
   * Starting MessageDelegateActivity with NEW_TASK and CLEAR_TOP brings its task forward and drops
   * any activities above an existing instance there; both back and close call this before this
   * screen finishes.
   */
  private void moveTaskToFront() {
    Intent intent = new Intent(this, MessageDelegateActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    startActivity(intent);
  }
}
