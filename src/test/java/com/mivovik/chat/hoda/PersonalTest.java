/*
 * Robolectric tests drive the personal tab of the main screen, and the screens it opens, against
 * the backend stub. They assert on views, started intents, toasts and the requests the stub
 * records. Each test signs in or opens the main activity through the base class helpers, then
 * clicks views directly and uses waitFor to poll until asynchronous loads settle. The field main
 * is set only by openMe or by the header test, and later steps read the personal fragment through
 * it. The row and dialog helpers force a layout pass or take the latest dialog, so assertions see
 * the current state.
 */
package com.mivovik.chat.hoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.mivovik.chat.hoda.activity.HodaAboutUsAct;
import com.mivovik.chat.hoda.activity.HodaMainActivity;
import com.mivovik.chat.hoda.activity.HodaPhotoAlbumAct;
import com.mivovik.chat.hoda.activity.HodaPhotoViewAct;
import com.mivovik.chat.hoda.activity.HodaSplashActivity;
import com.mivovik.chat.hoda.activity.HodaUserSelfAct;
import com.mivovik.chat.hoda.activity.account.HodaDiamondCenterAct;
import com.mivovik.chat.hoda.activity.account.HodaPersonalityDressedActivity;
import com.mivovik.chat.hoda.activity.account.HodaVipCenterAct;
import com.mivovik.chat.hoda.activity.msg.HodaAssistantChatAct;
import com.mivovik.chat.hoda.activity.userinfo.HodaUserInfoAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.service.HodaHeartService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.ui.dialog.MessageDialog;
import app.util.SessionManager;
import stubs.backend.BackendServer;

