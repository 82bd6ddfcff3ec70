/*
 * Checks the home hot list, banner links, the message tab's conversations, followed users, call
 * records and the charm and rich rankings, all reached through the main screen against the stub
 * backend. Small helpers work together: row scrolls a row into sight and lets the main looper run,
 * tap clears the queue of started screens before clicking and returns the one that click started,
 * and opens compares that intent with a screen class and one extra. Some tests stop or restart the
 * backend to force a failed load or a lost session. Conversations are planted with
 * insertIncomingMessage, so screens left open by other tests receive no push.
 */
package com.mivovik.chat.hoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.mivovik.chat.hoda.activity.HodaMainActivity;
import com.mivovik.chat.hoda.activity.HodaUserSelfAct;
import com.mivovik.chat.hoda.activity.HodaWebAct;
import com.mivovik.chat.hoda.activity.account.HodaDiamondCenterAct;
import com.mivovik.chat.hoda.activity.account.HodaVipCenterAct;
import com.mivovik.chat.hoda.activity.msg.HodaAssistantChatAct;
import com.mivovik.chat.hoda.activity.msg.HodaMessageChatAct;
import com.mivovik.chat.hoda.activity.video.HodaVideoCallerAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.homepager.HodaBannerBean;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowResult;
import com.mivovik.chat.hoda.bean.msg.HodaMessageConversationBean;
import com.mivovik.chat.hoda.bean.params.HodaGiftParams;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.garnotia.api.GiftApi;
import app.garnotia.api.UserShowApi;
import app.garnotia.chat.core.fragment.message.ChatTabFactory;
import app.home.CallRecordFragment;
import app.home.HomeHotFragment;
import app.home.HotPageFragment;
import app.home.UserShowFragment;
import app.rank.ui.RankCharmFragment;
import app.rank.ui.RankRichFragment;
import app.util.SessionManager;
import io.rong.imlib.RongIMClient;
import stubs.backend.BackendServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** Home, message-tab lists and rankings, opened through the main screen. */
public class ListsTest extends AppTestBase {

    /**
     * Each call advances the main looper 100 ms and runs everything that falls due in that time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row view at position i, scrolled into sight. */
    private static View row(RecyclerView rv, int i) {
        // Scrolling first is needed because findViewHolderForAdapterPosition gives null for rows
        // that are not laid out.
        rv.scrollToPosition(i);
        idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the intent of the screen it starts, or null. */
    private static Intent tap(View v) {
        // Clearing first ensures that the intent returned was started by this tap and is not left
        // over from earlier.
        shadowOf(HodaApp.instance).clearNextStartedActivities();
        v.performClick();
        idle();
        return shadowOf(HodaApp.instance).getNextStartedActivity();
    }

    /**
     * A null key checks only the target class. Otherwise the extra must equal value, so boxed
     * types matter: a long extra needs a Long.
     */
    private static void opens(Intent intent, Class<?> type, String key, Object value) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (key != null) assertEquals(value, intent.getExtras().get(key));
    }

    /** A restarted server knows no session: every request is answered 401. */
    private void expireSession() {
        // The new server on the same port is still reached by the app, but it has no session.
        backend.stop();
        backend = BackendServer.start(18080);
    }

    private HodaMainActivity openTab(int itemId) {
        HodaMainActivity main = openMain();
        main.bottomNavigation.setSelectedItemId(itemId);
        idle();
        return main;
    }

