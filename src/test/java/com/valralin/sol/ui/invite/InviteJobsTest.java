/*
 * Robolectric tests of the invite-friend screen against the test server. Each test signs up an
 * inviter and then a friend who uses the inviter's invite id. It opens the invite screen from the
 * main screen's side menu and waits for the joined count before tapping the share button. With the
 * default language the invite goes out as a Kakao feed template. With Japanese chosen and a LINE
 * launcher registered in the shadow package manager, the same button starts a LINE view intent
 * instead.
 */
package com.valralin.sol.ui.invite;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.FeedTemplate;
import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol_core.util.LocalizeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.valralin.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest extends AppTestBase {

    @Test
    public void showsJoinedCountAndInvitesThroughKakao() throws Exception {
        JSONObject user = inviterWithOneFriend();
        InviteFriendActivity_ invite = openInvite();
        TextView joined = invite.findViewById(R.id.invite_friend_joined_count);
        // The count is filled in asynchronously, so the test waits for the formatted string with
        // arguments 1 and 10 rather than asserting at once.
        await(() -> app.getString(R.string.invite_joined_friend_unit, 1, 10).equals(joined.getText().toString()));
        assertEquals(user.getString("inviteDescription"),
                ((TextView) invite.findViewById(R.id.invite_friend_description)).getText().toString());

        invite.findViewById(R.id.invite_connect_kakao).performClick();

        List<FeedTemplate> sent = KakaoLinkService.getInstance().getSentTemplates();
        // Taking the last sent template keeps the check tied to this click, even if the service
        // holds earlier sends.
        FeedTemplate template = sent.get(sent.size() - 1);
        assertEquals(user.getString("inviteMessage"), template.getContentObject().getTitle());
        assertEquals(user.getString("inviteUrl"), template.getContentObject().getLink().getWebUrl());
    }

    @Test
    public void japaneseInvitesThroughLine() throws Exception {
        JSONObject user = inviterWithOneFriend();
        // The language is set before openInvite builds the activities, so the screens are created
        // with Japanese already chosen.
        LocalizeUtil.setPrefLanguage(app, "ja");
        ResolveInfo line = new ResolveInfo();
        line.activityInfo = new ActivityInfo();
        line.activityInfo.packageName = "jp.naver.line.android";
        line.activityInfo.name = "jp.naver.line.android.Launcher";
        // Registering a launcher activity for the LINE package makes a launcher query for that
        // package resolve in the shadow package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("jp.naver.line.android"), line);
        InviteFriendActivity_ invite = openInvite();
        TextView joined = invite.findViewById(R.id.invite_friend_joined_count);
        // Any count text shows the user data has arrived; the click before that point would act on
        // an empty screen.
        await(() -> joined.getText().length() > 0);

        invite.findViewById(R.id.invite_connect_kakao).performClick();

        Intent sent = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("line://msg/text/" + URLEncoder.encode(user.getString("inviteMessage") + "\n\n"
                + user.getString("inviteUrl"), "utf-8"), sent.getDataString());
    }

    /** Signs up, then a friend signs up with the user's invite id; answers the user as stored. */
    private JSONObject inviterWithOneFriend() throws Exception {
        // The user object under result.user of the sign-up answer supplies the invite id, message,
        // URL and description that the tests compare.
        JSONObject user = new JSONObject(signUp("mina@sol.test", "mina")).getJSONObject("result").getJSONObject("user");
        FormBody friend = new FormBody.Builder().add("loginType", "EMAIL").add("uniqId", "jisu@sol.test")
                .add("password", "secret").add("nickname", "jisu").add("inviteId", user.getString("inviteId")).build();
        // A second sign-up carrying the inviter's inviteId links the friend to the inviter; the
        // response is only closed, never read.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/me").post(friend).build()).execute().close();
        return user;
    }

    /** Starts the main screen and opens the invite screen from its side menu. */
    private InviteFriendActivity_ openInvite() throws Exception {
        // setup() takes the main activity through create, start, postCreate, resume and visible in
        // one call.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        RecyclerView nav = main.findViewById(R.id.main_nav_recyclerview);
        Menu menu = ((NavigationView) main.findViewById(R.id.main_nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.nav_invite_friend) {
                // Adapter position 0 is the drawer header, so menu item i sits at position i + 1.
                nav.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            }
        }
        // The drawer click queued the start of the invite screen, and startNext hands it back as a
        // running activity.
        return startNext(main);
    }
}
