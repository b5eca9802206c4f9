/*
 * Walks the user through six migration help pages in a ViewPager and, from the last page, asks for
 * storage permissions before opening the messenger and closing. bindContentLayout wires up the
 * pager, its indicator, the arrow navigation and the bottom text switcher, which also acts as the
 * next button. The switcher's tag holds the position whose icon animation last ran. The page
 * listeners compare against that tag to skip repeats, reset the outgoing icon and switch the
 * button label between next and go-to-messenger. bindContentLayout must run after the view fields
 * are bound.
 */
package com.valralin.sol.ui.migration.help;

import android.Manifest;
import android.animation.Animator;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.BaseTextSwitcher;
import com.valralin.sol.ui.views.pager.ArrowNavigatorView;
import com.valralin.sol.ui.views.pager.CirclePageIndicator;
import com.valralin.sol.util.ActionUtil;
import com.valralin.sol.util.animator.MigrationAnimator;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.service.permission.PermissionListener;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.animator.BaseAnimatorUtil;
import com.valralin.sol_core.view.pager.BasePagerAdapter;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_migration_help)
public class MigrationHelpActivity extends BaseActivity<MigrationHelpPresenter> implements MigrationHelpView {

    private static final String TAG = LogUtil.makeLogTag(MigrationHelpActivity.class);

    /**
     * Request code passed to setRuntimePermissions, and also handed to onError when storage access
     * is refused.
     */
    private static final int PERMISSION_STORAGE = 0;

    @ViewById(R.id.migration_parallax_container) protected ViewPager parallaxViewPager;
    @ViewById(R.id.migration_bottom_switcher) protected BaseTextSwitcher bottomTextSwitcher;
    @ViewById(R.id.migration_parallax_indicator) protected CirclePageIndicator pageIndicator;
    @ViewById(R.id.migration_parallax_arraw_navigation) protected ArrowNavigatorView pagerArrowNavigation;

    /**
     * Icon appear animation that is currently running, kept so a page change can cancel it before
     * starting the next one; null when none is pending.
     */
    private Animator animator;

