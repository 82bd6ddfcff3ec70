/*
 * Drives video calls from start to finish through the app's screens. It covers outgoing calls from
 * chat and by direct launch, incoming calls pushed as IM messages, and robot calls from stored
 * video rows. It also covers the periodic call pop-up, the settlement page and the rating dialog.
 * Helpers push RongIM messages as if the anchor sent them, open each activity once the app asks
 * for it, and read the call status of the newest stored message. Where timing matters, a
 * TestScheduler takes over the RxJava computation scheduler, and the main looper is advanced by
 * hand for view delays.
 */
package com.mivovik.chat.hoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RatingBar;

import com.mivovik.chat.hoda.activity.HodaMainActivity;
import com.mivovik.chat.hoda.activity.msg.HodaMessageChatAct;
import com.mivovik.chat.hoda.activity.video.HodaMockCalleeAct;
import com.mivovik.chat.hoda.activity.video.HodaVideoCalleeAct;
import com.mivovik.chat.hoda.activity.video.HodaVideoCallerAct;
import com.mivovik.chat.hoda.activity.video.HodaVideoFinishAct;
import com.mivovik.chat.hoda.activity.video.HodaVideoViewAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.msg.HodaCallVideoMessage;
import com.mivovik.chat.hoda.bean.msg.HodaMockVideoMessageDb;
import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage;
import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage.Status;
import com.mivovik.chat.hoda.view.HodaVideoNotifyView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.SessionManager;
import app.util.prefs.SpUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import app.ui.dialog.RatingDialog;
import androidx.recyclerview.widget.RecyclerView;

/** Calls out and in, robot calls, the call pop-up, settlement, rating, hang-up prompt. */
public class CallsTest extends AppTestBase {

    /**
     * The remote user's id: the sender of pushed messages and the callee of outgoing calls.
     */
    private static final String ANCHOR = "2000001";
    /**
     * Served by the backend started in AppTestBase on the same port.
     */
    private static final String PIC = "http://127.0.0.1:18080/static/a.png";
    // computation timers (pop-up polls, rating delay), where a test sets it
    private final TestScheduler clock = new TestScheduler();
    /**
     * Kept apart from the base class's list; closeScreens empties it after each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Open screens would observe the events of later tests. */
    @After
    public void closeScreens() {
        // Restores the default computation scheduler, so a later test does not run on this test's
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        opened.forEach(screen -> screen.pause().stop().destroy());
        opened.clear();
    }

    /** Starts the activity the app asks for, once it asked. */
    private static <T extends Activity> T open(Class<T> type) {
        // peek leaves the intent in place, so getNextStartedActivity below still finds it.
        waitFor(type.getSimpleName(), () -> shadowOf(HodaApp.instance).peekNextStartedActivity() != null);
        Intent intent = shadowOf(HodaApp.instance).getNextStartedActivity();
        // Fails if the app asked for a different screen first.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    private static void yesterday() {
        // Stores a time 86,400,000 ms (one day) back under the rating dialog's key, so the next
        // settlement counts as a new day.
        SpUtils.putLong(HodaApp.instance, "hoda_rating_dialog_pop_today", System.currentTimeMillis() - 86_400_000L);
    }