/** Personal tab, profiles, album, avatar frames, interests and feed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths for the two-line feed text
public class PersonalTest extends AppTestBase {

    /**
     * Main activity of the current test. It is set only by openMe or by the header test, and later
     * assertions read its personalFragment.
     */
    private HodaMainActivity main;

    /**
     * Clicks the tab item, then blocks until the fragment exists and is visible, so the returned
     * root view has its widgets inflated.
     */
    private View tapMeTab() {
        main.findViewById(R.id.action_tab_personal).performClick();
        waitFor("the personal tab", () -> main.personalFragment != null && main.personalFragment.isVisible());
        return main.personalFragment.getView();
    }

    private View openMe() {
        main = openMain();
        return tapMeTab();
    }

    /**
     * Signs in before the static start call, then builds the activity that the call queued,
     * through startNext.
     */
    private HodaUserSelfAct openProfile(long uid) {
        signIn();
        HodaUserSelfAct.start(uid, 1, null, null, "");
        return startNext(HodaUserSelfAct.class);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * Pops the next intent the application recorded as started. Each call consumes one, so a
     * second call yields the following intent or null.
     */
    private static Intent next() {
        return shadowOf(HodaApp.instance).getNextStartedActivity();
    }

    /**
     * Compares class names rather than Class objects, because the intent carries only a component
     * name.
     */
    private static void assertOpens(View root, int id, Class<?> screen) {
        click(root, id);
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the screen out, with the row (if any) scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling alone only requests a layout. The explicit measure and layout of the root make
        // the RecyclerView bind the row now, so findViewHolderForAdapterPosition does not return
        // null. A negative position skips the lookup and returns the laid-out list itself, so a
        // caller can read the text of the whole list.
        list.scrollToPosition(position);
        View root = list.getRootView();
        root.measure(makeMeasureSpec(root.getWidth(), EXACTLY), makeMeasureSpec(root.getHeight(), EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        return position < 0 ? list : list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts the most recent dialog, so it must run right after the click that shows a
     * MessageDialog. If any other dialog opened later, the cast would fail.
     */
    private static MessageDialog dialog() {
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void headerAndVipStateRefreshAtMostOnceIn10s() {
        Intent start = signIn();
        backend.grantVip(ME);
        backend.addDiamonds(ME, 30);
        // Built from the intent that signIn returned, after the grants, so the first account load
        // can already see them.
        main = Robolectric.buildActivity(HodaMainActivity.class, start).setup().get();
        View me = tapMeTab();
        assertEquals("Guest1001", text(me, R.id.tv_nickname));
        assertEquals("ID：1000001", text(me, R.id.tv_user_id));
        // 150 is the 120 the signed-in account holds, as the purchase tests assert, plus the 30
        // diamonds added above. Waiting for it confirms that the account request finished.
        waitFor("the refreshed balance", () -> "150".equals(text(me, R.id.tv_diamond)));
        assertEquals(main.getString(R.string.hoda_str_btn_renew), text(me, R.id.tv_control));

        // The test counts the fragment's disposables as its requests. An unchanged count after
        // leaving and returning means no second refresh went out within the ten seconds.
        int requests = main.personalFragment.disposables.size();
        main.findViewById(R.id.action_tab_home).performClick();
        tapMeTab();
        assertEquals(requests, main.personalFragment.disposables.size());
    }

    @Test
    public void dontDisturbAsksToTurnOnAndRestartsHeartbeatWhenOff() {
        View me = openMe();
        Checkable dontDisturb = me.findViewById(R.id.btn_dont_disturb);
        click(me, R.id.click_disturb);
        // The positive button is the declining choice here: the switch stays off, and the later
        // wait for a single save shows nothing was saved.
        dialog().positiveButton.performClick();
        assertFalse(dontDisturb.isChecked());

        click(me, R.id.click_disturb);
        dialog().negativeButton.performClick();
        waitFor("the saved mode", () -> backend.recorded("prefs").size() == 1);
        assertTrue(dontDisturb.isChecked());
        assertTrue(backend.recorded("prefs").get(0).toString().contains(":\"opened\""));

        while (shadowOf(HodaApp.instance).getNextStartedService() != null) ;
        // The loop above drains services started earlier, so the service read below must come from
        // switching the mode off.
        click(me, R.id.click_disturb);
        waitFor("the saved mode", () -> backend.recorded("prefs").size() == 2);
        assertTrue(backend.recorded("prefs").get(1).toString().contains(":\"closed\""));
        Intent service = shadowOf(HodaApp.instance).getNextStartedService();
        assertEquals(HodaHeartService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void searchRefusesBadIdsAndOpensTheFoundProfile() {
        View me = openMe();
        click(me, R.id.layout_about_us);
        // The search entry stays hidden until the version line on the about screen is tapped, so
        // the test waits for it to become visible.
        startNext(HodaAboutUsAct.class).findViewById(R.id.tv_version).performClick();
        waitFor("the search entry", () -> me.findViewById(R.id.layout_search_user).getVisibility() == View.VISIBLE);

        click(me, R.id.layout_search_user);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        EditText id = sheet.findViewById(R.id.et_user_id);
        // A five-digit id is refused with a field error before any lookup, as is a pasted id with
        // a letter.
        id.setText("20000");
        sheet.findViewById(R.id.btn_search).performClick();
        assertNotNull(id.getError());
        id.setText("2000001x"); // pasted: not all digits
        sheet.findViewById(R.id.btn_search).performClick();
        assertNotNull(id.getError());
        // A twenty-digit id is not refused locally. The toast shows eighteen digits, so the lookup
        // ran with a cut value.
        id.setText("99999999999999999999");
        sheet.findViewById(R.id.btn_search).performClick();
        waitFor("the not-found toast", () -> "user not found: 999999999999999999".equals(ShadowToast.getTextOfLatestToast()));
        // A failed lookup keeps the sheet open for another try.
        assertTrue(sheet.isShowing());

        // Spaces around a valid id are accepted. The sheet closes and the profile opens with the
        // trimmed id.
        id.setText(" 2000001 ");
        sheet.findViewById(R.id.btn_search).performClick();
        waitFor("the sheet to close", () -> !sheet.isShowing());
        assertEquals(2000001L, startNext(HodaUserSelfAct.class).viewedId);
    }

    @Test
    public void logoutAsksThenReturnsToTheSplash() {
        View me = openMe();
        click(me, R.id.layout_logout);
        // As with the mode switch, the positive button cancels, so the main activity keeps
        // running.
        dialog().positiveButton.performClick();
        assertFalse(main.isFinishing());

        click(me, R.id.layout_logout);
        // The negative button confirms: the main activity finishes, and the splash is the next
        // started screen.
        dialog().negativeButton.performClick();
        waitFor("the main screen to close", main::isFinishing);
        assertEquals(HodaSplashActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void shortcutsOpenTheirScreensAlbumAfterStorage() {
        View me = openMe();
        assertOpens(me, R.id.layout_userinfo, HodaUserInfoAct.class);
        assertOpens(me, R.id.lv_open, HodaVipCenterAct.class);
        assertOpens(me, R.id.btn_diamond, HodaDiamondCenterAct.class);
        assertOpens(me, R.id.btn_dressed, HodaPersonalityDressedActivity.class);
        assertOpens(me, R.id.layout_customer_feedback, HodaAssistantChatAct.class);
        // This entry starts a view intent, so the test checks its data rather than a component.
        click(me, R.id.layout_whatsApp);
        assertEquals("https://wa.me/+10000000000", next().getDataString());

        // Without storage permission, the first album tap only requests it. After the grant, the
        // same tap opens the account package's album screen, not the profile album imported above.
        click(me, R.id.btn_album);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        shadowOf(HodaApp.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertOpens(me, R.id.btn_album, com.mivovik.chat.hoda.activity.account.HodaPhotoAlbumAct.class);
    }

    @Test
    public void albumShowsPicturesAndPullToRefreshReloads() {
        HodaUserSelfAct profile = openProfile(2000001L);
        // Stopping the stub makes the first load fail, so the list holds only the empty row.
        backend.stop();
        profile.findViewById(R.id.btn_album).performClick();
        HodaPhotoAlbumAct album = startNext(HodaPhotoAlbumAct.class);
        waitFor("the failed load", () -> !album.refreshLayout.isRefreshing());
        RecyclerView list = album.findViewById(R.id.rv_resource);
        assertNotNull(row(list, 0).findViewById(R.id.iv_empty)); // the empty view, whose tap retries

        // Restarts the stub on the same port and signs in against it before the pull-to-refresh
        // reload.
        backend = BackendServer.start(18080);
        signIn();
        album.onRefresh();
        // Only three of the four items are pictures: tapping row 1 sends position 1 and three URLs
        // to the viewer.
        waitFor("the reloaded album", () -> list.getAdapter().getItemCount() == 4);
        click(row(list, 1), R.id.iv_main);
        Intent viewer = next();
        assertEquals(HodaPhotoViewAct.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("hdPosition", -1));
        assertEquals(3, viewer.getStringArrayListExtra("hdUrls").size());
    }

    @Test
    public void lockedFrameRefusedReachedOneWorn() {
        View me = openMe();
        click(me, R.id.btn_dressed);
        HodaPersonalityDressedActivity dressed = startNext(HodaPersonalityDressedActivity.class);
        RecyclerView list = dressed.findViewById(R.id.rv_dressed);
        waitFor("the frames", () -> list.getAdapter().getItemCount() == 7);
        // The first frame's row shows a price.
        assertTrue(textOf(row(list, 0)).contains("20$"));
        String locked = dressed.getString(R.string.hoda_str_level_not_reached);

        // Row 3 is above the user's level. It only raises the toast, and the avatar on the
        // personal tab keeps no frame background.
        row(list, 3).performClick();
        assertEquals(locked, ShadowToast.getTextOfLatestToast());
        assertNull(main.personalFragment.avatarView.getBackground());

        // Row 2 is reachable. It becomes the session's frame, its row is marked as being worn, and
        // the avatar on the personal tab gains a background.
        row(list, 2).performClick();
        waitFor("the worn frame", () -> "frame_2".equals(SessionManager.getInstance().getUserInfo().getAvatarFrameId()));
        assertTrue(textOf(row(list, 2)).contains(dressed.getString(R.string.hoda_str_appareling)));
        waitFor("the framed avatar", () -> main.personalFragment.avatarView.getBackground() != null);
        // The frame id is still frame_2 after a fresh sign-in, so the change outlived the
        // in-memory session.
        signIn();
        assertEquals("frame_2", SessionManager.getInstance().getUserInfo().getAvatarFrameId());
    }

    @Test
    public void interestsToggleAndSaveOnlyWithANickname() {
        View me = openMe();
        click(me, R.id.layout_userinfo);
        HodaUserInfoAct info = startNext(HodaUserInfoAct.class);
        RecyclerView settings = info.findViewById(R.id.rv_interest_setting);
        // Taps rows 0, 1, 2 and then 1 again. The second tap on row 1 deselects it, leaving rows 0
        // and 2, which the topic list shows as Music and Travel.
        for (int k : new int[]{0, 1, 2, 1}) {
            click(row(settings, k), R.id.tv_content);
        }
        assertEquals("Music\nTravel\n", textOf(row(info.findViewById(R.id.rv_interest_topic), -1)));

        // A blank nickname blocks saving with a field error. Only a non-blank nickname saves and
        // updates the personal tab.
        info.nicknameEdit.setText(" ");
        info.findViewById(R.id.title_bar_right_text).performClick();
        assertNotNull(info.nicknameEdit.getError());
        info.nicknameEdit.setText("Ravi");
        info.findViewById(R.id.title_bar_right_text).performClick();
        waitFor("the new nickname", () -> "Ravi".equals(text(me, R.id.tv_nickname)));
        // After a fresh sign-in the session holds the two chosen interests, so they were saved
        // together with the nickname.
        signIn();
        assertEquals(Arrays.asList("Music", "Travel"), SessionManager.getInstance().getUserInfo().getInterests());
    }

    @Test
    public void myAlbumAddsPreviewsAndDeletes() throws Exception {
        View me = openMe();
        shadowOf(HodaApp.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(me, R.id.btn_album);
        Activity album = startNext(com.mivovik.chat.hoda.activity.account.HodaPhotoAlbumAct.class);
        RecyclerView list = album.findViewById(R.id.rv_album);
        // Row 0 opens the picker, so two of the three items are pictures. The viewer later reports
        // the new picture at index 2.
        waitFor("my pictures", () -> list.getAdapter().getItemCount() == 3);

        row(list, 0).performClick();
        // A cancelled pick adds nothing. The next tap starts the picker again, and its OK result
        // carries one temporary file as a Photo.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        row(list, 0).performClick();
        File picked = File.createTempFile("picked", ".png");
        picked.deleteOnExit();
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(picked.getName(), Uri.fromFile(picked), picked.getPath()));
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        waitFor("the uploaded picture", () -> list.getAdapter().getItemCount() == 4);

        // The last row, 3, is the uploaded picture. Its viewer position is 2 because picture rows
        // are offset by the picker row.
        row(list, 3).performClick();
        Intent viewer = next();
        assertEquals(2, viewer.getIntExtra("hdPosition", -1));
        assertEquals(Uri.fromFile(picked).toString(), viewer.getStringArrayListExtra("hdUrls").get(2));
        // Deleting row 1 removes a picture, and the count returns to three.
        click(row(list, 1), R.id.btn_delete);
        waitFor("the deleted picture", () -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void feedShowsExpandsAndLikesOnce() {
        // Liked feeds are kept on the SessionManager instance, so they are cleared first to keep
        // earlier likes from affecting this test.
        SessionManager.getInstance().getLikedFeeds().clear();
        HodaUserSelfAct profile = openProfile(2000002L);
        RecyclerView list = profile.findViewById(R.id.rv_feed);
        // Eleven items: ten feed rows plus the load-more footer, which the footer test taps at
        // index 10.
        waitFor("the feed", () -> list.getAdapter().getItemCount() == 11);
        assertTrue(textOf(row(list, 0)).contains("Missing summer"));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.tv_feed_under_review).getVisibility());
        // Row 2's text is cut to two lines ending in an ellipsis; native graphics give real text
        // widths. Tapping the full button shows the whole text and hides the button.
        assertTrue(text(row(list, 2), R.id.tv_content).endsWith("..."));
        click(row(list, 2), R.id.tv_full);
        assertTrue(text(row(list, 2), R.id.tv_content).endsWith("singing all the way"));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_full).getVisibility());

        click(row(list, 0), R.id.layout_feed_liked);
        // One like raises the count to 23. A second tap on the same feed adds no disposable, so no
        // second request is sent.
        waitFor("the like", () -> "23".equals(text(row(list, 0), R.id.tv_feed_liked_number)));
        int requests = profile.disposables.size();
        click(row(list, 0), R.id.layout_feed_liked);
        assertEquals(requests, profile.disposables.size());
    }

    @Test
    public void footerLoadsNextPageOnceAndGoesAtTheEnd() {
        HodaUserSelfAct profile = openProfile(2000002L);
        RecyclerView list = profile.findViewById(R.id.rv_feed);
        waitFor("a full page", () -> list.getAdapter().getItemCount() == 11);
        int requests = profile.disposables.size();
        // Two quick taps on the footer add only one disposable, so only one page request starts.
        click(row(list, 10), R.id.tv_loading_more);
        click(row(list, 10), R.id.tv_loading_more);
        assertEquals(requests + 1, profile.disposables.size());
        // The next page brings one feed, making eleven feeds. The item count stays eleven, so the
        // footer is gone once no pages remain.
        waitFor("the last page", () -> profile.feeds.size() == 11);
        assertEquals(11, list.getAdapter().getItemCount());
    }
}
