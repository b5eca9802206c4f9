/*
 * Top toolbar for the main screen: it swaps its title image and right-hand menu icon to match the
 * selected bottom page, and shows notification dots. initToolbar inflates the layout and sets up
 * two fading ImageSwitchers. setPageToolbar then picks a PageType by index from
 * BottomMenuService's active list, calls the matching show method and refreshes the dots through
 * UserService. Hamburger and menu taps publish string events on the ApplicationEventBus rather
 * than acting directly. currentPage is the state that setPageToolbar and
 * refreshToolbarNotification both read to choose the icon and the badge.
 */
package com.valralin.sol.ui.views.toolbars;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.valralin.sol.R;
import com.valralin.sol.model.Notification;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.service.BottomMenuService.PageType;
import com.valralin.sol.service.UserService;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol_core.service.rx.ApplicationEventBus;
import com.valralin.sol_core.util.LogUtil;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;

@EView
public class MainToolBar extends Toolbar {
    private static final String TAG = LogUtil.makeLogTag(MainToolBar.class);

    /**
     * Event keys sent with the value true when the menu icon is tapped on the tip, report or
     * community page.
     */
    public static final String APPEVENT_OPEN_TIP_REPOSITORY = "appevent_open_tip_repository";
    public static final String APPEVENT_OPEN_REPORT_REPOSITORY = "appevent_open_report_repository";
    public static final String APPEVENT_OPEN_COMMUNITY_REPOSITORY = "appevent_open_community_repository";

    @Bean
    protected ApplicationEventBus appEventBus;
    @Bean
    protected UserService userService;

    private ImageSwitcher toolbarTitleSwitcher;
    private ImageSwitcher toolbarMenuSwitcher;

    /**
     * Null until the first setPageToolbar call, so that first call never takes the early return.
     */
    private PageType currentPage = null;

    public MainToolBar(Context context) {
        super(context);
    }

    public MainToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs appEventBus and userService to be set first, because the listeners and the closing
     * setPageToolbar(0) use them.
     */
    @AfterInject
    protected void initToolbar() {
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_main, this, true);

        toolbarTitleSwitcher = (ImageSwitcher) findViewById(R.id.toolbar_logo);
        // Each switcher holds two views made by its factory and alternates between them on every
        // setImageResource; title views are fixed at 86.67 by 40 dp.
        toolbarTitleSwitcher.setFactory(() -> {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) DimenUtil.convertDpToPx(getContext(), 86.67f),
                    (int) DimenUtil.convertDpToPx(getContext(), 40f)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        });

        findViewById(R.id.toolbar_menu_hamburg).setOnClickListener(
                v -> appEventBus.send("appevent_set_drawer", true));

        toolbarMenuSwitcher = (ImageSwitcher) findViewById(R.id.toolbar_menu_icon);
        toolbarMenuSwitcher.setFactory(() -> {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        });

        // Both switchers share these two 300 ms fades, so an image change fades the old view out
        // while the new one fades in.
        Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setDuration(300);

        Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setDuration(300);

        toolbarTitleSwitcher.setInAnimation(in);
        toolbarTitleSwitcher.setOutAnimation(out);
        toolbarMenuSwitcher.setInAnimation(in);
        toolbarMenuSwitcher.setOutAnimation(out);

        setPageToolbar(0);
    }

    /**
     * position indexes the list of currently active page types, so one index can mean a different
     * page when that list changes, and an index outside it fails in List.get. Choosing the page
     * already shown returns before any image or badge work, and a type outside the four handled
     * ones throws.
     */
    public void setPageToolbar(int position) {
        List<PageType> pages = BottomMenuService.getActivePageTypes(getContext());
        PageType type = pages.get(position);

        if (currentPage == type) return;

        currentPage = type;

        if (PageType.TIP.equals(currentPage)) {
            showTipToolbar();
        } else if (PageType.REPORT.equals(currentPage)) {
            showReportToolbar();
        } else if (PageType.COMMUNITY.equals(currentPage)) {
            showCommunityToolbar();
        } else if (PageType.STORE.equals(currentPage)) {
            showStoreToolbar();
        } else {
            throw new RuntimeException("wrong toolbar position");
        }

        refreshToolbarNotification();
    }

    private void showTipToolbar() {
        toolbarTitleSwitcher.setImageResource(R.drawable.icon_logo);
        setToolbarMenu(R.drawable.icon_toolbar_scrap, view ->
                appEventBus.send(APPEVENT_OPEN_TIP_REPOSITORY, true));
    }

    private void showReportToolbar() {
        toolbarTitleSwitcher.setImageResource(R.drawable.icon_main_title_report);
        setToolbarMenu(R.drawable.icon_toolbar_repository, view ->
                appEventBus.send(APPEVENT_OPEN_REPORT_REPOSITORY, true));
    }

    private void showCommunityToolbar() {
        toolbarTitleSwitcher.setImageResource(R.drawable.icon_main_title_community);
        setToolbarMenu(R.drawable.icon_toolbar_history, view ->
                appEventBus.send(APPEVENT_OPEN_COMMUNITY_REPOSITORY, true));
    }

    private void showStoreToolbar() {
        toolbarTitleSwitcher.setImageResource(R.drawable.icon_main_title_store);
        setToolbarMenu(-1, null);
    }

    /**
     * A drawableId of zero or less hides the icon. The listener is replaced first either way, so
     * the store page's null listener clears the previous page's click action.
     */
    private void setToolbarMenu(int drawableId, OnClickListener onClickListener) {
        toolbarMenuSwitcher.setOnClickListener(onClickListener);

        if (drawableId > 0) {
            toolbarMenuSwitcher.setImageResource(drawableId);
            toolbarMenuSwitcher.setVisibility(VISIBLE);
        } else {
            toolbarMenuSwitcher.setVisibility(GONE);
        }
    }

    /**
     * With no user, both badges keep their current state. The hamburger dot shows when a
     * PREFERENCE notification exists or the new count is above zero. The menu dot follows the
     * repository type that matches currentPage and is hidden on the store page.
     */
    public void refreshToolbarNotification() {
        if (userService.getUser() == null) {
            return;
        }

        setToolbarHamburgNotification(
                userService.containNotificationType(Notification.Type.PREFERENCE)
                        || userService.getUser().getNewCount() > 0);

        if (PageType.TIP.equals(currentPage)) {
            setToolbarMenuNotification(
                    userService.containNotificationType(Notification.Type.TIP_REPOSITORY));
        } else if (PageType.REPORT.equals(currentPage)) {
            setToolbarMenuNotification(
                    userService.containNotificationType(Notification.Type.REPORT_REPOSITORY));
        } else if (PageType.COMMUNITY.equals(currentPage)) {
            setToolbarMenuNotification(
                    userService.containNotificationType(Notification.Type.COMMUNITY_REPOSITORY));
        } else {
            setToolbarMenuNotification(false);
        }
    }

    private void setToolbarHamburgNotification(boolean isVisible) {
        findViewById(R.id.toolbar_main_notification).setVisibility(isVisible ? VISIBLE : GONE);
    }

    private void setToolbarMenuNotification(boolean isVisible) {
        findViewById(R.id.toolbar_menu_noti_icon).setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Screen position of the menu icon with the status bar height added to y; for example, a y of
     * 20 px and a 24 px status bar give 44.
     */
    public Point getTutorialHighlightPoint() {
        Point p = DimenUtil.getLocationOnScreen(toolbarMenuSwitcher);
        p.y += DimenUtil.getStatusBarHeight(getContext());
        return p;
    }
}