    /** AndPermission's bridge service does not run under Robolectric. */
    private static void grant() {
        shadowOf(HodaApp.instance).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static void idle(long ms) {
        // Advances the looper clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static void push(MessageContent content, String extra) {
        // The message appears to come from ANCHOR in a private conversation.
        Message message = Message.obtain(ANCHOR, Conversation.ConversationType.PRIVATE, content);
        message.setExtra(extra);
        RongIMClient.receive(message);
        // Runs the tasks the app posted in response to the message.
        idle(0);
    }

    private static void status(Status status) {
        push(new HodaVideoCallStatusMessage(status.getStatus(), "0"), null);
    }

    /** The call status of the newest message with uid. */
    private static int lastStatus(String uid) {
        Message[] out = new Message[1];
        // Asks for a single message; the callback stores it for the wait below.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, uid, -1, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        // Assumes the conversation has at least one message.
                        out[0] = list.get(0);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        waitFor("history", () -> out[0] != null);
        // The newest message must be a call status message, or the cast fails.
        return ((HodaVideoCallStatusMessage) out[0].getContent()).getCallStatus();
    }

    private static HodaVideoCallerAct ringing() {
        HodaVideoCallerAct caller = open(HodaVideoCallerAct.class);
        // An enabled cancel button is taken as the sign that the call has been placed.
        waitFor("the call", () -> caller.cancelButton.isEnabled());
        return caller;
    }

    /** The anchor calls the user through the IM push. */
    private HodaVideoCalleeAct invite() {
        // The backend registers the call and returns its channel id, which goes into the push's
        // extra along with the caller's details.
        push(new HodaCallVideoMessage(), "{\"channelId\":" + backend.incomingCall(Long.parseLong(ANCHOR), ME)
                + ",\"callerId\":" + ANCHOR + ",\"avatar\":\"" + PIC + "\",\"nickName\":\"Caller\",\"calleeToken\":\"t\","
                + "\"age\":23,\"gender\":2,\"avatarFrameId\":\"\"}");
        return open(HodaVideoCalleeAct.class);
    }

    @Test
    public void callFromChatAnsweredKeptThenHungUp() {
        openMain();
        HodaMessageChatAct.startChat(ANCHOR, "Anchor", PIC, "");
        tap(open(HodaMessageChatAct.class), R.id.iv_video_call);
        HodaVideoCallerAct caller = ringing();
        assertEquals("Anchor", text(caller, R.id.tv_nickname));

        // The backend accepts the call before the pick-up status arrives, so the call screen finds
        // the call live.
        backend.acceptCall(caller.channelId);
        status(Status.PICK_UP);
        HodaVideoViewAct call = open(HodaVideoViewAct.class);
        tap(call, R.id.iv_hangup);
        // Choosing to keep the call closes the prompt and leaves the call screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_keep).performClick();
        assertFalse(call.isFinishing());
        tap(call, R.id.iv_hangup);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_hangup).performClick();

        HodaVideoFinishAct finish = open(HodaVideoFinishAct.class);
        // Cost and balance are read from the settlement page as the backend reports them.
        assertEquals("60", text(finish, R.id.tv_cost_video));
        assertEquals("60", text(finish, R.id.tv_balance));
        // The newest stored status message with the anchor is the pick-up.
        assertEquals(Status.PICK_UP.getStatus(), lastStatus(ANCHOR));
    }

