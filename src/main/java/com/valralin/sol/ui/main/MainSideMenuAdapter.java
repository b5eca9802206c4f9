/*
 * Feeds the navigation drawer's RecyclerView: position 0 is a profile header, and the rows after
 * it are the items of the Menu given through setMenu. setMenu must come before layout, because
 * getItemCount reads it, and setDrawer must come before the header's first bind, because that bind
 * adds a listener to the drawer. The header shows the avatar, nickname, coins and notification
 * count, and pops a "new" icon when the drawer opens with unseen notifications. A menu row shows a
 * dot when UserService holds the notification type mapped from its item id. Clicks go to
 * parentView.
 */
package com.valralin.sol.ui.main;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.model.Notification;
import com.valralin.sol.service.UserService;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol.util.UrlUtil;
import com.valralin.sol.util.animator.HomeAnimator;
import com.valralin.sol.util.image.transformation.CircularFrameTransformation;
import com.valralin.sol_core.service.NetworkImageService;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerAdapterImpl;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MainSideMenuAdapter extends BaseRecyclerAdapterImpl<MainView, MenuItem> {
	/**
	 * Common base type, so onCreateViewHolder can return either holder.
	 */
	public class NavigatorViewHolder extends RecyclerView.ViewHolder {
		public NavigatorViewHolder(View itemView) {
			super(itemView);
		}
	}

	public class NavigatorHeaderViewHolder extends NavigatorViewHolder {
		/**
		 * Given the status bar height in bindHeaderViewHolder.
		 */
		private View fakeStatusBar;
		private ImageView headerProfileImage;
		private TextView headerProfileName;
		private TextView headerCoin;
		private RelativeLayout headerNotificationLayout;
		private ImageView headerNotificationNewIcon;
		private TextView headerNotification;

		public NavigatorHeaderViewHolder(View itemView) {
			super(itemView);
			fakeStatusBar = itemView.findViewById(R.id.inc_main_nav_header_statusbar_fakeview);
			headerProfileImage = (ImageView) itemView.findViewById(R.id.inc_main_nav_header_profile_image);
			headerProfileName = (TextView) itemView.findViewById(R.id.inc_main_nav_header_profile_name);
			headerCoin = (TextView) itemView.findViewById(R.id.inc_main_nav_header_coin);
			headerNotificationLayout = (RelativeLayout) itemView.findViewById(R.id.inc_main_nav_header_noti_layout);
			headerNotificationNewIcon = (ImageView) itemView.findViewById(R.id.inc_main_nav_header_noti_new_icon);
			headerNotification = (TextView) itemView.findViewById(R.id.inc_main_nav_header_noti);
		}
	}

	public class NavigatorMenuViewHolder extends NavigatorViewHolder {
		private ImageView navigatorIcon;
		private TextView navigatorName;
		private ImageView navigatorNotiIcon;

		public NavigatorMenuViewHolder(View itemView) {
			super(itemView);
			navigatorIcon = (ImageView) itemView.findViewById(R.id.row_main_nav_icon);
			navigatorName = (TextView) itemView.findViewById(R.id.row_main_nav_name);
			navigatorNotiIcon = (ImageView) itemView.findViewById(R.id.row_main_nav_noticircle);
		}
	}

	private static final String TAG = LogUtil.makeLogTag(MainSideMenuAdapter.class);

	/**
	 * View type ids. Only position 0 uses ROW_HEADER.
	 */
	private static final int ROW_BASE = 0;
	private static final int ROW_HEADER = 1;

	@Bean protected UserService userService;

	@RootContext protected Context context;

	private Menu menu;
	private DrawerLayout parentDrawer;
	/**
	 * Created on the first header bind and kept. Its non-null value stops later binds from adding
	 * another listener to the drawer.
	 */
	private DrawerLayout.DrawerListener drawerListener;

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public void setDrawer(DrawerLayout drawerLayout) {
		this.parentDrawer = drawerLayout;
	}

	@Override
	public int getItemCount() {
		// The extra item is the header row.
		return menu.size() + 1;
	}

	@Override
	public MenuItem getItem(int position) {
		// The header has no MenuItem, and position p maps to menu index p - 1, so position 3
		// returns item 2.
		if (position == 0) {
			return null;
		}
		return menu.getItem(position - 1);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == ROW_HEADER) {
			// context must be an Activity, because its layout inflater is used.
			return new NavigatorHeaderViewHolder(((Activity) context).getLayoutInflater().inflate(R.layout.row_main_nav_header, parent, false));
		}

		return new NavigatorMenuViewHolder(((Activity) context).getLayoutInflater().inflate(R.layout.row_main_nav, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Without a user, nothing is bound and rows stay as inflated.
		if (userService.getUser() == null) {
			return;
		}

		if (holder instanceof NavigatorHeaderViewHolder) {
			bindHeaderViewHolder((NavigatorHeaderViewHolder) holder);
		} else {
			bindMenuViewHolder((NavigatorMenuViewHolder) holder, getItem(position));
		}
	}

	private void bindHeaderViewHolder(NavigatorHeaderViewHolder holder) {
		holder.fakeStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getStatusBarHeight(context)));
		new NetworkImageService.Builder()
				.with(context)
				.into(holder.headerProfileImage)
				.url(userService.getUser().getAvatarUrl(context))
				.transformation(new CircularFrameTransformation())
				.fitXY(true)
				.centerCrop(true)
				.build();
		holder.headerProfileImage.setOnClickListener(view -> parentView.openProfile());
		holder.headerProfileName.setText(userService.getUser().getNickname());
		holder.headerCoin.setText(context.getResources().getString(R.string.profile_coin, userService.getUser().getEnergy()));
		holder.headerNotification.setText(context.getResources().getString(R.string.profile_notification, userService.getUser().getNewCount()));

		holder.headerNotificationLayout.setOnClickListener(view -> new IntentRouter.OpenWebViewBuilder()
				.set(UrlUtil.parseNotification(context))
				.setTitle(context.getString(R.string.notification_title))
				.enableClose(true)
				.open(context)
		);
		// The icon is scaled to zero on each bind, so it stays hidden until the open animation
		// runs.
		ViewCompat.setScaleX(holder.headerNotificationNewIcon, 0);
		ViewCompat.setScaleY(holder.headerNotificationNewIcon, 0);
		if (drawerListener != null) {
			return;
		}

		drawerListener = new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// The icon is animated only when a user is present with at least one new
				// notification.
				if (userService.availableUser() && userService.getUser().getNewCount() > 0) {
					HomeAnimator.getAppearNotificationAnim(holder.headerNotificationNewIcon).start();
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Closing the drawer fades the icon out by setting alpha to zero.
				ViewCompat.setAlpha(holder.headerNotificationNewIcon, 0);
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		};

		parentDrawer.addDrawerListener(drawerListener);
	}

	private void bindMenuViewHolder(NavigatorMenuViewHolder holder, MenuItem item) {
		holder.itemView.setOnClickListener(view -> parentView.onItemClickListener(item));
		holder.navigatorIcon.setImageDrawable(item.getIcon());
		holder.navigatorName.setText(item.getTitle());
		// Reset to GONE first, because recycled holders would otherwise keep a previous row's dot.
		holder.navigatorNotiIcon.setVisibility(View.GONE);

		if (userService.containNotificationType(getNotificationKey(item))) {
			holder.navigatorNotiIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps four menu ids to notification types. Any other item gets null, which is then passed to
	 * containNotificationType.
	 */
	private Notification.Type getNotificationKey(MenuItem item) {
		if (item.getItemId() == R.id.nav_add_chat) {
			return Notification.Type.ADD_CHAT;
		}
		if (item.getItemId() == R.id.nav_manage_your) {
			return Notification.Type.MANAGE_YOUR;
		}
		if (item.getItemId() == R.id.nav_invite_friend) {
			return Notification.Type.INVITE_FRIEND;
		}
		if (item.getItemId() == R.id.nav_preference) {
			return Notification.Type.PREFERENCE;
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return ROW_HEADER;
		}

		return ROW_BASE;
	}
}
