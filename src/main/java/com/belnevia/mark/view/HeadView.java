/*
 * Header with a large title line and a summary line showing the credit-weighted average score and
 * the course count. setYearMark shows the first term in the list. setAllMark shows the user and
 * pools the courses of every term. Both fill the summary through setSummary, and the two-argument
 * setAllMark adds a half-second fade-in when refreshing.
 */
package com.belnevia.mark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.mark.R;
import com.belnevia.mark.entity.AllMark;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of the scores screens: whose (or which term's) scores, their average and count.
 */
public class HeadView extends LinearLayout {

    private TextView mTitle;
    private TextView mSummary;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setTextSize(20);
        mSummary = new TextView(context);
        addView(mTitle);
        addView(mSummary);
    }

    /** The latest term of the scores. */
    public void setYearMark(AllMark allMark) {
        // Needs a non-null term list with at least one entry, because get(0) throws otherwise.
        AllMark.YearMark yearMark = allMark.getYearMarks().get(0);
        mTitle.setText(yearMark.getYear());
        setSummary(yearMark.getMarks());
    }

    /** All terms of the scores. */
    public void setAllMark(AllMark allMark) {
        mTitle.setText(allMark.getUser());
        List<AllMark.Mark> marks = new ArrayList<AllMark.Mark>();
        // A null term list leaves the pool empty, so the summary shows an average of 0 and a count
        // of 0.
        if (allMark.getYearMarks() != null) {
            for (AllMark.YearMark yearMark : allMark.getYearMarks()) {
                marks.addAll(yearMark.getMarks());
            }
        }
        setSummary(marks);
    }

    /** As setAllMark(AllMark); refreshed scores fade in. */
    public void setAllMark(AllMark allMark, boolean refresh) {
        setAllMark(allMark);
        if (refresh) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(500);
            startAnimation(animation);
        }
    }

    // The credit-weighted average of the scores.
    private void setSummary(List<AllMark.Mark> marks) {
        // Example: credits 2 and 4 with scores 90 and 60 give a sum of 420 over 6 credits, an
        // average of 70.
        float credits = 0, sum = 0;
        for (AllMark.Mark mark : marks) {
            credits += mark.getCredit();
            sum += mark.getCredit() * mark.getScore();
        }
        // With zero total credit this shows 0 instead of dividing, since a float 0/0 would give
        // NaN.
        mSummary.setText(getContext().getString(R.string.mark_average, credits == 0 ? 0f : sum / credits, marks.size()));
    }
}
