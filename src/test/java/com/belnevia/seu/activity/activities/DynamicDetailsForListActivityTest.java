/*
 * Robolectric tests for the post detail screen against the stub server. Each test signs student1
 * in, builds a circle and post with FeatureService, opens the activity on the post id and waits
 * for its adapter. Adapter row 0 holds the post and row 1 the join button, with comments after
 * them; dde reads the entity behind row 0 so assertions can follow the screen's state. The touch
 * helpers send real MotionEvents so the list's own gesture handling runs, dialogs are driven
 * through shadows, and outcomes are checked against the server's records.
 */
package com.belnevia.seu.activity.activities;

import static com.belnevia.seu.FeatureTestSupport.features;
import static com.belnevia.seu.FeatureTestSupport.signIn;
import static com.belnevia.seu.FeatureTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.main.MainActivity;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.activity.group.GroupApplyTextActivity;
import com.belnevia.seu.common.widget.CommonDialog;
import com.belnevia.stub.ApiServer;
import com.belnevia.stub.FeatureService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailsForListActivityTest {
    /**
     * The signed-in account; f is set by each call of post().
     */
    private ApiServer.Account me;
    private FeatureService f;

    /**
     * circleRange selects how joining behaves: in these tests "1" joins after a confirm, "2" leads
     * to the apply screen and "3" only shows a toast.
     */
    private FeatureService.Post post(String circleRange, String circleOwner, String postOwner, int comments)
            throws Exception {
        f = features();
        String owner = f.server.accounts.get(circleOwner).code();
        FeatureService.Circle c = f.circle("Circle", circleRange, owner);
        FeatureService.Post p = f.post(c.id, f.server.accounts.get(postOwner).code(), "Title", "Body text");
        for (int i = 0; i < comments; i++) {
            // Commenters alternate from student2 at even i to student1 at odd i, with texts "c0"
            // upward; two comments give c0 by student2 and c1 by student1.
            f.comment(f.server.accounts.get(i % 2 == 0 ? "student2" : "student1"), p, null, "c" + i);
        }
        return p;
    }

    private ActivityController<DynamicDetailsForListActivity> open(FeatureService.Post p) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailsForListActivity.class);
        intent.putExtra("idPost", p.id);
        final ActivityController<DynamicDetailsForListActivity> c =
                Robolectric.buildActivity(DynamicDetailsForListActivity.class, intent).setup();
        // The adapter is set only once the post has been loaded, so its presence marks the first
        // load as done.
        waitFor(() -> c.get().ddAdapter != null);
        return c;
    }

    private static DynamicDetailsEntity dde(DynamicDetailsForListActivity a) {
        return (DynamicDetailsEntity) a.ddAdapter.getItem(0);
    }

    private static View row(DynamicDetailsForListActivity a, int position) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.dynamic_details_pull_refresh_list)).getRefreshableView();
        // Builds a detached row for the position, so its buttons can be clicked without scrolling
        // the list to it.
        return a.ddAdapter.getView(position, null, list);
    }

    private static void toEnd(ListView list) {
        // One second of looper time lets the scroll animation end, so the last rows are laid out
        // as children.
        list.smoothScrollToPosition(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // drags the list up from its last row, as a finger pulls for more comments
    private static void pullUp(DynamicDetailsForListActivity a) {
        PullToRefreshListView v = (PullToRefreshListView) a.findViewById(R.id.dynamic_details_pull_refresh_list);
        toEnd(v.getRefreshableView());
        long t = SystemClock.uptimeMillis();
        // The finger goes down 10 px above the bottom and moves up to 10 px from the top; with a
        // height of 640 the points are 630, 600, 580, 10 and 10.
        int[] ys = {v.getHeight() - 10, v.getHeight() - 40, v.getHeight() - 60, 10, 10};
        for (int i = 0; i < ys.length; i++) {
            // Events are 20 ms apart at x 50: the first is DOWN, the last UP and the rest MOVE.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // long-presses the comment row showing text with a finger on the real list
    private static void longPress(DynamicDetailsForListActivity a, String text) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.dynamic_details_pull_refresh_list)).getRefreshableView();
        toEnd(list);
        // Only attached children are searched, which is why the list is first scrolled to its end.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView c = (TextView) row.findViewById(R.id.dynamic_details_comment_content);
            if (c != null && text.equals(c.getText().toString())) {
                long t = SystemClock.uptimeMillis();
                // The finger goes down at the row's vertical centre.
                int y = row.getTop() + row.getHeight() / 2;
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
                // Holding for one second of looper time exceeds the platform's long-press timeout,
                // so the long click fires before the UP.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void confirm() {
        // Confirms the most recent AlertDialog through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsCommentsPageByPageInEachViewMode() throws Exception {
        me = signIn("student1");
        FeatureService.Post p = post("1", "student1", "student1", 14);
        final DynamicDetailsForListActivity a = open(p).get();
        // Two leading rows plus the first page of 10 of the 14 comments, oldest first, so row 2
        // shows c0.
        assertEquals(2 + 10, a.ddAdapter.getCount());
        assertEquals("c0", ((TextView) row(a, 2).findViewById(R.id.dynamic_details_comment_content)).getText().toString());
        pullUp(a);
        // The second pull brings the remaining 4 comments, making 2 + 14 rows.
        waitFor(() -> a.ddAdapter.getCount() == 2 + 14);
        // With nothing left to load the list's mode becomes DISABLED.
        pullUp(a);
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.dynamic_details_pull_refresh_list);
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
        // once the last pull has ended, the end of the list shows no "loading" footer
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullUp(a);
        ArrayList<View> loading = new ArrayList<>();
        list.findViewsWithText(loading, a.getString(R.string.pull_to_refresh_refreshing_label), View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also finds hidden views, so only shown ones count.
        loading.removeIf(v -> !v.isShown());
        assertEquals(0, loading.size());

        // In these tests the share button reorders the comments so the newest, c13, comes first.
        a.findViewById(R.id.dynamic_details_bottom_share_btn).performClick();
        waitFor(() -> "c13".equals(dde(a).getLce().get(0).getCommContent()));
        // The collect button then shortens the list to 7 comments and its label turns to "see
        // all".
        a.findViewById(R.id.dynamic_details_bottom_collect_btn).performClick();
        waitFor(() -> dde(a).getLce().size() == 7);
        assertEquals(a.getString(R.string.dynamic_details_see_all),
                ((TextView) a.findViewById(R.id.dynamic_details_bottom_collect_btn)).getText().toString());

        // A long click on the body followed by the confirm copies the body text to the clipboard.
        row(a, 0).findViewById(R.id.dynamic_details_content).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        confirm();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Body text", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void writesRepliesDeletesOwnCommentsAndAccusesOthers() throws Exception {
        me = signIn("student1");
        // Circle and post belong to student2, so c0 is another user's comment while the comment
        // written below is student1's own.
        FeatureService.Post p = post("1", "student2", "student2", 2);
        ActivityController<DynamicDetailsForListActivity> c = open(p);
        final DynamicDetailsForListActivity a = c.get();

        a.findViewById(R.id.dynamic_details_bottom_commend_btn).performClick();
        Intent write = shadowOf(a).getNextStartedActivity();
        assertEquals("/sid/postService/vid/commentPost", write.getStringExtra("requestUrl"));
        // The comment screen is built from the started intent, since Robolectric does not launch
        // it.
        final ActivitiesCommentActivity w = Robolectric.buildActivity(ActivitiesCommentActivity.class, write).setup().get();
        ((TextView) w.findViewById(R.id.comment_et_content)).setText("mine");
        w.findViewById(R.id.titlebar_btn_right_submit).performClick();
        waitFor(w::isFinishing);
        // The detail activity goes through the lifecycle of returning from the comment screen, and
        // the reload that follows is awaited.
        c.pause().stop().restart().start().resume();
        waitFor(() -> dde(a).getLce().size() == 3);
        assertEquals("1", dde(a).getIsComment());

        longPress(a, "c0");
        // On another user's comment the delete/accuse button opens the accusation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_long_click_deleteaccuse_btn).performClick();
        CommonDialog accuse = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.accuse_type_3), accuse.button3.getText().toString());
        accuse.button3.performClick();
        // The server must hold an accusation for comment 0 with item "2" and type "3", the type of
        // the third button.
        waitFor(() -> f.accusations.stream().anyMatch(m -> p.comments.get(0).id.equals(m.get("id"))
                && "2".equals(m.get("item")) && "3".equals(m.get("type"))));

        longPress(a, "mine");
        // On the user's own comment the same button reads delete.
        TextView del = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_long_click_deleteaccuse_btn);
        assertEquals(a.getString(R.string.long_click_delete), del.getText().toString());
        del.performClick();
        confirm();
        waitFor(() -> dde(a).getLce().size() == 2);
        // The server is back to the two seeded comments.
        assertEquals(2, p.comments.size());

        longPress(a, "c0");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_long_click_comment_btn).performClick();
        Intent reply = shadowOf(a).getNextStartedActivity();
        // The reply screen receives the id of the pressed comment.
        assertEquals(p.comments.get(0).id, reply.getStringExtra("idComment"));
    }

    @Test
    public void moreDialogOffersCircleAdminActionsOnlyToAdmins() throws Exception {
        me = signIn("student1");
        // student1 owns the circle while student2 wrote the post, so the more dialog shows admin
        // actions.
        FeatureService.Post p = post("1", "student1", "student2", 0);
        final DynamicDetailsForListActivity a = open(p).get();
        a.findViewById(R.id.dynamic_details_bottom_more_btn).performClick();
        CommonDialog more = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, more.button1.getVisibility());
        assertEquals(a.getString(R.string.dialog_delete), more.button5.getText().toString());
        more.button1.performClick();
        // Button 1 sets the post on top on the server and in the entity.
        waitFor(() -> p.top && "1".equals(dde(a).getIsTop()));
        a.findViewById(R.id.dynamic_details_bottom_more_btn).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).button3.performClick();
        // Button 3 adds the post to student1's favourites.
        waitFor(() -> p.favourites.contains(me.code()));
        a.findViewById(R.id.dynamic_details_bottom_more_btn).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).button5.performClick();
        confirm();
        // Deleting after the confirm finishes the activity.
        waitFor(a::isFinishing);
        assertTrue(p.deleted);

        signIn("student1");
        // In a circle owned by student2 the admin buttons are hidden and button 5 becomes accuse.
        FeatureService.Post other = post("1", "student2", "student2", 0);
        final DynamicDetailsForListActivity b = open(other).get();
        b.findViewById(R.id.dynamic_details_bottom_more_btn).performClick();
        more = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, more.button1.getVisibility());
        assertEquals(View.GONE, more.button2.getVisibility());
        assertEquals(b.getString(R.string.more_accuse), more.button5.getText().toString());
        more.button5.performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).button4.performClick();
        // Button 4 of the accusation dialog records type "4" for the post.
        waitFor(() -> f.accusations.stream().anyMatch(m -> other.id.equals(m.get("id")) && "4".equals(m.get("type"))));
    }

    @Test
    public void joinsLeavesAndAppliesToCircles() throws Exception {
        me = signIn("student1");
        FeatureService.Post p = post("1", "student2", "student2", 0);
        final DynamicDetailsForListActivity a = open(p).get();
        FeatureService.Circle circle = f.circles.get(p.circle);
        // isJoin is "1" before joining and "0" once the confirm has added student1; leaving needs
        // no confirm and sets it back.
        assertEquals("1", dde(a).getIsJoin());
        row(a, 1).findViewById(R.id.dynamic_details_join_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        confirm();
        waitFor(() -> circle.members.contains(me.code()) && "0".equals(dde(a).getIsJoin()));
        row(a, 1).findViewById(R.id.dynamic_details_join_btn).performClick();
        waitFor(() -> !circle.members.contains(me.code()) && "1".equals(dde(a).getIsJoin()));

        // A range "2" circle asks for a confirm and then starts the apply screen.
        FeatureService.Post closed = post("2", "student2", "student2", 0);
        final DynamicDetailsForListActivity b = open(closed).get();
        row(b, 1).findViewById(R.id.dynamic_details_join_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        confirm();
        Intent apply = shadowOf(b).getNextStartedActivity();
        assertEquals(GroupApplyTextActivity.class.getName(), apply.getComponent().getClassName());
        final GroupApplyTextActivity g = Robolectric.buildActivity(GroupApplyTextActivity.class, apply).setup().get();
        ((TextView) g.findViewById(R.id.apply_et_content)).setText("let me in");
        g.findViewById(R.id.titlebar_btn_right_submit).performClick();
        waitFor(g::isFinishing);
        // The apply screen returns ApplyOk "1" and the server stores the text under student1's
        // code.
        assertEquals("1", shadowOf(g).getResultIntent().getStringExtra("ApplyOk"));
        assertEquals("let me in", f.circles.get(closed.circle).applicants.get(me.code()));

        FeatureService.Post shut = post("3", "student2", "student2", 0);
        final DynamicDetailsForListActivity d = open(shut).get();
        row(d, 1).findViewById(R.id.dynamic_details_join_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(d.getString(2131296645), ShadowToast.getTextOfLatestToast());
        // Under range "3" only a toast appears and membership stays unchanged.
        assertFalse(f.circles.get(shut.circle).members.contains(me.code()));
    }

    @Test
    public void votesOnceForTheTickedOption() throws Exception {
        me = signIn("student1");
        FeatureService.Post p = post("1", "student2", "student2", 0);
        // The vote type is set before opening so the first load sees it.
        p.voteType = "1";
        FeatureService.Vote v1 = f.vote(p, "A");
        f.vote(p, "B");
        final DynamicDetailsForListActivity a = open(p).get();
        // Voting with nothing ticked only shows the pick-option toast.
        row(a, 0).findViewById(R.id.dynamic_details_vote_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.vote_pick_option), ShadowToast.getTextOfLatestToast());
        // The same detached row is used to tick the first option and to press vote, since each
        // row() call builds a new one.
        View post = row(a, 0);
        ((CheckBox) ((LinearLayout) post.findViewById(R.id.dynamic_details_vote_layout)).getChildAt(0)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        post.findViewById(R.id.dynamic_details_vote_btn).performClick();
        // Option A's count becomes "1", student1 is among its voters and it shows as selected.
        waitFor(() -> "1".equals(dde(a).getLve().get(0).getNumVote()));
        assertTrue(v1.voters.contains(me.code()));
        assertTrue(dde(a).getLve().get(0).isSelected());
    }

    @Test
    public void stepsToNeighbourPostsAndReposts() throws Exception {
        me = signIn("student1");
        FeatureService.Post first = post("1", "student2", "student2", 0);
        // A second post by the same creator in the same circle gives the first one a neighbour.
        FeatureService.Post second = f.post(first.circle, first.creator, "Second", "two");
        final DynamicDetailsForListActivity a = open(first).get();
        // next moves to the second post, a further next finds no neighbour and shows a toast, and
        // previous goes back to the first.
        row(a, 0).findViewById(R.id.dynamic_details_next_btn).performClick();
        waitFor(() -> second.id.equals(dde(a).getIdPost()));
        row(a, 0).findViewById(R.id.dynamic_details_next_btn).performClick();
        waitFor(() -> a.getString(R.string.no_pre_next_post).equals(ShadowToast.getTextOfLatestToast()));
        row(a, 0).findViewById(R.id.dynamic_details_pre_btn).performClick();
        waitFor(() -> first.id.equals(dde(a).getIdPost()));

        row(a, 0).findViewById(R.id.dynamic_details_repost_btn).performClick();
        waitFor(() -> f.shares.stream().anyMatch(m -> first.id.equals(m.get("idPost"))));
        // onActivityResult is called directly with request code 45 and RESULT_OK, after which the
        // activity starts ShareDynamicActivity.
        a.onActivityResult(45, Activity.RESULT_OK, null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareDynamicActivity.class.getName(), share.getComponent().getClassName());
        final ShareDynamicActivity s = Robolectric.buildActivity(ShareDynamicActivity.class, share).setup().get();
        // The share text is prefilled as "#" plus title plus "#" plus body.
        assertEquals("#Title#Body text", ((TextView) s.findViewById(R.id.share_et_content)).getText().toString());
        s.findViewById(R.id.titlebar_btn_right_submit).performClick();
        waitFor(s::isFinishing);
        // Submitting records a share of type "1" for the first post.
        assertTrue(f.shares.stream().anyMatch(m -> first.id.equals(m.get("idPost")) && "1".equals(m.get("type"))));
    }

    @Test
    public void showsRetryViewWhenOfflineAndReloadsFromIt() throws Exception {
        me = signIn("student1");
        FeatureService.Post p = post("1", "student2", "student2", 0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi network makes the screen see no connection while it opens.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailsForListActivity.class);
        intent.putExtra("idPost", p.id);
        ActivityController<DynamicDetailsForListActivity> c =
                Robolectric.buildActivity(DynamicDetailsForListActivity.class, intent).setup();
        final DynamicDetailsForListActivity a = c.get();
        // After idling the retry view is shown and no adapter has been built.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView retry = (TextView) a.findViewById(R.id.error_request_textview);
        assertNotNull(retry);
        assertTrue(retry.isShown());
        assertNull(a.ddAdapter);
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network restored, the retry click loads the post.
        retry.performClick();
        waitFor(() -> a.ddAdapter != null);
        assertFalse(retry.isShown());
        c.destroy();
    }

    @Test
    public void aPostNamedByANotificationOpensOnceTheAppIsIn() {
        BaseApplication base = (BaseApplication) RuntimeEnvironment.getApplication();
        // An id stored on the application is opened by MainActivity during setup and then cleared
        // to an empty string.
        base.setIdPost("42");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicDetailsForListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("42", open.getStringExtra("idPost"));
        assertEquals("", base.getIdPost());
    }
}
