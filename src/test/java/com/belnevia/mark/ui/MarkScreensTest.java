/*
 * Drives the score and login screens under Robolectric against the shared in-process ApiServer
 * stub. Each test builds a screen, runs the main looper until asynchronous answers arrive, and
 * checks views, started intents, toasts and whether the screen is finishing. setUp signs in
 * student1 before each test; tests that need another account call signIn again.
 */
package com.belnevia.mark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.mark.R;
import com.belnevia.mark.logic.Adapter;
import com.belnevia.mark.util.SharedPreferencesUtils;
import com.belnevia.mark.view.ElasticScrollView;
import com.belnevia.mark.view.HeadView;
import com.belnevia.stub.ApiServer;
import com.belnevia.widget.utils.AppUtils;
import com.loopj.android.http.config.HttpManager;
import com.loopj.android.http.login.LoginManager;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarkScreensTest {
    /**
     * Account names and passwords for signIn come from its accounts table.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.shared();
        AppUtils.init(RuntimeEnvironment.getApplication());
        signIn("student1");
    }

    /** The account QacManager signs in again with, the session it sends being stale. */
    private void signIn(String account) {
        ApiServer.Account a = server.accounts.get(account);
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).recordLoginMsg(a.name, a.password, 0);
        // SCC-ST carries the session, so overwriting it here keeps a switch to another account
        // from reusing the previous account's session.
        HttpManager.create("").addHeader("SCC-ST", "stale");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s; each round runs what is queued on the main
        // looper, then sleeps so background HTTP threads can answer.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checks once more after the loop, so a timeout fails the test here instead of in a later
        // assertion.
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View parent, int id, int child) {
        // Reads the child at the given index of a container as text; a child that is not a
        // TextView throws ClassCastException.
        return ((TextView) ((android.view.ViewGroup) parent.findViewById(id)).getChildAt(child)).getText().toString();
    }

    private static int count(View parent, int id) {
        return ((android.view.ViewGroup) parent.findViewById(id)).getChildCount();
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start, and with none left it gives null and this throws NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void lastMark_loadsTheLatestTerm_andItsButtonOpensAllScores() throws Exception {
        LastMarkActivity a = Robolectric.buildActivity(LastMarkActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // The test waits for the first child only and then demands exactly 4, so all rows must be
        // in place by the time the first one is.
        waitFor(() -> count(root, R.id.markViewContainer) > 0);
        assertEquals(4, count(root, R.id.markViewContainer));
        assertEquals("2013-2014-1", text(root, R.id.markViewContainer, 0));
        assertTrue(text(root, R.id.markViewContainer, 1).startsWith("线性代数"));
        assertEquals("2013-2014-1", text(root, R.id.headView, 0));
        assertTrue(text(root, R.id.headView, 1).contains("86.5"));

        a.findViewById(R.id.markDetail).performClick();
        assertEquals(MarkDetailActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void lastMark_showsGivenScoresAtOnce_andTheTitleBackLeaves() {
        // One term with one course; the screen shows it without any wait, with the term in the
        // head and two children in the container.
        Intent data = new Intent().putExtra("DATA", Adapter.obtainAllMark(
                "{\"user\":\"LiLei\",\"yearMarks\":[{\"year\":\"2014-2015-1\",\"marks\":[{\"course\":\"C\",\"credit\":2,\"score\":70}]}]}"));
        LastMarkActivity a = Robolectric.buildActivity(LastMarkActivity.class, data).setup().get();
        assertEquals("2014-2015-1", text(a.getWindow().getDecorView(), R.id.headView, 0));
        assertEquals(2, count(a.getWindow().getDecorView(), R.id.markViewContainer));
        assertEquals(getString(R.string.mark_last_mark), ((TextView) a.findViewById(R.id.title_name)).getText().toString());
        a.findViewById(R.id.action_back_wrapper).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyScores_goToAllScores_givenOrFromTheServer() throws Exception {
        Intent empty = new Intent().putExtra("DATA", Adapter.obtainAllMark("{\"user\":\"x\",\"yearMarks\":[]}"));
        LastMarkActivity a = Robolectric.buildActivity(LastMarkActivity.class, empty).setup().get();
        // With an empty term list the screen finishes and starts MarkDetailActivity during setup
        // itself.
        assertTrue(a.isFinishing());
        assertEquals(MarkDetailActivity.class.getName(), started(a));

        signIn("student2");
        // Without a DATA extra the scores come from the server for student2, so the same redirect
        // arrives asynchronously.
        LastMarkActivity b = Robolectric.buildActivity(LastMarkActivity.class).setup().get();
        waitFor(b::isFinishing);
        assertEquals(MarkDetailActivity.class.getName(), started(b));
    }

    @Test
    public void markDetail_listsAllTerms_andPullingDownRefreshes() throws Exception {
        MarkDetailActivity a = Robolectric.buildActivity(MarkDetailActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> count(root, R.id.markDetailContainer) > 0);
        assertEquals(7, count(root, R.id.markDetailContainer));
        assertEquals("2012-2013-2", text(root, R.id.markDetailContainer, 4));
        assertEquals(getString(R.string.mark_student_mark, "LiLei"), ((TextView) a.findViewById(R.id.title_name)).getText().toString());

        ((android.view.ViewGroup) a.findViewById(R.id.markDetailContainer)).removeAllViews();
        ElasticScrollView scroll = (ElasticScrollView) a.findViewById(R.id.scrollView);
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 to 510 in two moves, then release at 510; content still translated
        // right after release shows the pull took effect.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 210, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 50, 510, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 50, 510, 0));
        assertTrue(scroll.getChildAt(0).getTranslationY() > 0);
        // Waiting for translation 0 and then counting 7 rows checks that the view settles and the
        // list is rebuilt.
        waitFor(() -> scroll.getChildAt(0).getTranslationY() == 0);
        assertEquals(7, count(root, R.id.markDetailContainer));
    }

    @Test
    public void logout_unbindsAndFinishesAll_thenTheLoginBindsAgainAndOpensTheLatestScores() throws Exception {
        // Guards the attribute order of the Mark styleable: markLogout must stay at index 1.
        assertEquals(R.attr.markLogout, R.styleable.Mark[1]);
        // Built before the detail screen so the logout can be checked to finish it too.
        LastMarkActivity last = Robolectric.buildActivity(LastMarkActivity.class, new Intent().putExtra("DATA",
                Adapter.obtainAllMark("{\"yearMarks\":[{\"year\":\"y\",\"marks\":[]}]}"))).setup().get();
        MarkDetailActivity a = Robolectric.buildActivity(MarkDetailActivity.class).setup().get();
        waitFor(() -> count(a.getWindow().getDecorView(), R.id.markDetailContainer) > 0);
        // A saved password that the logout is expected to clear to an empty string.
        SharedPreferencesUtils.savePassword(a, "secret1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.markLogout).getVisibility());

        a.findViewById(R.id.markLogout).performClick();
        waitFor(a::isFinishing);
        assertTrue(last.isFinishing());
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(MarkLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MarkDetailActivity.class, login.getSerializableExtra("ACTION"));
        assertEquals("", SharedPreferencesUtils.getPassword(a));

        // After logout a fresh latest-scores screen gets a not-bound toast and stays empty.
        LastMarkActivity unbound = Robolectric.buildActivity(LastMarkActivity.class).setup().get();
        waitFor(() -> "scores service not bound".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(unbound.getWindow().getDecorView(), R.id.markViewContainer));

        MarkLoginActivity m = Robolectric.buildActivity(MarkLoginActivity.class, login).setup().get();
        ((EditText) m.findViewById(R.id.markUsername)).setText("student1");
        ((EditText) m.findViewById(R.id.markPassword)).setText("wrong");
        // A wrong password gives the refusal toast and starts nothing.
        m.findViewById(R.id.markLogin).performClick();
        waitFor(() -> "login refused".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(m).getNextStartedActivity());

        ((EditText) m.findViewById(R.id.markPassword)).setText("secret1");
        // The right password finishes the login, opens LastMarkActivity and saves the password
        // again; a fresh screen then loads the 4 rows once more.
        m.findViewById(R.id.markLogin).performClick();
        waitFor(m::isFinishing);
        assertEquals(LastMarkActivity.class.getName(), started(m));
        assertEquals("secret1", SharedPreferencesUtils.getPassword(m));
        LastMarkActivity again = Robolectric.buildActivity(LastMarkActivity.class).setup().get();
        waitFor(() -> count(again.getWindow().getDecorView(), R.id.markViewContainer) == 4);
    }

    private static String getString(int res, Object... args) {
        // Formats a string resource with arguments, as mark_student_mark with the user name LiLei.
        return RuntimeEnvironment.getApplication().getString(res, args);
    }
}