    @Test
    public void hotAnchorsOfMyRegion() {
        HodaMainActivity main = openMain();
        HomeHotFragment home = (HomeHotFragment) main.homeFragment.fragments.get(0);
        HotPageFragment hot = home.pages.get(0);
        // 5 anchors. items also hold a leading row and the footer at index 6, so the first user
        // sits at row 1.
        waitFor("anchors", () -> hot.users.size() == 5);
        assertTrue(textOf(hot.recyclerView).startsWith("Diya\n26\nAanya\n20\n"));
        assertEquals(hot.footerTips, hot.items.get(6));
        opens(tap(row(hot.recyclerView, 1)), HodaUserSelfAct.class, "viewedId", hot.users.get(0).getUid());
        main.homeFragment.viewPager.setCanScrollHoda(true); // with swiping on, a touch still reaches the row
        // Touches 5 px inside row 2 through the decor view, so they pass through the pager; the
        // second anchor's profile opens.
        int[] at = new int[2];
        row(hot.recyclerView, 2).getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        idle();
        opens(shadowOf(HodaApp.instance).getNextStartedActivity(), HodaUserSelfAct.class, "viewedId", hot.users.get(1).getUid());

        hot.region = "ZZ"; // no anchors there: pull to refresh shows the empty view
        home.onRefresh();
        waitFor("empty view", () -> hot.items.size() == 1 && !home.refreshLayout.isRefreshing());
        assertEquals(hot.emptyView, hot.items.get(0));
        hot.region = "IN";
        // Tapping the empty view's image reloads, and with the region set back to IN, 5 anchors
        // return.
        tap(row(hot.recyclerView, 0).findViewById(R.id.iv_empty));
        waitFor("reloaded", () -> hot.users.size() == 5);
    }

