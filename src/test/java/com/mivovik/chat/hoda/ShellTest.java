/*
 * Robolectric tests that drive the app shell against BackendServer on port 18080: splash sign-in
 * and retry, tab switching and the double-back exit, the message-tab badge fed through
 * RongIMClient.receive, the heartbeat service and startup dialogs, and signing in again after a
 * stale or expired token. Each test builds activities with Robolectric. Where an outcome depends
 * on the backend or an incoming message, the test waits for it with waitFor before asserting.
 * Idling the main looper after clicks and broadcasts runs the work they posted. SessionManager,
 * SpUtils and ShadowDialog's list of shown dialogs carry state from step to step, so the order of
 * steps inside each test matters.
 */
package com.mivovik.chat.hoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;

import com.mivovik.chat.hoda.activity.HodaMainActivity;
import com.mivovik.chat.hoda.activity.HodaSplashActivity;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.params.HodaReceiptParams;
import com.mivovik.chat.hoda.bean.user.HodaAuthToken;
import com.mivovik.chat.hoda.service.HodaHeartService;
import com.mivovik.chat.hoda.view.HodaFeedBackImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.chat.util.GsonUtils;
import app.garnotia.chat.core.utils.storage.LocalCache;
import app.garnotia.chat.main.utils.im.MessageManager;
import app.ui.dialog.MessageDialog;
import app.util.ColorUtil;
import app.util.SessionManager;
import app.util.prefs.SpUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubs.backend.BackendServer;

/** Start, main screen, unread badge, background work, re-login. */
public class ShellTest extends AppTestBase {

    @Test
    public void startSignsInAndOpensTheMainScreen() {
        HodaMainActivity main = openMain();
        assertEquals(Long.valueOf(ME), SessionManager.getInstance().getUserInfo().getUid());
        String shown = textOf(main.getWindow().getDecorView());
        // textOf gives the visible texts one per line, so the screen must begin with the four tab
        // labels in exactly this order.
        assertTrue(shown, shown.startsWith("Home\nMessages\nRank\nMe\n"));
        // opened without a signed-in user: the prefs go, the dialog says why, its button closes the screen
        SessionManager.getInstance().setUserInfo(null);
        // setup() runs create through resume, so the missing-user check happens during startup,
        // before any click.
        HodaMainActivity bare = Robolectric.buildActivity(HodaMainActivity.class).setup().get();
        assertNull(SpUtils.getAuthToken());
        // messageDialog() returns null unless the latest dialog is a MessageDialog, so this line
        // throws if the startup check showed some other dialog or none.
        messageDialog().negativeButton.performClick();
        assertTrue(bare.isFinishing());
    }