    @Override
    protected void onCreatePresenter(@Bean MigrationHelpPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void bindContentLayout() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.bg_migartion_help));
        }

        // The six layouts map to pages 0 to 5, so page 5 is the last page, which onClickNext and
        // afterPagedAnimation treat specially.
        parallaxViewPager.setAdapter(
                new MigrationHelpAdapter(
                        this,
                        R.layout.inc_migration_help_0,
                        R.layout.inc_migration_help_1,
                        R.layout.inc_migration_help_2,
                        R.layout.inc_migration_help_3,
                        R.layout.inc_migration_help_4,
                        R.layout.inc_migration_help_5
                )
        );

        parallaxViewPager.addOnPageChangeListener(new BasePagerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Runs while the switcher tag still holds the outgoing page, so the outgoing
                // page's icon is the one handed back to the scale animator.
                initPageAnimation();
            }

            @Override
            public void onIdlePageSelected(int position) {
                super.onIdlePageSelected(position);

                // Starts the appear animation and label update for the page the pager settled on.
                afterPagedAnimation(position);
            }
        });

        // Only pages that contain migration_help_animation_frame get the parallax; other pages are
        // left unchanged. The frame is shifted by twice the page offset in page widths, e.g. at
        // position 0.5 it moves one full page width inside its page, so it slides at a different
        // speed than the page around it.
        parallaxViewPager.setPageTransformer(true, (view, position) -> {

            if (view == null) {
                return;
            }

            RelativeLayout frame = (RelativeLayout) view.findViewById(R.id.migration_help_animation_frame);

            if (frame == null) {
                return;
            }

            ViewCompat.setTranslationX(frame, position * 2 * view.getWidth());

        });

        pageIndicator.setViewPager(parallaxViewPager);

        bottomTextSwitcher.initAnimation(0);
        bottomTextSwitcher.setFactory(R.style.font_15_ffffff,
                Gravity.CENTER,
                Gravity.CENTER);

        // Sets the first page's label and icon animation. With no tag yet, the previous position
        // counts as 0 and nothing returns early; afterwards the tag is 0.
        afterPagedAnimation(0);

        pagerArrowNavigation.setPager(parallaxViewPager);
    }

    @Click(R.id.migration_bottom_switcher)
    public void onClickNext(View view) {
        int currentPage = parallaxViewPager.getCurrentItem();

        // Page 5 is the last page, so instead of advancing, the button requests both storage
        // permissions and leaves the pager where it is.
        if(currentPage == 5) {
            setRuntimePermissions(PERMISSION_STORAGE, new PermissionListener() {
                @Override
                public void onPermissionDenied(int requestCode, String[] perms) {
                    onError(getString(R.string.denied_permission_storage), PERMISSION_STORAGE);
                }

                @Override
                public void onPermissionAllowed(int requestCode) {
                    try {
                        // Go Messenger
                        ActionUtil.goMessenger(MigrationHelpActivity.this);
                        finish();

                    } catch (Exception e) {
                        // ActionUtil.goMessenger reports a missing messenger app through this
                        // exception message; any other failure gets the generic error alert, and
                        // the activity stays open.
                        if ("not_install_messenger".equals(e.getMessage())) {
                            AlertUtil.defaultAlert(MigrationHelpActivity.this,
                                    getString(R.string.migration_not_install_messenger));
                            return;
                        }
                        AlertUtil.defaultAlert(MigrationHelpActivity.this,
                                getString(R.string.err_unknown));
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

            return;
        }

        // currentPage + 1 never exceeds 5 here, because page 5 returns above.
        parallaxViewPager.setCurrentItem(currentPage + 1);
    }

    @Click(R.id.migration_close_layout)
    public void onClickClose() {
        finish();
    }

    private void initPageAnimation() {
        // afterPagedAnimation sets the tag before any page change, so it names the page being
        // left.
        int currentPosition = (int) bottomTextSwitcher.getTag();

        // Icon ids follow the pattern migration_help_image_icon_N and are resolved by name at
        // runtime; a page whose icon is not found is skipped.
        ImageView icon = (ImageView)
                parallaxViewPager.findViewById(
                        getResources().getIdentifier(
                                "migration_help_image_icon_" + currentPosition,
                                "id",
                                getPackageName())
                );

        // An icon whose scale is zero is skipped, so only an icon that has appeared is passed back
        // to initScaleAnimator.
        if (icon != null && ViewCompat.getScaleX(icon) != 0) {
            BaseAnimatorUtil.initScaleAnimator(icon, true);
        }
    }

    private void afterPagedAnimation(int position) {
        int previousPosition = 0;
        try {
            // If the position matches the last one, the label and animation already fit this page,
            // so nothing restarts.
            if(bottomTextSwitcher.getTag() != null) {
                previousPosition = (int) bottomTextSwitcher.getTag();
                if(position == previousPosition) {
                    return;
                }
            }

            // Cancelling mid-animation can leave the previous icon partly scaled, so
            // initPageAnimation runs for the tagged page before the new animation starts.
            if(animator != null) {
                animator.cancel();
                animator = null;

                initPageAnimation();
            }

            ImageView icon = (ImageView)
                    parallaxViewPager.findViewById(
                            getResources().getIdentifier(
                                    "migration_help_image_icon_" + position,
                                    "id",
                                    getPackageName()));

            if(icon != null) {
                animator = MigrationAnimator.getAppearIconAnim(icon);
                animator.start();
            }

            // The label goes back to next when leaving page 5 or on page 0, e.g. going from 5 back
            // to 4; moves between middle pages keep the current text.
            if(previousPosition == 5 || position == 0) {
                bottomTextSwitcher.setText(getString(R.string.next));
            }

            if(position == 5) {
                bottomTextSwitcher.setText(getString(R.string.migration_go_messenger));
            }

            // Recorded last, so the early return above and initPageAnimation see this page next
            // time.
            bottomTextSwitcher.setTag(position);
        } catch (Exception e) { }
    }
}