    @Test
    public void bannerLinksOpenTheirScreens() {
        HomeHotFragment home = (HomeHotFragment) openMain().homeFragment.fragments.get(0);
        // A fifth banner whose target the app does not handle: tapping it starts nothing and shows
        // the update toast.
        home.banners.add(new Gson().fromJson("{pageUrl:'nt://app?target=party',title:'?'}", HodaBannerBean.class));
        home.banner.start();
        ViewPager pager = (ViewPager) home.banner.getChildAt(0);
        Intent[] opened = new Intent[5];
        // For each page, only the child whose left edge equals the pager's scroll offset is on
        // screen, and only that child is tapped.
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i, false);
            idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) opened[i] = tap(pager.getChildAt(c));
            }
        }
        opens(opened[0], HodaVipCenterAct.class, null, null);
        opens(opened[1], HodaDiamondCenterAct.class, null, null);
        opens(opened[2], HodaUserSelfAct.class, "viewedId", 2000003L);
        opens(opened[3], HodaWebAct.class, "title", "Help");
        assertNull(opened[4]);
        assertEquals(HodaApp.instance.getString(R.string.hoda_str_app_update), ShadowToast.getTextOfLatestToast());

        // Built from the fourth banner's intent, the web screen shows the title Help and loads the
        // help page in its WebView.
        HodaWebAct web = org.robolectric.Robolectric.buildActivity(HodaWebAct.class, opened[3]).setup().get();
        assertTrue(textOf(web.getWindow().getDecorView()).contains("Help"));
        assertEquals("http://127.0.0.1:18080/static/help.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * An unread incoming message, stored without the push other tests' open screens would see; sent
     * ahead of the conversations other tests left, so that these come first.
     */
    private static void push(String from, MessageContent content, long ago) {
        // The sent time is 100 s in the future minus ago, so these conversations sort ahead of
        // anything other tests stored. ReceivedStatus(0) leaves the message unread.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, from, from,
                new Message.ReceivedStatus(0), content, System.currentTimeMillis() + 100_000 - ago, null);
    }

    private static String nick(ChatTabFactory chats, int i) {
        return ((HodaMessageConversationBean) chats.itemList.get(i)).getNickname();
    }

    @Test
    public void conversationsNewestFirstWithUnreadCounts() {
        RongIMClient im = RongIMClient.getInstance(); // read what other tests left
        im.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                // Clearing the unread state of every existing conversation leaves only this test's
                // messages counted.
                list.forEach(c -> im.clearMessagesUnreadStatus(c.getConversationType(), c.getTargetId(), null));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        idle();
        // Ages of 50, 40, 45, 30, 20 and 10 s put 2000001 first (hi, 1 unread), then 2000002
        // (picture, 2 unread), the assistant 100000, then 100001 and the unknown uid.
        push("2999999", TextMessage.obtain("from nobody the backend knows"), 50_000);
        push("100000", TextMessage.obtain("Welcome"), 40_000);
        push("100001", TextMessage.obtain("{title:'Notice',content:'Calls cost less tonight'}"), 45_000);
        push("2000002", TextMessage.obtain("hey"), 30_000);
        push("2000002", ImageMessage.obtain(null, null), 20_000);
        push("2000001", TextMessage.obtain("hi"), 10_000);
        HodaMainActivity main = openTab(R.id.action_tab_message);
        ChatTabFactory chats = (ChatTabFactory) main.messageFragment.fragments.get(0);
        waitFor("names", () -> chats.itemList.size() >= 5 && "Aanya".equals(nick(chats, 0)) && "Priya".equals(nick(chats, 1)));
        idle();
        String shown = textOf(chats.recyclerView);
        assertTrue(shown, shown.startsWith("Aanya\n") && shown.contains("hi\n1\nPriya\n")
                && shown.contains("[Picture]\n2\nCustomer service\n"));
        // The JSON text from 100001 is shown parsed into its parts rather than as raw text.
        assertEquals("Hoda Notice\nCalls cost less tonight", text(row(chats.recyclerView, 3), R.id.tv_name)
                + " " + text(row(chats.recyclerView, 3), R.id.tv_content));
        assertEquals("", text(row(chats.recyclerView, 4), R.id.tv_name)); // unknown to the backend: no name

        // A live message timed past every inserted one moves 2000002 to the top.
        Message again = Message.obtain("2000002", Conversation.ConversationType.PRIVATE, TextMessage.obtain("again"));
        again.setSentTime(System.currentTimeMillis() + 100_000);
        RongIMClient.receive(again);
        waitFor("moved up", () -> "Priya".equals(nick(chats, 0)) && "Aanya".equals(nick(chats, 1)));
        idle();
        // Row 0 opens a private chat with hdRemoteUid, row 2 opens the assistant, and a long press
        // on row 1 also opens a chat.
        opens(tap(row(chats.recyclerView, 0)), HodaMessageChatAct.class, "hdRemoteUid", "2000002");
        opens(tap(row(chats.recyclerView, 2)), HodaAssistantChatAct.class, null, null);
        shadowOf(HodaApp.instance).clearNextStartedActivities();
        row(chats.recyclerView, 1).performLongClick();
        opens(shadowOf(HodaApp.instance).getNextStartedActivity(), HodaMessageChatAct.class, "hdNikeName", "Aanya");
    }

    @Test
    public void followedUsers() {
        HodaMainActivity main = openTab(R.id.action_tab_message);
        backend.stop(); // the first load fails and leaves no row: a pull still reloads
        main.messageFragment.viewPager.setCurrentItem(1);
        UserShowFragment follows = (UserShowFragment) main.messageFragment.fragments.get(1);
        waitFor("the failed load", () -> !follows.refreshLayout.isRefreshing()
                && HodaApp.instance.getString(R.string.hoda_str_network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The restarted server has no session, so the test signs in again before the reload.
        backend = BackendServer.start(18080);
        signIn();
        follows.onRefresh();
        waitFor("followed users", () -> follows.users.size() == 3);
        // Three users plus a leading row and the footer at index 4; row 3 holds the third user,
        // uid 2000001.
        assertEquals(follows.footerTips, follows.itemList.get(4));
        assertEquals("Isabela", text(row(follows.recyclerView, 1), R.id.tv_user_nickname));
        opens(tap(row(follows.recyclerView, 3)), HodaUserSelfAct.class, "viewedId", 2000001L);

        UserShowApi api = HodaRetrofitUtil.getInstance().create(UserShowApi.class);
        for (long uid : new long[]{2000001, 2000003, 2000005}) api.setFollow(uid, 0).blockingFirst();
        // Scrolls back to the top before the refresh; after unfollowing all three, the list shows
        // only the empty view.
        row(follows.recyclerView, 0);
        follows.onRefresh();
        waitFor("empty view", () -> follows.itemList.size() == 1 && follows.users.isEmpty());
        // After following one other user, tapping the empty view's image reloads a single user.
        api.setFollow(2000007L, 1).blockingFirst();
        tap(row(follows.recyclerView, 0).findViewById(R.id.iv_empty));
        waitFor("reloaded", () -> follows.users.size() == 1);
        assertEquals("Diya", follows.users.get(0).getNickName());
    }

    @Test
    public void callRecords() {
        HodaMainActivity main = openTab(R.id.action_tab_message);
        main.messageFragment.viewPager.setCurrentItem(2);
        CallRecordFragment calls = (CallRecordFragment) main.messageFragment.fragments.get(2);
        waitFor("call records", () -> calls.callRecords.size() == 4);
        // she called me (row 1): her profile; I called (row 4): the call icon calls the callee
        View first = row(calls.recyclerView, 1);
        assertEquals("Priya", text(first, R.id.tv_nickname));
        opens(tap(first), HodaUserSelfAct.class, "viewedId", 2000002L);
        opens(tap(row(calls.recyclerView, 4).findViewById(R.id.iv_call)), HodaVideoCallerAct.class, "uid", 2000001L);

        // 17 more incoming calls make 21 records. The first page is full at 20 with more to come,
        // and scrolling loads the 21st, pageId 900001, putting the footer at index 22 after the
        // leading row.
        for (int i = 0; i < 17; i++) backend.incomingCall(2000001, ME);
        row(calls.recyclerView, 0);
        calls.onRefresh();
        waitFor("a full page", () -> calls.callRecords.size() == 20 && calls.hasMore);
        calls.recyclerView.scrollBy(0, 100_000);
        waitFor("the last page", () -> calls.callRecords.size() == 21);
        assertEquals(calls.footerTips, calls.itemList.get(22));
        assertEquals(900001L, (long) calls.callRecords.get(20).getPageId());

        expireSession(); // the token-invalid dialog
        row(calls.recyclerView, 0);
        calls.onRefresh();
        String expired = HodaApp.instance.getString(R.string.hoda_str_token_invalid);
        waitFor("token-invalid dialog", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && textOf(d.getWindow().getDecorView()).contains(expired)));
    }

    /** Two taps within 500 ms on the bottom tab that is shown, long after any earlier tap. */
    private static void tapTwice(HodaMainActivity main, int itemId) {
        // Selecting the same item twice in a row, with the last switch time zeroed, makes the
        // second selection the reload tap.
        main.lastTabSwitchTime = 0;
        main.bottomNavigation.setSelectedItemId(itemId);
        main.bottomNavigation.setSelectedItemId(itemId);
    }

    @Test
    public void aSecondTapOnTheShownTabReloadsIt() {
        HodaMainActivity main = openMain();
        HotPageFragment hot = ((HomeHotFragment) main.homeFragment.fragments.get(0)).pages.get(0);
        waitFor("anchors", () -> hot.users.size() == 5);
        main.bottomNavigation.setSelectedItemId(R.id.action_tab_rank);
        idle();
        RankCharmFragment charm = child(main.rankFragment, RankCharmFragment.class);
        waitFor("charm ranking", () -> charm.items.size() == 10);
        main.bottomNavigation.setSelectedItemId(R.id.action_tab_message);
        idle();
        main.messageFragment.viewPager.setCurrentItem(1);
        UserShowFragment follows = (UserShowFragment) main.messageFragment.fragments.get(1);
        waitFor("followed users", () -> follows.users.size() == 3);

        // six rockets make Meera the most charming anchor, and the user follows her
        backend.addDiamonds(ME, 6 * 5200);
        // Gift 112 is sent six times to 2000011, paid with the 6 × 5200 diamonds just added.
        HodaGiftParams rocket = new HodaGiftParams();
        rocket.setGiftId(112L);
        rocket.setRecvId(2000011L);
        for (int i = 0; i < 6; i++) HodaRetrofitUtil.getInstance().create(GiftApi.class).sendGift(rocket).blockingFirst();
        HodaRetrofitUtil.getInstance().create(UserShowApi.class).setFollow(2000011L, 1).blockingFirst();

        // Each double tap reloads the tab that is shown: followed users grow to 4, the new user
        // leads the hot list and the charm ranking, and the personal tab shows the balance plus
        // 100.
        tapTwice(main, R.id.action_tab_message);
        waitFor("the new followed user", () -> follows.users.size() == 4);
        assertEquals("Meera", follows.users.get(0).getNickName());
        tapTwice(main, R.id.action_tab_home);
        waitFor("the new top anchor", () -> hot.users.size() == 5 && "Meera".equals(hot.users.get(0).getNickName()));
        tapTwice(main, R.id.action_tab_rank);
        waitFor("the new top of the ranking", () -> !charm.userShows.isEmpty() && "Meera".equals(charm.userShows.get(0).getNickName()));
        main.bottomNavigation.setSelectedItemId(R.id.action_tab_personal);
        idle();
        // The expected text comes from the session balance before the backend adds 100.
        String richer = String.valueOf(SessionManager.getInstance().getUserInfo().getBalance() + 100);
        backend.addDiamonds(ME, 100);
        tapTwice(main, R.id.action_tab_personal);
        waitFor("the new balance", () -> richer.equals(text(main.personalFragment.getView(), R.id.tv_diamond)));
    }

    /**
     * Returns the first attached child fragment of type, and fails with the type name when there
     * is none.
     */
    private static <T extends Fragment> T child(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getName());
    }

    @Test
    public void charmRanking() {
        HodaMainActivity main = openTab(R.id.action_tab_rank);
        RankCharmFragment charm = child(main.rankFragment, RankCharmFragment.class);
        waitFor("charm ranking", () -> charm.items.size() == 10);
        // Row 0 is the header with the top three, and row 1 holds the fourth user.
        View header = row(charm.recyclerView, 0);
        assertEquals("Sofia Diya Aanya", text(header, R.id.tv_nickname_left) + " " + text(header, R.id.tv_nickname_center)
                + " " + text(header, R.id.tv_nickname_right));
        assertTrue(textOf(row(charm.recyclerView, 1)).contains("Isabela"));

        charm.userShows.subList(2, charm.userShows.size()).clear(); // two users cannot fill the header
        // updateList alone rebuilds items: with two users only the empty bean remains, and tapping
        // its image reloads 10 items.
        charm.updateList();
        assertEquals(charm.emptyBean, charm.items.get(0));
        tap(row(charm.recyclerView, 0).findViewById(R.id.iv_empty));
        waitFor("reloaded", () -> charm.items.size() == 10);
    }

    @Test
    public void richRanking() {
        HodaMainActivity main = openTab(R.id.action_tab_rank);
        ((ViewPager) main.rankFragment.getView().findViewById(R.id.hd_view_pager_rank)).setCurrentItem(1);
        RankRichFragment rich = child(main.rankFragment, RankRichFragment.class);
        waitFor("rich ranking", () -> rich.items.size() == 4);
        View header = row(rich.recyclerView, 0);
        assertEquals("Mike Rahul", text(header, R.id.tv_nickname_left) + " " + text(header, R.id.tv_nickname_center));
        // Mike (left) is offline, Rahul (centre) online: each dot follows its own user
        assertEquals(R.drawable.hoda_bg_oval_online_status_offline,
                shadowOf(header.findViewById(R.id.v_status_left).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.hoda_bg_oval_online_status_online,
                shadowOf(header.findViewById(R.id.v_status_center).getBackground()).getCreatedFromResId());
        // The chat, video call and click area of row 1 open the private chat, the caller screen
        // and the profile, each with uid 3000003.
        View joao = row(rich.recyclerView, 1);
        assertEquals("Joao 4", text(joao, R.id.tv_nickname) + " " + text(joao, R.id.tv_text_num));
        opens(tap(joao.findViewById(R.id.iv_chat)), HodaMessageChatAct.class, "hdRemoteUid", "3000003");
        opens(tap(joao.findViewById(R.id.iv_video_call)), HodaVideoCallerAct.class, "uid", 3000003L);
        opens(tap(joao.findViewById(R.id.view_click)), HodaUserSelfAct.class, "viewedId", 3000003L);

        rich.userShows.subList(3, rich.userShows.size()).clear(); // three users fill the header
        rich.updateList();
        // With three users the header alone makes up items, a single HodaUserShowResult.
        assertEquals(1, rich.items.size());
        assertTrue(rich.items.get(0) instanceof HodaUserShowResult);
    }
}