    @Test
    public void incomingCallNeedsBalanceThenIsAnswered() {
        grant();
        openMain();
        HodaVideoCalleeAct callee = invite();
        assertEquals("Caller", text(callee, R.id.tv_nickname));

        // With a balance of 59 the answer is refused and a dialog shows; with 120 it goes through.
        SessionManager.getInstance().getUserInfo().setBalance(59);
        tap(callee, R.id.iv_answer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        SessionManager.getInstance().getUserInfo().setBalance(120);
        tap(callee, R.id.iv_answer);
        HodaVideoViewAct call = open(HodaVideoViewAct.class);
        // The callee screen closes after a short delay, so the looper is advanced past it.
        idle(500);
        assertTrue(callee.isFinishing());

        status(Status.MY_HANG_UP);
        HodaVideoFinishAct finish = open(HodaVideoFinishAct.class);
        assertTrue(call.isFinishing());
        // the user pays: the balance falls by the call's cost
        assertEquals("60", text(finish, R.id.tv_cost_video));
        assertEquals("60", text(finish, R.id.tv_balance));

        backend.stop(); // answering the next call meets a network error: it says so and may answer again
        HodaVideoCalleeAct again = invite();
        tap(again, R.id.iv_answer);
        // Waits until the answer button is enabled again and the network-error toast is the latest
        // one.
        waitFor("the error", () -> again.answerButton.isEnabled()
                && HodaApp.instance.getString(R.string.hoda_str_network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void robotCallAsksForVipAndRejectMarksItAnswered() {
        grant();
        openMain();
        HodaMockVideoMessageDb row = new HodaMockVideoMessageDb();
        row.setUid(2000002L);
        row.setUrl("http://127.0.0.1:18080/static/video2.mp4");
        // The extra carries the robot's prompt, message id and sid, which the app echoes to the
        // backend.
        row.setExtra("{\"answerItem2\":\"Call me back?\",\"answerNeeded\":1,\"msgId\":\"rm2\",\"sid\":9002}");
        // as the main screen does with a downloaded robot video (which it then deletes from the
        // ObjectBox store: no Arm build of its native library is served, so the test stops short of it)
        HodaMockCalleeAct.launch(row.getUid(), row.getUrl(), row.getExtra());
        HodaMockCalleeAct robot = open(HodaMockCalleeAct.class);
        // The robot's name arrives asynchronously, so the wait is for the label to change.
        waitFor("the robot", () -> text(robot, R.id.tv_nickname).equals("Priya"));

        tap(robot, R.id.iv_answer);
        // Answering a robot call shows a dialog instead of connecting.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        tap(robot, R.id.iv_reject);
        idle(500);
        waitFor("marked answered", () -> backend.recorded("answered").size() == 1);
        // sid goes out as a string even though the extra holds a number.
        assertEquals("{\"msgId\":\"rm2\",\"sid\":\"9002\"}",
                backend.recorded("answered").get(0).getAsJsonObject().get("params").toString());
        idle(500);
        assertTrue(robot.isFinishing());
        // Rejecting stores a hang-up status in the conversation with the robot's uid.
        assertEquals(Status.MY_HANG_UP.getStatus(), lastStatus("2000002"));
    }

    @Test
    public void popUpShowsAnAnchorAndItsCallButtonCalls() {
        // From here on, every computation timer runs on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        grant();
        HodaVideoNotifyView pop = openMain().videoNotifyView;
        // main screens of earlier tests poll too
        waitFor("the pop-up", () -> {
            // Each pass moves the clock on 15 seconds so the pop-up's poll can fire.
            clock.advanceTimeBy(15, TimeUnit.SECONDS);
            return pop.getVisibility() == View.VISIBLE;
        });
        assertTrue(textOf(pop).contains(pop.notifyInfo.getNickName()));
        pop.findViewById(R.id.btn_call).performClick();
        // The call button starts an activity that carries the pop-up anchor's uid as the "uid"
        // extra.
        assertEquals((long) pop.notifyInfo.getUid(), shadowOf(HodaApp.instance).getNextStartedActivity().getLongExtra("uid", 0));
        // Closing the pop-up leaves nothing showing for the screens that follow.
        pop.findViewById(R.id.btn_close).performClick();
    }

    private static HodaVideoFinishAct finishPage(int duration, int cost) {
        // Settlement JSON with the given duration and call cost, no gift cost and a balance of 40.
        HodaVideoFinishAct.startFinishPage("{\"duration\":" + duration + ",\"callDiamond\":" + cost
                + ",\"giftDiamond\":0,\"balance\":40}", 2000002L, PIC, "Priya", false, "");
        return open(HodaVideoFinishAct.class);
    }

    @Test
    public void settlementShowsCostRecommendsAndFollows() {
        openMain();
        HodaVideoFinishAct finish = finishPage(75, 120);
        // 75 seconds is shown as 01:15.
        assertEquals("01:15", text(finish, R.id.tv_time));
        // Opening the page copies the settlement balance into the session's user info.
        assertEquals(40, SessionManager.getInstance().getUserInfo().getBalance());
        RecyclerView list = finish.findViewById(R.id.v_recycler);
        waitFor("recommended anchors", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Waits until the follow icon has a background and is enabled before tapping it.
        waitFor("follow state", () -> finish.followIcon.getBackground() != null && finish.followIcon.isEnabled());
        tap(finish, R.id.iv_followed);
        waitFor("followed", () -> !finish.followIcon.isEnabled());

        // an offline callee ends on the page without call detail
        HodaVideoCallerAct.start(finish, 0, 2000006L, PIC, "Putri", 24, 2, "");
        open(HodaVideoCallerAct.class);
        HodaVideoFinishAct busy = open(HodaVideoFinishAct.class);
        // The cost card is hidden when the call never connected.
        assertEquals(View.GONE, busy.findViewById(R.id.cv_cost).getVisibility());
    }

    /** Opens the settlement page of a call of that length; the rating delay passes. */
    private Dialog settle(int duration) {
        finishPage(duration, 60);
        // Two seconds on the test clock pass the rating delay.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle(0);
        // If no new dialog opened, this is still the earlier one, which is how the test tells
        // whether the rating showed.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratingOnceADayNotAfterMiddleLengthCalls() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // DateUtils.isToday reads this clock
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        openMain();
        Dialog first = settle(60);
        // The first 60-second call of the day shows the rating dialog.
        assertTrue(first instanceof RatingDialog && first.isShowing());
        first.findViewById(R.id.btn_close).performClick();
        // Later that same day, even a short call brings no new dialog.
        assertEquals(first, settle(5));
        yesterday();
        // On a new day, a 60-second call brings no dialog.
        assertEquals(first, settle(60));
        Dialog rating = settle(5);
        // On that new day, a 5-second call does show a new dialog.
        assertTrue(rating != first && rating.isShowing());
        RatingBar bar = rating.findViewById(R.id.rating_bar);
        bar.setRating(3);
        // A rating of 3 shows the feedback input.
        assertEquals(View.VISIBLE, rating.findViewById(R.id.et_input).getVisibility());
        bar.setRating(5);
        rating.findViewById(R.id.btn_rate).performClick();
        assertTrue(shadowOf(HodaApp.instance).getNextStartedActivity().getDataString().startsWith("market://"));
        yesterday();
        // After a rating of 5, neither a new day nor a short call brings another dialog.
        assertEquals(rating, settle(5));
    }

    @Test
    public void outgoingCallCancelledOrRefusedNeverConnects() {
        HodaMainActivity main = openMain();
        HodaVideoCallerAct.start(main, 1, 2000001L, PIC, "Aanya", 23, 2, "");
        HodaVideoCallerAct cancelled = ringing();
        tap(cancelled, R.id.iv_cancel);
        // Cancelling finishes the caller screen.
        waitFor("cancelled", cancelled::isFinishing);
        status(Status.PICK_UP);
        // A pick-up arriving after the cancel opens no screen.
        assertEquals(null, shadowOf(HodaApp.instance).peekNextStartedActivity());

        HodaVideoCallerAct.start(main, 1, 2000001L, PIC, "Aanya", 23, 2, "");
        HodaVideoCallerAct refused = ringing();
        // A hang-up status while the call is still ringing ends on the settlement page with no
        // cost.
        status(Status.MY_HANG_UP);
        assertEquals(View.GONE, open(HodaVideoFinishAct.class).findViewById(R.id.cv_cost).getVisibility());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void incomingCallRejectedOrCancelledClosesTheScreen() {
        grant();
        openMain();
        HodaVideoCalleeAct rejected = invite();
        tap(rejected, R.id.iv_reject);
        // The looper is advanced inside the wait so the delayed finish can run.
        waitFor("rejected", () -> { idle(500); return rejected.isFinishing(); });

        HodaVideoCalleeAct cancelled = invite();
        // The caller's hang-up before the answer arrives as a hang-up status.
        status(Status.MY_HANG_UP);
        idle(500);
        assertTrue(cancelled.isFinishing());
        // Cancelling the incoming call opens no other screen.
        assertEquals(null, shadowOf(HodaApp.instance).peekNextStartedActivity());
    }
}
