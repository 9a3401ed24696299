/*
 * Drives the vote-option editor under Robolectric and checks what it hands back to its caller. The
 * first test starts with two option rows and adds rows through the add view up to twenty. It then
 * removes one, fills two titles, toggles the double-choice control and submits, and reads the
 * result code and the "voteItem" and "voteType" extras. The second test checks that the back key
 * and the left title-bar button both open a confirmation dialog. The negative button keeps the
 * screen open, and the positive one finishes it with an empty option list.
 */
package com.belnevia.seu.activity.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.seu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicVoteListActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void editsTwoToTwentyOptionsAndReturnsTheFilledOnes() {
        DynamicVoteListActivity a = Robolectric.buildActivity(DynamicVoteListActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.vote_item_layout);
        View add = a.findViewById(R.id.add_vote_title_et);
        assertEquals(2, rows.getChildCount());
        // The third child of the first row starts invisible; the check depends on the child order
        // inside the row layout.
        assertEquals(View.INVISIBLE, ((RelativeLayout) rows.getChildAt(0)).getChildAt(2).getVisibility());
        // Counting from 2 to below 20 clicks 18 times, which takes the row count from 2 to exactly
        // 20.
        for (int i = 2; i < 20; i++) {
            add.performClick();
        }
        assertEquals(20, rows.getChildCount());
        // At twenty rows the add view is gone, so twenty is the most the screen allows; deleting
        // any row brings the add view back.
        assertEquals(View.GONE, add.getVisibility());
        // Deleting the last row (index 19) leaves 19 rows and makes the add view visible again.
        rows.getChildAt(19).findViewById(R.id.vote_item_btn_del).performClick();
        assertEquals(19, rows.getChildCount());
        assertEquals(View.VISIBLE, add.getVisibility());
        ((TextView) rows.getChildAt(0).findViewById(R.id.vote_item_et_title)).setText("Tea");
        ((TextView) rows.getChildAt(2).findViewById(R.id.vote_item_et_title)).setText("Coffee");
        // Clicking the text beside the double-choice button selects that button, and the choice
        // comes back below as voteType "2".
        a.findViewById(R.id.vote_double_text_btn).performClick();
        assertTrue(a.findViewById(R.id.vote_double_btn).isSelected());
        a.findViewById(R.id.titlebar_btn_right_submit).performClick();

        assertEquals(60, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // Only rows with a title are returned: titles sit on rows 0 and 2, so the list has two
        // entries in row order with "Coffee" second, and the 17 empty rows are dropped.
        List<VoteEntity> items = (List<VoteEntity>) result.getSerializableExtra("voteItem");
        assertEquals(2, items.size());
        assertEquals("Coffee", items.get(1).getVoteItem());
        assertEquals("2", result.getStringExtra("voteType"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void backAsksBeforeDiscarding() {
        DynamicVoteListActivity a = Robolectric.buildActivity(DynamicVoteListActivity.class).setup().get();
        // The back key goes straight to onKeyDown and opens a dialog instead of finishing.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the button click posted, so a finish caused by the
        // click would be visible before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.titlebar_btn_left_bt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // Leaving through the positive button still reports result code 60, with voteType "0" and
        // an empty option list.
        assertEquals(60, shadowOf(a).getResultCode());
        assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("voteType"));
        assertTrue(((List<VoteEntity>) shadowOf(a).getResultIntent().getSerializableExtra("voteItem")).isEmpty());
    }
}
