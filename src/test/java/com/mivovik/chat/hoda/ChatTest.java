/*
 * Drives the private chat screen and the assistant chat screen under Robolectric, against the stub
 * backend and the IM client, checking several behaviours: history paging, live pushes, typing
 * status, quick replies, sending text, voice, pictures and gifts, video calls, reports and the VIP
 * limits. A test signs in through inherited helpers and then opens a screen with open, which
 * records the controller so that closeScreens can destroy it afterwards. Incoming messages reach
 * an open screen through push, which feeds the IM client and drains the main looper. until moves
 * simulated main-looper time forward 20 ms per poll, so delayed posts and timeouts fire without
 * real waiting. clearConversations must run before each test because the IM store and the session
 * singleton survive between tests.
 */
package com.mivovik.chat.hoda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.mivovik.chat.hoda.activity.HodaMainActivity;
import com.mivovik.chat.hoda.activity.HodaPhotoViewAct;
import com.mivovik.chat.hoda.activity.HodaUserSelfAct;
import com.mivovik.chat.hoda.activity.msg.HodaAssistantChatAct;
import com.mivovik.chat.hoda.activity.msg.HodaMessageChatAct;
import com.mivovik.chat.hoda.activity.video.HodaVideoCallerAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.msg.*;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.input.kit.audio.AudioRecorder;
import app.ui.dialog.QuickVipDialog;
import app.ui.dialog.ViolationReportDialog;
import app.util.SessionManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.*;
import io.rong.message.*;

/** Private and assistant chat. Each test chats with its own user: the IM store outlives a test. */
public class ChatTest extends AppTestBase {

