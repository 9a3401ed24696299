/*
 * Shows the latest year marks, taken from a serialized AllMark in the "DATA" extra, or requested
 * from the listNewScores endpoint when no extra is given. In both paths, a result with no year
 * marks makes the activity open the class returned by getGoal and finish, so an empty screen is
 * never shown. Network results arrive through onSuccess and onFailed, which fill the head view and
 * detail container and hide the progress indicator shown before the request. Subclasses can
 * override getGoal and onShareActionChanged, and call enableShareAction, to change the hand-off
 * target and add sharing.
 */
package com.belnevia.mark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.belnevia.mark.R;
import com.belnevia.mark.entity.AllMark;
import com.belnevia.mark.logic.Adapter;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.util.ExceptionUtils;
import com.belnevia.mark.util.Utils;
import com.belnevia.mark.view.HeadView;
import com.belnevia.mark.view.MarkDetailContainer;
import com.belnevia.qac.ui.activities.BaseActivity;
import com.belnevia.qac.ui.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;

public class LastMarkActivity extends BaseActivity implements View.OnClickListener, ICallback,
        TitleBar.OnActionChangedListener {

    private HeadView mHeadView;
    private TitleBar mTitleBar;
    private MarkDetailContainer mMarkDetailContainer;

    private Button mMarkDetail;
    /**
     * Holds the marks currently on screen; it is set only when they contain at least one year
     * mark.
     */
    private AllMark mAllMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last_mark_activity);
        findView();
        load();
    }

    private void findView() {
        mHeadView = (HeadView) findViewById(R.id.headView);
        mMarkDetailContainer = (MarkDetailContainer) findViewById(R.id.markViewContainer);
        mMarkDetail = (Button) findViewById(R.id.markDetail);

        // mTitleBar is assigned in initTitleBar, so that must already have run when onCreate
        // reaches findView, or this call fails on null.
        mTitleBar.setOnActionChangedListener(this);
        mMarkDetail.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        mTitleBar = titleBar;
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.mark_last_mark);
    }

    private void load() {
        // An intent that already carries the marks skips the network request entirely.
        if (getIntent().getSerializableExtra("DATA") != null) {
            AllMark allMark = (AllMark) getIntent().getSerializableExtra("DATA");
            // A null list and an empty list are both treated as having nothing to show.
            if (allMark.getYearMarks() != null && allMark.getYearMarks().size() != 0) {
                mAllMark = allMark;
                mHeadView.setYearMark(allMark);
                mMarkDetailContainer.setAllMark(allMark);
            } else {
                Intent intent = new Intent(LastMarkActivity.this, getGoal());
                startActivity(intent);
                Log.v("mark", "to detail!");
                finish();
            }

        } else {
            // The progress shown here is hidden in whichever of onSuccess or onFailed answers the
            // request.
            ProgressUtils.showProgress(this);
            mMarkManager.post("/oScoreService?_m=listNewScores", this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftActionChanged() {
        onBackPressed();
    }

    @Override
    public void onRightActionChanged() {
        // The share text is formatted with the application name; the base onShareActionChanged
        // ignores it, so sharing only does something in a subclass.
        onShareActionChanged(getString(R.string.mark_share_message,
                Utils.getApplicationName(getApplicationContext())));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.markDetail:
                Intent intent = new Intent(LastMarkActivity.this, getGoal());
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Not called in this class; a subclass calls it to put the title bar into its share-enabled
     * mode.
     */
    protected void enableShareAction() {
        mTitleBar.setMode(7);
    }

    protected void onShareActionChanged(String message) {}

    /**
     * Target of every hand-off from this screen (empty marks or the detail button); subclasses may
     * return a different activity.
     */
    protected Class<?> getGoal() {
        return MarkDetailActivity.class;
    }

    @Override
    public void onSuccess(String url, String data, Object... objs) {

        // Dispatches on the exact URL string that load posted, so both strings must stay
        // identical.
        if ("/oScoreService?_m=listNewScores".equals(url)) {
            AllMark allMark = Adapter.obtainAllMark(data);
            if (allMark.getYearMarks() == null || allMark.getYearMarks().size() == 0) {
                Intent intent = new Intent(LastMarkActivity.this, getGoal());
                startActivity(intent);
                Log.v("mark", "to detail!!");
                // The early return skips the hide at the end of the method, so the progress must
                // be hidden here before finishing.
                ProgressUtils.hideProgress();
                finish();
                return;
            }
            mAllMark = allMark;
            mHeadView.setYearMark(allMark);
            mMarkDetailContainer.setAllMark(allMark);
        }

        ProgressUtils.hideProgress();
    }

    @Override
    public void onFailed(String url, int state, String msg, Object... objs) {
        if ("/oScoreService?_m=listNewScores".equals(url)) {
            // On failure the error is only reported; the views stay unfilled and the activity
            // stays open.
            ExceptionUtils.processException(this, state, msg);
        }
        ProgressUtils.hideProgress();
    }
}
