/*
 * Supplies the latest-questions page through three queryPost requests, each limited to 20 posts
 * ordered by create time descending and asking for all post data. The base class handles the
 * replies. The first load takes the top page, load-more asks only for posts older than the last
 * row, and refresh asks only for posts newer than the first row.
 */
package com.belnevia.qac.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.scc.api.center.open.qa.TPostDataOptions;
import com.belnevia.scc.api.center.open.qa.TPostOrder;
import com.belnevia.scc.api.center.open.qa.TPostQuery;
import com.belnevia.scc.api.type.TBoundType;
import com.belnevia.scc.api.type.TRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionLatestListFragment extends AbsQuestionListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void loadData() {
        /**最新提问*/
        TPostQuery tPostQuery = new TPostQuery();
        // Offset and limit are 0 and 20 in all three requests; paging is done through create time
        // ranges instead of offsets.
        tPostQuery.setOffset(0L);
        tPostQuery.setLimit(20L);

        Set<TPostOrder> tPostOrders = new HashSet<TPostOrder>();
        tPostOrders.add(TPostOrder.CREATE_TIME_DESC);

        tPostQuery.setPostOrders(tPostOrders);

        Map<String, Object> parms = new HashMap<String, Object>();

        parms.put("query", tPostQuery);

        TPostDataOptions options = new TPostDataOptions();
        options.setAll(true);
        parms.put("dataOptions", options);

        // This reply has refreshState NONE, so a full page of 20 replaces the list and a shorter
        // one is merged.
        mManager.post("/oQaService?_m=queryPost", this, parms);

    }

    @Override
    protected void loadMoreData() {
        TPostQuery query = new TPostQuery();
        query.setOffset(0);
        query.setLimit(20);

        Set<TPostOrder> orderList = new HashSet<TPostOrder>();
        orderList.add(TPostOrder.CREATE_TIME_DESC);
        query.setPostOrders(orderList);

        // With no rows there is no bound, and the request is the same as the first load.
        if (!mListAdapter.isEmpty()) {
            TRange range = new TRange();
            int pos = mListAdapter.getCount();
            // Open upper bound: only posts created strictly before the last row's timestamp, so
            // that row is not fetched again. Example: if the last row is at T, up to 20 posts with
            // create time below T come back.
            range.setUpperType(TBoundType.OPEN);
            range.setUpper(mListAdapter.getItem(pos - 1).timeStamp);

            List<TRange> cTimeRangeList = new ArrayList<TRange>();
            cTimeRangeList.add(range);
            query.setCreateTimeRanges(cTimeRangeList);

        }

        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("query", query);

        TPostDataOptions dataOptions = new TPostDataOptions();
        dataOptions.setAll(true);

        parms.put("dataOptions", dataOptions);

        mManager.post("/oQaService?_m=queryPost", this, parms);
    }

    @Override
    public void refreshData() {
        TPostQuery query = new TPostQuery();
        query.setOffset(0);
        query.setLimit(20);

        Set<TPostOrder> orderList = new HashSet<TPostOrder>();
        orderList.add(TPostOrder.CREATE_TIME_DESC);
        query.setPostOrders(orderList);

        if (!mListAdapter.isEmpty()) {
            TRange range = new TRange();

            // An open lower bound on the first row's timestamp asks only for newer posts; a full
            // page of 20 makes the base class replace the list, and fewer are merged.
            range.setLowerType(TBoundType.OPEN);
            range.setLower(mListAdapter.getItem(0).timeStamp);

            List<TRange> cTimeRangeList = new ArrayList<TRange>();
            cTimeRangeList.add(range);
            query.setCreateTimeRanges(cTimeRangeList);
        }

        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("query", query);

        TPostDataOptions dataOptions = new TPostDataOptions();
        dataOptions.setAll(true);

        parms.put("dataOptions", dataOptions);

        mManager.post("/oQaService?_m=queryPost", this, parms);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
