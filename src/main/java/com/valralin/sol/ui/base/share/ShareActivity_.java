/*
 * Concrete activity that fills ShareActivity's annotated fields and starts it with extras.
 * onCreate swaps in this activity's view-change notifier, creates the adapter and presenter, and
 * reads the extras. It then runs super.onCreate and sets the layout. Setting the layout triggers
 * onViewChanged, which looks up every view field and then calls bindContentLayout, so the
 * presenter, adapter and extras must already be in place. IntentBuilder_ writes the same two extra
 * keys that injectExtras_ reads.
 */
package com.valralin.sol.ui.base.share;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol_core.view.BaseRecyclerView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareActivity_ extends ShareActivity implements HasViews, OnViewChangedListener {
  /**
   * Same key strings as ShareActivity.KEY_SHARE_DATA and KEY_TRANSITION_IMAGE, so either set of
   * constants addresses the same extras.
   */
  public static final String SHARE_JSON_DATA_EXTRA = "key_share_data";

  public static final String SHARE_IMAGE_PATH_EXTRA = "key_transition_image";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The replaced notifier makes registerOnViewChangedListener in init_ register with this
    // activity's notifier; the previous one is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after super.onCreate, so the view-change callback runs bindContentLayout
    // with the presenter and extras already set.
    setContentView(R.layout.activity_share);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to the caller's type; findViewById returns null for an id that is not in the
    // layout.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Each activity gets its own adapter and presenter instance, bound to this activity as
    // context.
    adapter = ShareRecyclerAdapter_.getInstance_(this);
    onCreatePresenter(SharePresenter_.getInstance_(this));
    // Extras are read before super.onCreate, so shareJsonData and shareImagePath are set by the
    // time bindContentLayout runs.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant notifies, so the view fields are looked up again and
    // bindContentLayout runs again whenever the content is replaced.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static ShareActivity_.IntentBuilder_ intent(Context context) {
    return new ShareActivity_.IntentBuilder_(context);
  }

  public static ShareActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new ShareActivity_.IntentBuilder_(fragment);
  }

  public static ShareActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ShareActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The casts assume the layout's views have these types; a missing id leaves the field null.
    shareWrapper = (RelativeLayout) hasViews.internalFindViewById(R.id.share_wrapper);
    closeLayout = (FrameLayout) hasViews.internalFindViewById(R.id.share_close);
    shareLayoutSubject = (TextView) hasViews.internalFindViewById(R.id.share_subject);
    shareListWrapper = (LinearLayout) hasViews.internalFindViewById(R.id.share_list_wrapper);
    shareImageLayout = (LinearLayout) hasViews.internalFindViewById(R.id.share_image_layout);
    shareImage = (ImageView) hasViews.internalFindViewById(R.id.share_image);
    shareRecyclerView = (BaseRecyclerView) hasViews.internalFindViewById(R.id.share_list);
    bindContentLayout();
  }

  private void injectExtras_() {
    android.content.Intent intent_ = getIntent();
    android.os.Bundle extras_ = intent_.getExtras();
    // Missing extras leave the fields null; a null shareImagePath means the no-image mode.
    if (extras_ != null) {
      if (extras_.containsKey(SHARE_JSON_DATA_EXTRA)) {
        shareJsonData = extras_.getString(SHARE_JSON_DATA_EXTRA);
      }
      if (extras_.containsKey(SHARE_IMAGE_PATH_EXTRA)) {
        shareImagePath = extras_.getString(SHARE_IMAGE_PATH_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras without rerunning bindContentLayout, so only later reads in startShare
    // and share see the new values.
    injectExtras_();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<ShareActivity_.IntentBuilder_> {

    /**
     * The fragment fields are kept so startForResult can route the result back to the fragment
     * that launched the activity.
     */
    private Fragment fragment_;

    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ShareActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ShareActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ShareActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch order is support fragment, then platform fragment, then activity. A plain context
      // cannot receive a result, so it falls back to startActivity. lastOptions are passed only on
      // API 16 and later.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment_.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment_.startActivityForResult(intent, requestCode);
          }
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
          } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              context.startActivity(intent, lastOptions);
            } else {
              context.startActivity(intent);
            }
          }
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Writes the JSON that ShareActivity parses; omitting it leaves shareJsonData null.
     */
    public ShareActivity_.IntentBuilder_ shareJsonData(String shareJsonData) {
      return super.extra(SHARE_JSON_DATA_EXTRA, shareJsonData);
    }

    /**
     * Passing a path turns on image mode, including the storage permission request before sharing.
     */
    public ShareActivity_.IntentBuilder_ shareImagePath(String shareImagePath) {
      return super.extra(SHARE_IMAGE_PATH_EXTRA, shareImagePath);
    }

  }
}
