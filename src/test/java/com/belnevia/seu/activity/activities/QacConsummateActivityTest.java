/*
 * Checks the profile-completion screen end to end against the stub API server, with student2
 * signed in and marked incomplete. The screen must resolve from the CONSUMMATE action and load the
 * user's name. It takes a department from the science list screen through an activity result and
 * an enrollment year from a list dialog. It refuses to submit while a field is empty, and on
 * submit it finishes with RESULT_OK once the server has marked the profile complete.
 */
package com.belnevia.seu.activity.activities;

import static com.belnevia.seu.FeatureTestSupport.signIn;
import static com.belnevia.seu.FeatureTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.registerAndlogin.ScienceListActivity;
import com.belnevia.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class QacConsummateActivityTest {

    @Test
    public void completesTheProfileThatTheAskScreenAsksFor() throws Exception {
        ApiServer.Account me = signIn("student2");
        me.profileComplete = false;
        Intent ask = new Intent("android.intent.action.CONSUMMATE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the implicit Intent through the package manager checks that the manifest maps
        // this action to QacConsummateActivity, not only that the class runs when started
        // directly.
        assertEquals(QacConsummateActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(ask, 0).activityInfo.name);
        final QacConsummateActivity a = Robolectric.buildActivity(QacConsummateActivity.class, ask).setup().get();
        final TextView name = (TextView) a.findViewById(R.id.et_username);
        // The name field is filled asynchronously, so the test polls until it is non-empty instead
        // of reading it right after setup.
        waitFor(() -> name.getText().length() > 0);

        a.findViewById(R.id.et_department).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        final ScienceListActivity s = Robolectric.buildActivity(ScienceListActivity.class, pick).setup().get();
        final ListView list = (ListView) s.findViewById(R.id.science_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Position 2 of the three-entry list is the third science; its code is "03" and the
        // profile screen then shows it as Physics.
        list.performItemClick(null, 2, 2);
        assertEquals("03", shadowOf(s).getResultIntent().getStringExtra("scienceCode"));
        // Each screen was built on its own controller, so the picker's result Intent is handed to
        // the profile screen by hand with receiveResult.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("Physics", ((TextView) a.findViewById(R.id.et_department)).getText().toString());

        a.findViewById(R.id.et_school_age).performClick();
        ListView years = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        years.performItemClick(null, 2, 2);
        // Position 2 in the year dialog gives the year two before the current one.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2);
        assertEquals(year, ((TextView) a.findViewById(R.id.et_school_age)).getText().toString());

        a.findViewById(R.id.titlebar_btn_right_submit).performClick();
        // The first submit, made while the speciality field is still empty, leaves the screen
        // open; filling that field lets the second submit finish it.
        assertFalse(a.isFinishing());
        ((TextView) a.findViewById(R.id.et_special)).setText("Optics");
        a.findViewById(R.id.titlebar_btn_right_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(me.profileComplete);
    }
}