    @Test
    public void failedLoginSaysWhyAndStaysOnTheSplash() {
        // With the backend down, the splash's sign-in fails, and its error text is expected to
        // name port 18080, which the wait below keys on.
        backend.stop();
        HodaSplashActivity splash = Robolectric.buildActivity(HodaSplashActivity.class).setup().get();
        waitFor("the failure", () -> splash.messageView.getText().toString().contains("18080"));
        assertTrue(splash.messageView.getText().toString().startsWith("Sign-in failed"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // The server comes back on the same port the splash already tried, and is stored back in
        // backend so the field again refers to a running server.
        backend = BackendServer.start(18080);
        // Tapping the message view retries the sign-in; success finishes the splash and queues
        // HodaMainActivity as its next started activity.
        splash.messageView.performClick();
        waitFor("the main screen after a retry", () -> splash.isFinishing());
        assertEquals(HodaMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchAndTwoBackPressesLeave() {
        HodaMainActivity main = openMain();
        tap(main, R.id.action_tab_message);
        // The previous tab's fragment stays attached but hidden, which is why isHidden is checked
        // on it and isVisible on the new one.
        assertTrue(main.homeFragment.isHidden() && main.messageFragment.isVisible());
        tap(main, R.id.action_tab_rank);
        tap(main, R.id.action_tab_personal);
        tap(main, R.id.action_tab_personal); // a second tap within 500 ms refreshes the tab
        // currentTab is zero-based in label order: Home 0, Messages 1, Rank 2, Me 3.
        assertEquals(3, main.currentTab);
        assertTrue(main.messageFragment.isHidden() && main.rankFragment.isHidden() && main.personalFragment.isVisible());
        tap(main, R.id.action_tab_home);
        assertTrue(main.homeFragment.isVisible() && main.personalFragment.isHidden());

        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void messageTabBadgeShowsTheUnreadCount() {
        // Cleared first so that conversations left over from earlier tests can't add to the count
        // of 3 expected below.
        clearUnread();
        HodaMainActivity main = openMain();
        RongIMClient.receive(Message.obtain("2000001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi")));
        RongIMClient.receive(Message.obtain("2000002", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hello")));
        // The assistant's message counts as well: two users plus the assistant give the badge
        // number 3.
        RongIMClient.receive(Message.obtain(ColorUtil.ASSISTANT_ID, Conversation.ConversationType.PRIVATE, TextMessage.obtain("tip")));
        waitFor("3 unread", () -> main.messageBadge.isVisible() && main.messageBadge.getNumber() == 3);
        // Unread messages also set the hasNew flag on the static model that HodaFeedBackImageView
        // exposes.
        assertTrue(HodaFeedBackImageView.getModelHoda().getHasNew().getValue());
        for (String uid : new String[]{"2000001", "2000002", ColorUtil.ASSISTANT_ID}) {
            // Once all three senders are marked read, the badge must hide rather than stay
            // visible.
            MessageManager.markRead(uid);
        }
        waitFor("no unread", () -> !main.messageBadge.isVisible());
    }

    @Test
    public void mainScreenRunsAndStopsItsBackgroundWork() {
        // Built with the signIn() intent, unlike the bare build in the first test, so the screen
        // starts its background work.
        ActivityController<HodaMainActivity> main = Robolectric.buildActivity(HodaMainActivity.class, signIn()).setup();
        HodaApp.instance.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED)); // the language changed: start over
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HodaSplashActivity.class.getName(), shadowOf(HodaApp.instance).getNextStartedActivity().getComponent().getClassName());

        // Robolectric only records a started service, so the heart service is created and given a
        // start command (flags 0, startId 1) by hand to make it send the heartbeat.
        Intent heart = shadowOf(HodaApp.instance).getNextStartedService();
        assertEquals(HodaHeartService.class.getName(), heart.getComponent().getClassName());
        ServiceController<HodaHeartService> service = Robolectric.buildService(HodaHeartService.class, heart).create().startCommand(0, 1);
        waitFor("a heartbeat", () -> backend.recorded("heartbeats").size() == 1);

        // privacy asked once: agreed on this start, not asked on the next
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // At this point the only dialog is the privacy prompt, an androidx AlertDialog, whose
        // positive button means agreeing.
        assertEquals(1, dialogs.size());
        ((androidx.appcompat.app.AlertDialog) dialogs.get(0)).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(HodaMainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Destroying the main screen asks to stop the heart service; the service controller is
        // destroyed separately because Robolectric only records the stop request.
        main.destroy();
        assertEquals(HodaHeartService.class.getName(), shadowOf(HodaApp.instance).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void doNotDisturbSendsNoHeartbeatAndASilentPhoneVibrates() {
        Intent intent = signIn();
        // Do-not-disturb, a server version of 9.9.9 and a silent ringer are all set before the
        // screen is built, because it reads them during startup.
        SessionManager.getInstance().getBasicData().setDontDisturbMode("opened");
        SessionManager.getInstance().getBasicData().setVersionName("9.9.9");
        HodaApp.instance.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Robolectric.buildActivity(HodaMainActivity.class, intent).setup();
        // With do-not-disturb on, no service is started at all, not even the heart service.
        assertNull(shadowOf(HodaApp.instance).getNextStartedService());
        Vibrator vibrator = HodaApp.instance.getSystemService(Vibrator.class);
        waitFor("a vibration", () -> shadowOf(vibrator).isVibrating());
        // a newer server version is offered once, next to the privacy dialog
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Robolectric.buildActivity(HodaMainActivity.class).setup();
        // Privacy was never agreed to in this test, so the second build shows it again: 2 + 1 = 3
        // means the update offer was not repeated.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void invalidTokenAsksToSignInAgainAndTheSplashDoes() {
        SpUtils.setAuthToken(token("stale"));
        Intent intent = signIn(); // the splash drops the stale token and logs in again
        // The fresh token from that re-login is kept so the later re-login can be shown to issue a
        // different one.
        String first = SpUtils.getAuthToken().getAccessToken();
        assertNotEquals("stale", first);

        // A purchase receipt is queued locally now; the last step checks that it reaches the
        // backend after the user signs in again.
        LocalCache.addReceipt(new HodaReceiptParams("hoda_vip_1", "GPA.9", "token-9"));
        SpUtils.setAuthToken(token("expired"));
        HodaMainActivity main = Robolectric.buildActivity(HodaMainActivity.class, intent).setup().get();
        waitFor("the token dialog", () -> messageDialog() != null);
        assertEquals("Your session has expired. Please sign in again.", messageDialog().contentView.getText().toString());
        // The negative button both finishes the main screen and removes the saved token, as the
        // next two assertions check.
        messageDialog().negativeButton.performClick();
        assertTrue(main.isFinishing());
        assertNull(SpUtils.getAuthToken());

        // The splash started by the main screen on its way out signs in anew, since the saved
        // token is now gone.
        HodaSplashActivity splash = startNext(HodaSplashActivity.class);
        waitFor("the main screen", () -> splash.isFinishing());
        assertNotEquals(first, SpUtils.getAuthToken().getAccessToken());
        // The main screen is built from the splash's own next intent, the way a real launch would
        // continue.
        Robolectric.buildActivity(HodaMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // The recorded receipts are searched as text for the order id GPA.9 from the receipt
        // queued above.
        waitFor("the receipt sent after signing in again", () -> backend.recorded("receipts").toString().contains("GPA.9"));
    }

    /**
     * Builds a token with only accessToken set, parsed through Gson; value is pasted into the JSON
     * unescaped, so it must not contain quotes or backslashes.
     */
    private static HodaAuthToken token(String value) {
        return GsonUtils.getInstance().fromJson("{\"accessToken\":\"" + value + "\"}", HodaAuthToken.class);
    }

    /**
     * A missing dialog also gives null, since instanceof is false for null, and the token test's
     * wait depends on that.
     */
    private static MessageDialog messageDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MessageDialog ? (MessageDialog) dialog : null;
    }

    /**
     * Idling the main looper after the click lets the fragment transaction, which commits
     * asynchronously, finish before the caller checks visibility.
     */
    private static void tap(HodaMainActivity main, int itemId) {
        main.bottomNavigation.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clears the unread status of every conversation RongIMClient lists; the idle at the end runs
     * any work posted to the main looper before the test goes on.
     */
    private static void clearUnread() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                for (Conversation c : list) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(c.getConversationType(), c.getTargetId(), null);
                }
            }

            // Errors are ignored, so a failed listing leaves old unread counts in place.
            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