    /** Other tests may have talked with the same users: their conversations start empty here. */
    @Before
    public void clearConversations() {
        // One callback serves all eleven queries: it deletes every message a query returns, by id.
        // Errors are ignored, so a conversation that has no history is simply skipped.
        RongIMClient.ResultCallback<List<Message>> delete = new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // mapToInt collects the returned messages' ids into the int array that
                // deleteMessages takes. The null callback means the outcome of the deletion is not
                // awaited.
                RongIMClient.getInstance().deleteMessages(messages.stream().mapToInt(Message::getMessageId).toArray(), null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        };
        // Covers uids 2000001 to 2000010, the peers the tests below chat with, asking for up to
        // 1000 messages each.
        for (long uid = 2000001; uid <= 2000010; uid++) {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, String.valueOf(uid), -1, 1000, delete);
        }
        // Target 100000 is the conversation the assistant test pushes notes into, so it is emptied
        // as well.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "100000", -1, 1000, delete);
        // A zero-length idle runs what is already due on the main looper, letting callbacks posted
        // there complete before the test body starts.
        idle(0);
        // The reported violations live in the session singleton, which also outlives a test; the
        // report test counts them from zero.
        SessionManager.getInstance().getReportedViolations().clear();
    }

    /**
     * Controllers of every screen opened with open, in opening order; closeScreens walks this
     * list.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Closes the screens a test opened, so that they stop observing the IM events of later tests. */
    @After
    public void closeScreens() {
        // The list is never cleared, so a second call, as the assistant test makes part way
        // through, meets screens that are already destroyed. The isDestroyed check skips those
        // rather than driving their lifecycle a second time.
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    /**
     * setup drives the activity through create, start, resume and visible before the controller is
     * recorded. The cast returns the instance just added at the end of the list.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        screens.add(Robolectric.buildActivity(type, intent).setup());
        return type.cast(screens.get(screens.size() - 1).get());
    }

    /**
     * Every poll first advances the main looper by 20 ms and only then tests the condition, so
     * work posted with a delay makes progress between checks. idle always returns true so it can
     * sit at the head of the && chain.
     */
    private static void until(String what, BooleanSupplier condition) {
        waitFor(what, () -> idle(20) && condition.getAsBoolean());
    }

    /**
     * idleFor moves the main looper's clock forward by ms and runs every task that falls due by
     * then; with 0 it runs only what is already due.
     */
    private static boolean idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return true;
    }

    /** Signs in as a VIP member who lets the app record and read pictures. */
    private void vip() {
        // Signs in both before and after the VIP grant, so that the session is set up again once
        // the backend holds the grant; this order is needed.
        signIn();
        backend.grantVip(ME);
        signIn();
        // Grants the recording and storage permissions on the application shadow, so the app's
        // checks for them pass.
        shadowOf(HodaApp.instance).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    private HodaMessageChatAct chat(String uid) {
        // startChat starts the screen itself, with the nickname Nick followed by the uid, which
        // the typing test later expects back in the title. open then turns the started intent into
        // a live activity.
        HodaMessageChatAct.startChat(uid, "Nick" + uid, "http://127.0.0.1:18080/static/avatar1.png", "");
        return open(HodaMessageChatAct.class, shadowOf(HodaApp.instance).getNextStartedActivity());
    }

    /** The IM server pushes a message from uid, sent `ago` ms ago. */
    private static void push(String uid, MessageContent content, long ago, String extra) {
        // The message's target is uid, and its sent time lies ago ms in the past; history paging
        // and row order depend on these times.
        Message m = Message.obtain(uid, Conversation.ConversationType.PRIVATE, content);
        m.setSentTime(System.currentTimeMillis() - ago);
        // extra carries JSON such as a quick-reply offer, or null when there is none.
        m.setExtra(extra);
        // receive delivers the message as if the IM server had sent it. Idling the main looper
        // afterwards lets the listeners of open screens act on it before the caller goes on.
        RongIMClient.receive(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * messages holds plain Objects, so each row is cast to Message; index 0 is the oldest loaded
     * message.
     */
    private static Message item(HodaMessageChatAct chat, int i) {
        return (Message) chat.messages.get(i);
    }

    private static String text(HodaMessageChatAct chat, int i) {
        return ((TextMessage) item(chat, i).getContent()).getContent();
    }

    /**
     * The row must currently be laid out. A position that has scrolled out of sight has no view
     * holder, and the call throws a NullPointerException.
     */
    private static View row(HodaMessageChatAct chat, int i, int id) {
        return chat.chatRecycler.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals text exactly, or null when none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Assumes a LinearLayoutManager. The paging checks use the last visible adapter position to
     * tell whether the list jumped down to the newest row.
     */
    private static int lastShown(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
    }

    /**
     * Takes started activities off the queue until one targets type, so intents for other screens
     * started in between are consumed and lost. The one-slot array lets the lambda hand back the
     * match.
     */
    private static Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        until(type.getSimpleName(), () -> (next[0] = shadowOf(HodaApp.instance).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    /**
     * Only a pending start-for-result with request code 9999 counts as the album. peek leaves the
     * request queued, so that pick can take it.
     */
    private static boolean albumOpen(Activity chat) {
        ShadowActivity.IntentForResult album = shadowOf(chat).peekNextStartedActivityForResult();
        return album != null && album.requestCode == 9999;
    }

    /** Taps the picture icon and picks `path` in the album (null: closes the album). */
    private static void pick(Activity chat, String path) {
        // The album may open only after queued work runs, so the result is delivered only once the
        // album has been seen.
        chat.findViewById(R.id.message_iv_picture).performClick();
        until("the album", () -> albumOpen(chat));
        ArrayList<Photo> photos = new ArrayList<>();
        // String.valueOf turns a null path into the text null, so the Uri can still be built. The
        // photo list is sent even on a cancel, where RESULT_CANCELED is the only difference.
        photos.add(new Photo("p", Uri.fromFile(new File(String.valueOf(path))), path));
        // Taking the pending request consumes it, so the next pick waits for a new album start.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                path == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
    }

    private static void tapGift(HodaMessageChatAct chat, String name) {
        // Searches only the first page of the gift selector. Each cell is built fresh from the
        // adapter and clicked when a TextView inside it shows name, so every matching cell gets a
        // click.
        GridView grid = (GridView) chat.giftSelector.pageViews.get(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (find(cell, name) != null) cell.performClick();
        }
    }

    /**
     * Writes three bytes into the app cache directory under name, replacing any earlier file, and
     * returns the path. The content never matters here; only whether the file exists does.
     */
    private static String file(String name) throws Exception {
        File f = new File(HodaApp.instance.getCacheDir(), name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f.getPath();
    }

    @Test
    public void readsHistoryPagesLiveMessagesTypingAndQuickReply() {
        // The main screen is opened with the sign-in's intent. Starting a chat with one's own uid
        // then only shows a toast and starts no screen.
        open(HodaMainActivity.class, signIn());
        HodaMessageChatAct.startChat(String.valueOf(ME), "me", "", "");
        assertEquals(HodaApp.instance.getString(R.string.hoda_str_message_cannot_send_self), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(HodaApp.instance).getNextStartedActivity());

        // The quick-reply offer is attached only to the newest of 22 pushes. Message i is sent 40
        // - i minutes ago, so old 1 is the oldest, at 39 minutes, and old 22 the newest, at 18
        // minutes.
        String offer = new Gson().toJson(new HodaMessageExtraResponse("old 22", "Sure", "2000001", "m6", 6L));
        for (int i = 1; i <= 22; i++) push("2000001", TextMessage.obtain("old " + i), 60_000L * (40 - i), i == 22 ? offer : null);
        HodaMessageChatAct chat = chat("2000001");
        // A page holds 20 messages, so the two oldest, old 1 and old 2, are left out at first, and
        // old 3 heads the list.
        until("the newest page", () -> chat.messages.size() == 20);
        assertEquals("old 3", text(chat, 0));
        // Jumping close to the top and then scrolling far upward triggers the load of the older
        // page, which adds the remaining 2 messages for 22 in all.
        chat.chatRecycler.scrollToPosition(1);
        idle(100);
        chat.chatRecycler.scrollBy(0, -5000);
        until("the older page", () -> chat.messages.size() == 22);
        assertEquals("old 1", text(chat, 0));
        idle(1000); // the older page stays in sight, and the quick reply stays the newest message's
        // A last visible position below 21 shows that the view did not jump down to the newest row
        // after the older messages were prepended.
        assertTrue(lastShown(chat.chatRecycler) < 21);
        assertEquals(View.VISIBLE, chat.replayView.getVisibility());

        // A message from another user arrives first; only the live one from 2000001 may grow this
        // list, to 23.
        push("2000002", TextMessage.obtain("elsewhere"), 0, null);
        push("2000001", TextMessage.obtain("live hi"), 0, null);
        until("the live message", () -> chat.messages.size() == 23);
        assertEquals("live hi", text(chat, 22));

        // The typing status puts the is-typing string in place of the title. After 6.5 s of
        // simulated time with no further status, the title is back to the nickname given when the
        // chat was started.
        push("2000001", new TypingStatusMessage("RC:TxtMsg"), 0, null);
        until("typing", () -> chat.titleText.getText().toString().equals(chat.getString(R.string.hoda_str_message_chat_it_input)));
        idle(6500);
        assertEquals("Nick2000001", chat.titleText.getText().toString());

        // A new offer hides the send bar while the reply choices show. Tapping a choice sends it,
        // making 25 rows (23 plus the question and the reply) and one answered record at the
        // backend, and the send bar then returns.
        push("2000001", TextMessage.obtain("Are you there?"), 0,
                new Gson().toJson(new HodaMessageExtraResponse("Are you there?", "Yes, I am", "2000001", "m7", 7L)));
        until("the quick reply", () -> chat.replayView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.sendLayout.getVisibility());
        find(chat.replayView, "Yes, I am").performClick();
        until("the reply sent", () -> chat.messages.size() == 25 && backend.recorded("answered").size() == 1);
        assertEquals("Yes, I am", text(chat, 24));
        assertEquals(View.VISIBLE, chat.sendLayout.getVisibility());
    }

    @Test
    public void vipSendsTextWithEmoji() throws Exception {
        vip();
        HodaMessageChatAct chat = chat("2000002");
        chat.inputEdit.setText("hello ");
        // The cursor sits after the space, so the emoji goes in at the end of the text.
        chat.inputEdit.setSelection(6);
        chat.findViewById(R.id.iv_showEmoji).performClick();
        GridView emojis = (GridView) chat.emojiFragment.getView();
        // Two emojis are inserted and then delete removes the last one, leaving a single emoji
        // written as a surrogate pair.
        emojis.performItemClick(null, 0, 0);
        emojis.performItemClick(null, 1, 1);
        chat.deleteIcon.performClick();
        assertEquals("hello \uD83D\uDE00", chat.inputEdit.getText().toString());
        chat.sendIcon.performClick();
        assertEquals("", chat.inputEdit.getText().toString());
        Thread.sleep(2); // the screen takes messages sent in one millisecond for one
        chat.inputEdit.setText("second");
        // Enter sends as well. The three spaces that follow are blank, so sendIcon sends nothing,
        // which the count of 2 after the idle confirms.
        chat.inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        chat.inputEdit.setText("   ");
        chat.sendIcon.performClick();
        until("two texts", () -> textOf(chat.chatRecycler).contains("hello \uD83D\uDE00\nsecond\n"));
        idle(200);
        assertEquals(2, chat.messages.size());

        // A text of 99 a characters: at this length the emoji tap adds nothing, and the text stays
        // unchanged.
        String long99 = new String(new char[99]).replace('\0', 'a');
        chat.inputEdit.setText(long99);
        emojis.performItemClick(null, 0, 0);
        assertEquals(long99, chat.inputEdit.getText().toString());
    }

    @Test
    public void vipRecordsAndSendsVoice() throws Exception {
        vip();
        HodaMessageChatAct chat = chat("2000003");
        // The voice icon brings up the record view. The button gets its callback only after that
        // setup, so the test waits for the callback before touching it.
        chat.voiceIcon.performClick();
        assertEquals(View.VISIBLE, chat.recordVoiceView.getVisibility());
        until("the recorder", () -> chat.recordButton.callBack != null);
        for (int seconds : new int[]{0, 2, 3}) { // 0: too short, nothing is sent
            chat.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            Files.write(AudioRecorder.getInstance(chat).file.toPath(), new byte[]{1}); // the microphone's part
            // Holds the button for 100, 2100 and 3100 ms of simulated time. The first is too short
            // to send; the others show up as 00:02 and 00:03.
            idle(seconds * 1000 + 100);
            chat.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            idle(1000);
            // A real 2 ms sleep gives each recording its own millisecond timestamp, for the same
            // reason as in the text test.
            Thread.sleep(2);
        }
        until("two voices", () -> textOf(chat.chatRecycler).contains("00:02\n00:03\n"));
        assertEquals(2, chat.messages.size());
    }

    @Test
    public void vipPicksAndSendsPictures() throws Exception {
        vip();
        HodaMessageChatAct chat = chat("2000004");
        // Two pictures are picked, and a third album is closed without a choice. The cancel must
        // add nothing, leaving 2 rows.
        pick(chat, file("a.jpg"));
        pick(chat, file("b.jpg"));
        pick(chat, null);
        // Waits until the second picture reports SENT. The extra 200 ms then checks that no late
        // row appears and that the row's error icon and progress bar are hidden.
        until("two sent pictures", () -> chat.messages.size() == 2 && chat.chatRecycler.getChildCount() == 2
                && item(chat, 1).getSentStatus() == Message.SentStatus.SENT);
        idle(200);
        assertEquals(2, chat.messages.size());
        assertEquals(View.GONE, row(chat, 1, R.id.iv_send_error).getVisibility());
        assertEquals(View.GONE, row(chat, 1, R.id.progress_bar).getVisibility());
    }

    @Test
    public void giftNeedsBalanceOpensRechargeAndCombos() {
        // A plain sign-in without VIP; the selector shows a starting balance of 120.
        signIn();
        HodaMessageChatAct chat = chat("2000005");
        chat.giftIcon.performClick();
        assertEquals(View.VISIBLE, chat.giftSelector.getVisibility());
        assertEquals("120", chat.giftSelector.balanceText.getText().toString());
        // The Cake gift costs more than this balance allows, so the dialog tagged hdRechargeTag
        // opens and no message is sent.
        tapGift(chat, "Cake");
        idle(100);
        assertTrue(chat.getSupportFragmentManager().findFragmentByTag("hdRechargeTag").isAdded());
        assertEquals(0, chat.messages.size());
        // Rose sends one gift message and the continue view repeats it. Two gifts take the balance
        // from 120 to 100, so each costs 10.
        tapGift(chat, "Rose");
        until("the gift", () -> chat.messages.size() == 1);
        chat.giftContinueView.performClick();
        until("the combo gift", () -> chat.messages.size() == 2);
        assertEquals("100", chat.giftSelector.balanceText.getText().toString());
        assertEquals(100, SessionManager.getInstance().getUserInfo().getBalance()); // one balance, lowered once per gift
        HodaGiftMessage gift = (HodaGiftMessage) item(chat, 1).getContent();
        // The combo message carries gift id 101 and an anchor income of 5.0.
        assertEquals(101L, gift.getGiftId());
        assertEquals(5.0, gift.getAnchorIncome(), 0);
    }

    @Test
    public void videoCallFromIconAndFromCallRow() {
        open(HodaMainActivity.class, signIn());
        // A call status row 10 minutes old and a text 5 minutes old give the chat two rows; the
        // call row shows the rejected string that the test taps later.
        push("2000006", new HodaVideoCallStatusMessage(2, "0"), 600_000, null);
        push("2000006", TextMessage.obtain("call me"), 300_000, null);
        HodaMessageChatAct chat = chat("2000006");
        until("two rows", () -> chat.chatRecycler.getChildCount() == 2);
        chat.videoCallIcon.performClick();
        // The call icon starts the caller screen with uid and age extras for the peer. Tapping the
        // call row starts it again for the same uid.
        Intent call = started(HodaVideoCallerAct.class);
        assertEquals(2000006L, call.getLongExtra("uid", 0));
        assertEquals(25, call.getIntExtra("age", 0));
        find(chat.chatRecycler, chat.getString(R.string.hoda_str_rejected)).performClick();
        assertEquals(2000006L, started(HodaVideoCallerAct.class).getLongExtra("uid", 0));

        // The backend does not know this uid. The call attempt ends with a toast and the icon
        // enabled again, and no screen is started.
        HodaMessageChatAct unknown = chat("2999999");
        ShadowToast.reset();
        unknown.videoCallIcon.performClick();
        until("the refusal", () -> ShadowToast.getTextOfLatestToast() != null && unknown.videoCallIcon.isEnabled());
        assertNull(shadowOf(HodaApp.instance).getNextStartedActivity());
    }

    @Test
    public void playsVoiceShowsPictureOpensProfile() throws Exception {
        signIn();
        // The voice file exists in the cache. The three messages are 15, 10 and 5 minutes old, so
        // they become rows 0, 1 and 2.
        Uri voice = Uri.fromFile(new File(file("v.m4a")));
        push("2000007", VoiceMessage.obtain(voice, 3), 900_000, null);
        ImageMessage image = ImageMessage.obtain(null, null);
        image.setRemoteUri(Uri.parse("http://127.0.0.1:18080/static/pic_300_400.png"));
        push("2000007", image, 600_000, null);
        TextMessage text = TextMessage.obtain("look");
        text.setUserInfo(new UserInfo("2000007", "Diya", null));
        push("2000007", text, 300_000, null);
        HodaMessageChatAct chat = chat("2000007");
        until("three rows", () -> chat.chatRecycler.getChildCount() == 3);

        // Registers 3000 ms of media for the voice Uri, so the shadow media player can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat, voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(chat, 0, R.id.ll_layout).performClick(); // plays: the length counts down
        until("playing", () -> "00:02".equals(((TextView) row(chat, 0, R.id.message_tv_duration)).getText().toString()));
        row(chat, 0, R.id.ll_layout).performClick(); // stops: the whole length again
        idle(0);
        assertEquals("00:03", ((TextView) row(chat, 0, R.id.message_tv_duration)).getText().toString());

        // Tapping the picture opens the photo viewer with its remote url first in hdUrls. Tapping
        // the sender's avatar opens the profile with viewedId.
        row(chat, 1, R.id.iv_image).performClick();
        assertEquals("http://127.0.0.1:18080/static/pic_300_400.png",
                started(HodaPhotoViewAct.class).getStringArrayListExtra("hdUrls").get(0));
        row(chat, 2, R.id.iv_avatar).performClick();
        assertEquals(2000007L, started(HodaUserSelfAct.class).getLongExtra("viewedId", 0));
    }

    @Test
    public void reportsAUserOncePerReason() {
        signIn();
        HodaMessageChatAct chat = chat("2000008");
        // Fraud twice, then violence. The repeated reason is refused with a toast, while each new
        // reason shows the completion text inside the dialog; two reports are stored.
        int[] reasons = {R.id.tv_fraud, R.id.tv_fraud, R.id.tv_violence};
        for (int i = 0; i < reasons.length; i++) {
            ShadowToast.reset();
            chat.findViewById(R.id.title_bar_right_img).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ViolationReportDialog);
            ShadowDialog.getLatestDialog().findViewById(reasons[i]).performClick();
            // For the repeat (i == 1) the message arrives as a toast; otherwise it is read from
            // the dialog's views.
            String shown = i == 1 ? ShadowToast.getTextOfLatestToast() : textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(shown.contains(chat.getString(i == 1 ? R.string.hoda_str_user_has_report_violation
                    : R.string.hoda_str_user_report_violation_completed)));
        }
        assertEquals(2, SessionManager.getInstance().getReportedViolations().size());
    }

    @Test
    public void failedPicturesShowErrorAndResendOnTap() throws Exception {
        vip();
        HodaMessageChatAct chat = chat("2000009");
        // A text goes first, so the two pictures become rows 1 and 2.
        chat.inputEdit.setText("before");
        chat.sendIcon.performClick();
        pick(chat, new File(HodaApp.instance.getCacheDir(), "later.jpg").getPath()); // not there yet
        // A path inside a directory that does not exist, so this picture keeps failing.
        pick(chat, "/gone/2.jpg");
        for (int i = 1; i <= 2; i++) {
            // Copied into an effectively final local, so the lambda can use it.
            int row = i;
            until("failed picture " + row, () -> chat.chatRecycler.getChildCount() == 3
                    && row(chat, row, R.id.iv_send_error).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, row(chat, row, R.id.progress_bar).getVisibility());
        }
        String later = file("later.jpg"); // the resend uploads it again
        row(chat, 1, R.id.iv_send_error).performClick();
        until("resent picture", () -> item(chat, 1).getSentStatus() == Message.SentStatus.SENT);
        idle(1000);
        assertEquals(View.GONE, row(chat, 1, R.id.iv_send_error).getVisibility());
        assertEquals(View.GONE, row(chat, 1, R.id.progress_bar).getVisibility());
        List<Message> stored = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "2000009", -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        stored.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        // The idle lets the history callback fill stored before the Uri is checked.
        idle(20);
        assertEquals(Uri.fromFile(new File(later)), ((ImageMessage) stored.get(0).getContent()).getRemoteUri());

        row(chat, 2, R.id.iv_send_error).performClick(); // still gone: it fails again
        until("failed again", () -> item(chat, 2).getSentStatus() == Message.SentStatus.FAILED
                && row(chat, 2, R.id.iv_send_error).getVisibility() == View.VISIBLE);
        // The failed resend adds no row, so there are still 3.
        assertEquals(3, chat.messages.size());
    }

    @Test
    public void assistantAnswersQuestionsAndTakesFeedback() {
        signIn();
        // launch starts the screen itself; open builds the activity from the intent it started.
        HodaAssistantChatAct.launch();
        HodaAssistantChatAct chat = open(HodaAssistantChatAct.class, shadowOf(HodaApp.instance).getNextStartedActivity());
        until("the questions", () -> textOf(chat.chatRecycler).contains("How do I get diamonds?"));
        // Some questions stay hidden until tv_more is tapped.
        assertFalse(textOf(chat.chatRecycler).contains("How do I turn off calls?"));
        chat.chatRecycler.findViewById(R.id.tv_more).performClick();
        assertTrue(textOf(chat.chatRecycler).contains("How do I turn off calls?"));
        // Tapping a question adds the question and its answer, 3 messages with the questions row.
        find(chat.chatRecycler, "What does VIP give me?").performClick();
        until("question and answer", () -> textOf(chat.chatRecycler).contains("VIP members can send texts, voices and pictures in private chats."));
        assertEquals(3, chat.messages.size());

        // Blank input sends nothing. The real feedback adds one message, making 4, and the backend
        // records one prefs request whose params.value holds the text.
        chat.inputEdit.setText("  ");
        chat.sendButton.performClick();
        chat.inputEdit.setText("My payment is missing");
        chat.sendButton.performClick();
        until("the feedback", () -> chat.messages.size() == 4 && backend.recorded("prefs").size() == 1);
        assertEquals("My payment is missing", backend.recorded("prefs").get(0).getAsJsonObject()
                .getAsJsonObject("params").get("value").getAsString());

        // Closing destroys the first screen so it stops hearing IM events. The reopened screen
        // loads the 4 stored messages, and after 500 ms it still has exactly one question-answer
        // message, so reopening adds none.
        closeScreens();
        HodaAssistantChatAct.launch();
        HodaAssistantChatAct again = open(HodaAssistantChatAct.class, shadowOf(HodaApp.instance).getNextStartedActivity());
        until("the history", () -> again.messages.size() == 4);
        idle(500);
        assertEquals(1, again.messages.stream().filter(m -> ((Message) m).getContent() instanceof HodaQuestionAnswerMessage).count());

        closeScreens(); // an older page of the history stays in sight
        // 22 notes go to the assistant's target 100000, sent 39 down to 18 minutes ago. With the 4
        // earlier messages that makes 26, of which the first page shows 20.
        for (int i = 1; i <= 22; i++) push("100000", TextMessage.obtain("note " + i), 60_000L * (40 - i), null);
        HodaAssistantChatAct.launch();
        HodaAssistantChatAct third = open(HodaAssistantChatAct.class, shadowOf(HodaApp.instance).getNextStartedActivity());
        until("the newest page", () -> third.messages.size() == 20);
        third.chatRecycler.scrollToPosition(1);
        idle(100);
        third.chatRecycler.scrollBy(0, -5000);
        until("the older page", () -> third.messages.size() == 26);
        idle(1000);
        // Below 25 means the older page loaded without the view jumping down to the newest row.
        assertTrue(lastShown(third.chatRecycler) < 25);
    }

    @Test
    public void nonVipIsOfferedVipForTextVoiceAndPicture_andGiftsNeedAPastSpend() {
        signIn();
        HodaMessageChatAct chat = chat("2000010");
        chat.inputEdit.setText("hi");
        // For a user without VIP, send, voice and picture each open the quick VIP dialog and do
        // nothing else. The text stays, the record view stays hidden, and no album is started.
        for (View button : new View[]{chat.sendIcon, chat.voiceIcon, chat.pictureIcon}) {
            ShadowDialog.reset();
            button.performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof QuickVipDialog);
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals("hi", chat.inputEdit.getText().toString());
        assertEquals(View.GONE, chat.recordVoiceView.getVisibility());
        idle(500);
        assertFalse(albumOpen(chat));

        // Sets totalCost to 0 through a JSON round trip of the session user. With no past spend,
        // tapping a gift shows the only-for-video-calls notice and sends nothing.
        JsonObject me = new Gson().toJsonTree(SessionManager.getInstance().getUserInfo()).getAsJsonObject();
        me.addProperty("totalCost", 0);
        SessionManager.getInstance().setUserInfo(new Gson().fromJson(me, HodaUserInfo.class));
        chat.giftIcon.performClick();
        tapGift(chat, "Rose");
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(chat.getString(R.string.hoda_str_only_be_used_to_make_video_call)));
        idle(500);
        assertEquals(0, chat.messages.size());
    }
}
