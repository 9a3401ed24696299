/*
 * Shared base for the question list pages: it builds a pull-to-refresh list backed by a question
 * adapter, starts the first load, and handles replies to the queryPost request. Subclasses send
 * the three requests through loadData, refreshData and loadMoreData. This class records in
 * refreshState which gesture started a request, and when the reply arrives it either replaces the
 * list or merges into it. Two broadcast actions also trigger refreshData while the fragment
 * exists, and tapping a row opens that question's details.
 */
package com.belnevia.qac.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.qac.QacManager;
import com.belnevia.qac.R;
import com.belnevia.qac.beans.QuestionItemBean;
import com.belnevia.qac.beans.QuestionPageBean;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.ui.activities.QuestionDetailActivity;
import com.belnevia.qac.ui.activities.QuestionListActivity;
import com.belnevia.qac.ui.adapter.QuestionListAdapter;
import com.belnevia.qac.ui.views.ItemViewClickListener;
import com.belnevia.qac.util.ExceptionUtils;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.util.ArrayList;

public class AbsQuestionListFragment extends Fragment implements AdapterView.OnItemClickListener, ICallback {

    protected PullToRefreshListView mListView;

    protected QuestionListActivity mActivity;

    /**
     * Set once a load-more reply comes back empty; from then on the no-more toast is not repeated
     * and pull-up stays off.
     */
    protected boolean blNoMore = false;

    /**
     * Set by scrollToTopAndRefresh so the next successful reply replaces the whole list whatever
     * its size; cleared after that reply.
     */
    protected boolean blOverrideRefresh = false;

    protected QuestionListAdapter mListAdapter;

    protected View emptyView;

    /**
     * Which pull gesture started the pending request; NONE covers the first load and
     * scrollToTopAndRefresh, whose replies leave the pull indicator alone.
     */
    protected RefreshState refreshState = RefreshState.NONE;

    protected QacManager mManager;

    private ItemViewClickListener mListener = new ItemViewClickListener() {
        @Override
        public void onClickThumbnail(int index, ArrayList<String> picIds, ArrayList<String> urlLists, ArrayList<String> oriUrlLists) {
            Intent intent = new Intent("android.intent.action.GALLERY");
            intent.putExtra("Index", index);
            intent.putStringArrayListExtra("picIdList", picIds);
            intent.putStringArrayListExtra("urlList", urlLists);
            intent.putStringArrayListExtra("oriUrlList", oriUrlLists);
            // Limits the implicit intent to this app's own package; the user detail intent below
            // does the same.
            intent.setPackage(getActivity().getPackageName());
            startActivity(intent);
        }

        @Override
        public void onClickHeader(String codeUser) {
            Intent intent = new Intent("android.intent.action.USER_DETAIL");
            intent.putExtra("codeUser", codeUser);
            intent.setPackage(getActivity().getPackageName());
            startActivity(intent);
        }
    };


    protected enum RefreshState {
        NONE, REFRESH, LOAD_MORE;
    }


    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("android.intent.action.ACTION_QUESTION_REMIND");
        updateFilter.addAction("com.belnevia.qac.ACTION_REFRESH_RESOLVED");
        // Registered as not exported, so only broadcasts from this app reach it; the matching
        // unregister happens in onDestroy.
        getActivity().registerReceiver(mUpdateReceiver, updateFilter, Context.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.qac_question_list_fragment, null);
        emptyView = rootView.findViewById(android.R.id.empty);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        mListView.setEmptyView(emptyView);
        mListView.setOnItemClickListener(this);
        mListAdapter = new QuestionListAdapter(getActivity());
        mListAdapter.setItemViewClickListener(mListener);
        mListView.setAdapter(mListAdapter);
        // The progress shown here is hidden in onSuccess or onFailed for the queryPost request.
        ProgressUtils.showProgress(getActivity());
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshState = RefreshState.REFRESH;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshState = RefreshState.LOAD_MORE;
                loadMoreData();
            }
        });
        loadData();
        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is unchecked, so attaching this fragment to any other activity throws
        // ClassCastException.
        mActivity = (QuestionListActivity) activity;
        mManager = QacManager.getInstance(activity);
    }

    /**
     * Empty hooks that subclasses override to build and send the actual requests, with this
     * fragment as the callback.
     */
    protected void loadData() {

    }

    protected void loadMoreData() {

    }

    protected void refreshData() {

    }

    /**
     * Leaves refreshState untouched, so when no pull is pending the reply replaces the list and no
     * refresh completion is scheduled.
     */
    public void scrollToTopAndRefresh() {
        mListView.getRefreshableView().setSelection(0);
        blOverrideRefresh = true;
        loadData();
    }

    @Override
    public void onSuccess(String url, String response, Object... objs) {

        // Replies for any other URL are ignored.
        if (url.equals("/oQaService?_m=queryPost")) {

            ProgressUtils.hideProgress();

            QuestionPageBean model = DataParsingAdapter.obtainQaQueryPost(response);

            // An empty page from a load-more means the end has been reached: pull-up is turned off
            // by switching to pull-from-start only, and the toast appears just the first time.
            if (model.getQuestionPage().size() == 0 && refreshState == RefreshState.LOAD_MORE) {
                mListView.onRefreshComplete();
                refreshState = RefreshState.NONE;
                if (!blNoMore) {
                    ToastUtils.show(getActivity(), R.string.qac_no_more_reminder);
                    blNoMore = true;
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

            } else {

                boolean blOverride = blOverrideRefresh;
                // Example: a pull-down refresh or first load that returns exactly 20 posts, the
                // page size the subclass requests, replaces the list, while one returning 5 posts,
                // or any load-more reply, is merged item by item. blOverrideRefresh forces
                // replacement in every case.
                if (!blOverrideRefresh && (refreshState == RefreshState.LOAD_MORE || model.getQuestionPage().size() != 20)) {
                    blOverride = false;
                } else {
                    blOverride = true;
                }
                if (blOverride) {
                    mListAdapter.clearList();
                    mListAdapter.addList(model.getQuestionPage());
                    if (blOverrideRefresh) {
                        blOverrideRefresh = false;
                    }
                } else {
                    for (final QuestionItemBean item : model.getQuestionPage()) {
                        mListAdapter.addOrUpdateItem(item);
                    }
                }

                // Notifying also re-sorts the adapter's list, so merged items take their sorted
                // place.
                mListAdapter.notifyDataSetChanged();

                if (refreshState != RefreshState.NONE) {
                    // The pull indicator closes half a second later, while refreshState is reset
                    // at once below.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 500);
                }

                refreshState = RefreshState.NONE;
            }
        }
    }

    @Override
    public void onFailed(String url, int state, String msg, Object... objs) {
        if (url.equals("/oQaService?_m=queryPost")) {

            ProgressUtils.hideProgress();

            // Closes the pull indicator only when a gesture is pending, then hands the state and
            // message to the shared error handling.
            if (refreshState != RefreshState.NONE) {
                mListView.onRefreshComplete();
                refreshState = RefreshState.NONE;
            }
            ExceptionUtils.processException(getActivity(), state, msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the adapter index, so position - 1 picks the clicked
        // question.
        QuestionDetailActivity.actionLaunchQuestionDetailActivity(getActivity(), mListAdapter.getItem(position - 1).getQuestionId());
    }
}
