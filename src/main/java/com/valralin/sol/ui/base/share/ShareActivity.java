/*
 * A full-screen share picker. It reads a share JSON string and an optional image file path from
 * the intent extras, shows a subject and a list of share targets, and passes the chosen target to
 * ShareDelegate. Control goes in a loop: bindContentLayout asks the presenter to parse the JSON,
 * and the presenter calls back bindShareList. A row tap goes through onItemClickListener to the
 * presenter, which calls back startShare. Whether shareImagePath is null picks one of two modes
 * throughout: with no image, a tap anywhere dismisses; with an image, the image is shown, a close
 * button appears and storage permission is requested before sharing.
 */
package com.valralin.sol.ui.base.share;

import android.Manifest;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.transition.Transition;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.service.share.ShareDelegate;
import com.valralin.sol.service.share.ShareType;
import com.valralin.sol.util.animator.ViewsAnimator;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.service.permission.PermissionListener;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.BaseRecyclerView;
import com.valralin.sol_core.view.animator.TransitionListenerAdapter;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_share)
public class ShareActivity extends BaseActivity<SharePresenter> implements ShareView {

    private static final String TAG = LogUtil.makeLogTag(ShareActivity.class);

    /**
     * Request code given to setRuntimePermissions for the storage permissions asked in startShare.
     */
    private static final int PERMISSION_STORAGE = 0;

    // extras
    public static final String KEY_SHARE_DATA = "key_share_data";
    /**
     * Holds a file path; its presence switches setShareImage, startShare and addTransitionListener
     * into image mode.
     */
    public static final String KEY_TRANSITION_IMAGE = "key_transition_image";

    // transition
    public static final String TRANSITION_SHARE_IMAGE = "transition_share_image";

    @ViewById(R.id.share_wrapper)
    protected RelativeLayout shareWrapper;

    @ViewById(R.id.share_close)
    protected FrameLayout closeLayout;

    @ViewById(R.id.share_subject)
    protected TextView shareLayoutSubject;

    @ViewById(R.id.share_list_wrapper)
    protected LinearLayout shareListWrapper;

    @ViewById(R.id.share_image_layout)
    protected LinearLayout shareImageLayout;

    @ViewById(R.id.share_image)
    protected ImageView shareImage;

    @ViewById(R.id.share_list)
    protected BaseRecyclerView shareRecyclerView;

    /**
     * Parsed by the presenter for "subject", "buttons" and "shareLog", and also passed unchanged
     * to ShareDelegate.share.
     */
    @Extra(KEY_SHARE_DATA)
    protected String shareJsonData;

    @Extra(KEY_TRANSITION_IMAGE)
    protected String shareImagePath;

    @Bean
    protected ShareRecyclerAdapter adapter;

    @Override
    protected void onCreatePresenter(@Bean SharePresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the activity opens with a fade; finish applies the same
        // pair when it closes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindContentLayout() {
        addTransitionListener();
        setShareImage();

        shareRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        shareRecyclerView.setItemAnimator(shareRecyclerView.getItemAnimator());
        shareRecyclerView.setAdapter(adapter);
        adapter.setParentView(this);

        presenter.loadShareItems(shareJsonData);
    }

    private void setShareImage() {
        // No image: the wrapper closes on any tap, and the close button and image area are hidden.
        if (shareImagePath == null) {
            shareWrapper.setOnClickListener((view) -> finish());
            closeLayout.setVisibility(View.GONE);
            shareImageLayout.setVisibility(View.GONE);
        } else {
            closeLayout.setOnClickListener((view) -> finish());
            shareWrapper.setBackgroundColor(0xFF84858A);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, so a 4000x3000 file becomes a 1000x750
            // bitmap with a sixteenth of the pixels.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(shareImagePath, options);
            shareImage.setImageBitmap(bitmap);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shareImage.setTransitionName(TRANSITION_SHARE_IMAGE);
            }
        }
    }

    @Override
    public void bindShareList(String shareTitle, List<ShareType> shareTypes) {
        shareLayoutSubject.setText(shareTitle);
        // An empty list skips the picker and starts the system share at once. For example, if
        // every button name is rejected by ShareType.valueOf, the presenter passes an empty list
        // and SYSTEM is used.
        if (shareTypes.size() > 0) {
            adapter.setItemList(shareTypes);
        } else {
            startShare(ShareType.SYSTEM);
        }
    }

    @Override
    public void onItemClickListener(ShareType data) {
        presenter.shareItemClick(data);
    }

    @Override
    public void startShare(final ShareType shareType) {
        // Storage permission is only requested in image mode; without an image, sharing starts
        // directly.
        if (shareImagePath == null) {
            share(shareType);
        } else {
            setRuntimePermissions(PERMISSION_STORAGE, new PermissionListener() {
                @Override
                public void onPermissionDenied(int requestCode, String[] requestPermissions) {
                    // A denial shows the storage message and does not share; the activity stays
                    // open.
                    onError(getString(R.string.denied_permission_storage_for_share), 1);
                }

                @Override
                public void onPermissionAllowed(int requestCode) {
                    share(shareType);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void share(ShareType shareType) {
        // The subject comes from the text bindShareList displayed. The activity closes only when
        // ShareDelegate reports true; otherwise it stays open for another choice.
        if (ShareDelegate.share(this, shareType, shareLayoutSubject.getText().toString(), shareJsonData)) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void addTransitionListener() {
        // Before API 21 the list gets no slide-in animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        final Transition transition = getWindow().getSharedElementEnterTransition();
        // Without an image the list animates at once; with an image it waits for the
        // shared-element enter transition's callback.
        if (shareImagePath == null) {
            ViewsAnimator.getTranslateAnim(shareListWrapper, 150.0f, 250).start();
        } else {
            transition.addListener(getTransitionListener());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Transition.TransitionListener getTransitionListener() {
        // Starts the same list animation as the no-image path, but from the transition callback,
        // so the list moves only after the image transition begins.
        return new TransitionListenerAdapter() {
            @Override
            public void onIgnoreErrorAnimationStart() {
                super.onIgnoreErrorAnimationStart();
                ViewsAnimator.getTranslateAnim(shareListWrapper, 150.0f, 250).start();
            }
        };
    }

}
