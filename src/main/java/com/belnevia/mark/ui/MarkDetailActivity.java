/*
 * Shows a student's full mark history, taken from a serialized AllMark in the "DATA" extra or
 * fetched from the listAllScores endpoint, and supports pull-to-refresh and logout. Every request
 * goes through mMarkManager with this activity as callback, and onSuccess and onFailed pick their
 * branch by comparing the URL string that was posted. Logout opens the login screen with this
 * class passed in the "ACTION" extra, blanks the stored password and calls finishAllActivity.
 * Whether the logout button appears is decided by a boolean in the theme's mark style.
 */
package com.belnevia.mark.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.belnevia.mark.R;
import com.belnevia.mark.entity.AllMark;
import com.belnevia.mark.logic.Adapter;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.util.ExceptionUtils;
import com.belnevia.mark.util.SharedPreferencesUtils;
import com.belnevia.mark.util.Utils;
import com.belnevia.mark.view.ElasticScrollView;
import com.belnevia.mark.view.HeadView;
import com.belnevia.mark.view.MarkDetailContainer;
import com.belnevia.qac.ui.activities.BaseActivity;
import com.belnevia.qac.ui.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;

public class MarkDetailActivity extends BaseActivity implements View.OnClickListener, ICallback,
        ElasticScrollView.OnRefreshListener, TitleBar.OnActionChangedListener {

    private HeadView mHeadView;
    private TitleBar mTitleBar;
    private MarkDetailContainer mMarkDetailContainer;
    private Button mMarkLogout;
    private ElasticScrollView mElasticScrollView;
    private AllMark mAllMark;
    /**
     * Read from the Mark_markLogout theme attribute in load, defaulting to true; false hides the
     * logout button.
     */
    private boolean mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mark_detail_activity);

        findView();
        load();
    }

    private void findView() {

        mHeadView = (HeadView) findViewById(R.id.headView);
        mMarkDetailContainer = (MarkDetailContainer) findViewById(R.id.markDetailContainer);
        mElasticScrollView = (ElasticScrollView) findViewById(R.id.scrollView);
        mMarkLogout = (Button) findViewById(R.id.markLogout);

        mTitleBar.setOnActionChangedListener(this);
        mElasticScrollView.setOnRefreshListener(this);
        mMarkLogout.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        mTitleBar = titleBar;
        titleBar.setMode(3);
        // The student name is left blank here and filled in once the marks are known.
        mTitleBar.setTitleName(getString(R.string.mark_student_mark, ""));
    }

    private void load() {
        // Passing a null attribute set means the values come only from the theme's markModeStyle;
        // the array must be recycled after reading, as the next lines do.
        TypedArray array = obtainStyledAttributes(null, R.styleable.Mark,
                R.attr.markModeStyle, 0);
        mLogin = array.getBoolean(R.styleable.Mark_markLogout, true);
        array.recycle();
        if (!mLogin) {
            mMarkLogout.setVisibility(View.GONE);
        }
        // Unlike LastMarkActivity, marks are shown even when they hold no year entries.
        if (getIntent().getSerializableExtra("DATA") != null) {
            AllMark allMark = (AllMark) getIntent().getSerializableExtra("DATA");
            mAllMark = allMark;
            mTitleBar.setTitleName(getString(R.string.mark_student_mark, allMark.getUser()));
            mHeadView.setAllMark(allMark);
            mMarkDetailContainer.setAllMark(allMark);
        } else {
            ProgressUtils.showProgress(this);
            mMarkManager.post("/oScoreService?_m=listAllScores", this);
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

    protected void enableShareAction() {
        mTitleBar.setMode(7);
    }

    @Override
    public void onRightActionChanged() {
        onShareActionChanged(getString(R.string.mark_share_message,
                Utils.getApplicationName(getApplicationContext())));
    }

    protected void onShareActionChanged(String message) {}

    @Override
    public void onClick(View view) {
        // The view id is not checked, so any view that has this activity as its click listener
        // starts a logout; in this class only the logout button is registered.
        ProgressUtils.showProgress(this, R.string.mark_unbind_service);
        mMarkManager.post("/oScoreService?_m=logout", this);
    }

    @Override
    public void onRefresh() {
        // No progress dialog is shown here, because the scroll view displays its own refresh
        // state; both callbacks end that state with onRefreshComplete.
        mMarkManager.post("/oScoreService?_m=refresh", this);
    }

    @Override
    public void onSuccess(String url, String data, Object... objs) {
        Log.v("MarkDetailActivity", "onSuccess url=" + url + " data=" + data);
        if ("/oScoreService?_m=listAllScores".equals(url)) {
            AllMark allMark = Adapter.obtainAllMark(data);
            mAllMark = allMark;
            mTitleBar.setTitleName(getString(R.string.mark_student_mark, allMark.getUser()));
            mHeadView.setAllMark(allMark);
            mMarkDetailContainer.setAllMark(allMark);

        } else if ("/oScoreService?_m=logout".equals(url)) {
            Intent intent = new Intent(this, MarkLoginActivity.class);
            // The Class object goes in through the Serializable overload of putExtra.
            intent.putExtra("ACTION", getClass());
            startActivity(intent);
            // Only the password is blanked; the stored username and scores stay.
            SharedPreferencesUtils.savePassword(this, "");
            finishAllActivity();

        } else if ("/oScoreService?_m=refresh".equals(url)) {
            AllMark allMark = Adapter.obtainAllMark(data);
            // Refresh uses the two-argument setAllMark with true, unlike the initial load.
            mHeadView.setAllMark(allMark, true);
            mMarkDetailContainer.setAllMark(allMark);
            // Ends the pull-to-refresh indicator; onFailed does the same, so the indicator stops
            // after a failure too.
            mElasticScrollView.onRefreshComplete();
        }

        // Runs after every branch, including refresh, which showed no progress; hiding it then is
        // still part of the shared path.
        ProgressUtils.hideProgress();
    }

    @Override
    public void onFailed(String url, int state, String msg, Object... objs) {
        Log.v("MarkDetailActivity", "onFailed url=" + url + " state=" + state);

        if ("/oScoreService?_m=listAllScores".equals(url)) {
            ExceptionUtils.processException(this, state, msg);

        } else if ("/oScoreService?_m=logout".equals(url)) {
            ExceptionUtils.processException(this, state, msg);

        } else if ("/oScoreService?_m=refresh".equals(url)) {
            ExceptionUtils.processException(this, state, msg);

            mElasticScrollView.onRefreshComplete();
        }

        ProgressUtils.hideProgress();
    }
}
