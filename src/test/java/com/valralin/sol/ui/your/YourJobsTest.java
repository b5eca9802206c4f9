/*
 * Drives the partner screens end to end under Robolectric against the test server. Each test signs
 * up, may seed a partner straight through the HTTP API, opens the partner list from the main
 * screen's side menu, then works the add or edit screen. A finished activity's result is not
 * delivered by itself here, so each test hands the form screen's result back to the list activity
 * with receiveResult and idles the main looper. Only then does it check both the list row and what
 * the server stored. The manage field, set by openManageYour, is read by every list helper, so
 * openManageYour must run first.
 */
package com.valralin.sol.ui.your;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.model.Your;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol.ui.your.add.AddYourActivity_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.valralin.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YourJobsTest extends AppTestBase {
    /**
     * callServer logs in with this address, so it must be the one each test signs up with.
     */
    private static final String EMAIL = "mina@sol.test";

    /**
     * Null until openManageYour sets it; list, rowName and openRow all read it.
     */
    private ManageYourActivity_ manage;

    @Test
    public void listLoadsFromServer() throws Exception {
        signUp(EMAIL, "mina");
        seedYour("민수");

        openManageYour();

        // Position 0 is not a partner (the add test taps it to open the empty form), so one seeded
        // partner gives 2 rows and the partner sits at position 1.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("민수", rowName(1));

        // Turned, the screen keeps one list.
        ActivityController<ManageYourActivity_> turned = Robolectric.buildActivity(ManageYourActivity_.class, manage.getIntent()).setup();
        // recreate rebuilds the activity from its saved state; a fragment added again on top of
        // the restored one would make the count below 2.
        turned.recreate();
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.manage_your_frame).count());
    }

    @Test
    public void addingChecksTheFormThenSaves() throws Exception {
        signUp(EMAIL, "mina");
        openManageYour();
        // With no partners yet, position 0 is the only row and it opens the add form; it is also
        // why openManageYour's wait for a non-empty list ends.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        AddYourActivity_ add = startNext(manage);

        add.findViewById(R.id.add_your_avatar_btn).performClick();
        // Runs the posted dialog show so the fragment can be found under its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView avatars = dialog.getView().findViewById(R.id.avatar_recyclerview);
        // The avatar list fills asynchronously, so the test waits for all 12 entries.
        await(() -> avatars.getAdapter().getItemCount() == 12);
        avatars.measure(0, 0);
        // findViewHolderForAdapterPosition only finds holders of laid-out children, so without
        // measure and layout position 4 would give null.
        avatars.layout(0, 0, 1080, 1920);
        // Position 4 is picked here and comes back as avatar 4 in the saved JSON below.
        avatars.findViewHolderForAdapterPosition(4).itemView.performClick();
        dialog.getView().findViewById(R.id.avatar_change_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Each save is refused with the message of the first field that fails, in this order:
        // nickname, birth year (1800 refused, 1993 passes), relation, then the lover's relation
        // day (20201301 refused, 20200101 saved).
        save(add, R.string.err_invalid_nickname);
        input(add, R.id.add_your_name, "지수");
        input(add, R.id.add_your_birth, "1800");
        save(add, R.string.err_invalid_birthyear);
        input(add, R.id.add_your_birth, "1993");
        save(add, R.string.err_invalid_relation);
        // The relation buttons take their view ids from the enum, so LOVER is clicked by its own
        // id.
        add.findViewById(Your.RelationType.LOVER.getId()).performClick();
        input(add, R.id.add_your_relation_day, "20201301");
        save(add, R.string.err_invalid_relationday_lover);
        input(add, R.id.add_your_relation_day, "20200101");
        add.findViewById(R.id.add_your_btn).performClick();
        await(add::isFinishing);
        // Hands the finished form's result code and intent to the list activity's
        // onActivityResult; idling then lets the list reload.
        shadowOf(manage).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("지수", rowName(1));
        JSONObject saved = serverYours().getJSONObject(0);
        assertEquals("지수", saved.getString("nickname"));
        assertEquals("LOVER", saved.getString("relationType"));
        assertEquals("20200101", saved.getString("relationday"));
        assertEquals(4, saved.getInt("avatar"));
    }

    @Test
    public void editingUpdatesItsRow() throws Exception {
        signUp(EMAIL, "mina");
        seedYour("민수");
        openManageYour();
        AddYourActivity_ edit = openRow();
        assertEquals("민수", ((EditText) edit.findViewById(R.id.add_your_name)).getText().toString());
        // Only the row holding the partner's relation has it checked.
        assertEquals(-1, ((RadioGroup) ((ViewGroup) edit.findViewById(R.id.add_your_relation_radiogroup)).getChildAt(1))
                .getCheckedRadioButtonId());

        input(edit, R.id.add_your_name, "민호");
        edit.findViewById(R.id.add_your_btn).performClick();
        await(edit::isFinishing);
        shadowOf(manage).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("민호", rowName(1));
        assertEquals("민호", serverYours().getJSONObject(0).getString("nickname"));
    }

    @Test
    public void deletingAfterConfirmationRemovesItsRow() throws Exception {
        signUp(EMAIL, "mina");
        seedYour("민수");
        openManageYour();
        AddYourActivity_ edit = openRow();

        edit.findViewById(R.id.add_your_delete_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.confirm_delete_your), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(edit::isFinishing);
        shadowOf(manage).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // Only the non-partner row at position 0 is left.
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(0, serverYours().length());
    }

    /** Starts the main screen, opens the partner list from its side menu and waits for the list. */
    private void openManageYour() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        RecyclerView nav = main.findViewById(R.id.main_nav_recyclerview);
        Menu menu = ((NavigationView) main.findViewById(R.id.main_nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.nav_manage_your) {
                // Menu item i is shown at adapter position i + 1 of the drawer's list, which holds
                // one row ahead of the menu items.
                nav.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            }
        }
        manage = startNext(main);
        // list() is null until the list fragment's view exists, so it is checked before the count.
        await(() -> list() != null && list().getAdapter().getItemCount() > 0);
    }

    /** Taps the first partner of the list and creates the edit screen it starts. */
    private AddYourActivity_ openRow() throws Exception {
        // Position 1 is the first partner, position 0 the add row.
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return startNext(manage);
    }

    private RecyclerView list() {
        return manage.findViewById(R.id.manage_your_recyclerview);
    }

    private String rowName(int position) {
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_your_subject))
                .getText().toString();
    }

    private static void input(AddYourActivity_ add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    /** Taps save and expects the form to be refused with the message. */
    private void save(AddYourActivity_ add, int message) {
        add.findViewById(R.id.add_your_btn).performClick();
        // Each refusal shows an AlertDialog, and the latest one is read for its message.
        assertEquals(app.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private void seedYour(String nickname) throws Exception {
        // Seeds a FRIEND born 1991 with avatar 2, posted to /your from a separate session.
        callServer("/your", new FormBody.Builder().add("nickname", nickname).add("birthYear", "1991")
                .add("relationType", "FRIEND").add("avatar", "2").build());
    }

    private JSONArray serverYours() throws Exception {
        // The GET answer holds the list under result.yours.
        return new JSONObject(callServer("/your", null)).getJSONObject("result").getJSONArray("yours");
    }

    /** Calls the user's API on the server from another session (GET without a form). */
    private String callServer(String path, FormBody form) throws Exception {
        OkHttpClient http = new OkHttpClient();
        Response login = http.newCall(new Request.Builder().url(server.url() + "/api/me/login").post(new FormBody.Builder()
                .add("loginType", "EMAIL").add("uniqId", EMAIL).add("password", "secret").build()).build()).execute();
        // Each call logs in afresh with password secret and takes the user id from result.user.id
        // for the URL.
        String uid = new JSONObject(login.body().string()).getJSONObject("result").getJSONObject("user").getString("id");
        Request.Builder request = new Request.Builder().url(server.url() + "/api/" + uid + path)
                .header("Cookie", login.header("Set-Cookie").split(";")[0]);
        // A null form sends a GET, any other a POST of that form.
        return http.newCall(form == null ? request.build() : request.post(form).build()).execute().body().string();
    }
}
