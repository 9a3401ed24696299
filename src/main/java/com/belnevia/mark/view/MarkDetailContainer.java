/*
 * Builds the scores list from plain text views. Each call clears the container, then adds a
 * heading for each term and one indented line per course, formatted with the mark_course string
 * from the course name, credit and score.
 */
package com.belnevia.mark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.mark.R;
import com.belnevia.mark.entity.AllMark;

/**
 * The scores listed by term: a heading for each term, then a line for each course.
 */
public class MarkDetailContainer extends LinearLayout {

    public MarkDetailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAllMark(AllMark allMark) {
        removeAllViews();
        // With no terms, the container stays empty after being cleared.
        if (allMark.getYearMarks() == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (AllMark.YearMark yearMark : allMark.getYearMarks()) {
            TextView year = new TextView(getContext());
            year.setTextSize(18);
            year.setPadding(padding, padding, padding, 0);
            year.setText(yearMark.getYear());
            addView(year);
            for (AllMark.Mark mark : yearMark.getMarks()) {
                TextView course = new TextView(getContext());
                // Course lines are indented by twice the term padding.
                course.setPadding(padding * 2, padding / 2, padding, 0);
                course.setText(getContext().getString(R.string.mark_course, mark.getCourse(),
                        format(mark.getCredit()), format(mark.getScore())));
                addView(course);
            }
        }
    }

    private static String format(float f) {
        // Whole values drop the decimal, so 3.0 prints as "3" and 3.5 stays "3.5". Values outside
        // the int range no longer match after the cast, so they print as floats.
        return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
    }
}
