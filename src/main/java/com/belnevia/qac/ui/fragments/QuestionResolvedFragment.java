/*
 * Builds paged queries for posts whose solved status is SOLVED, newest creation time first, and
 * sends each one to the queryPost endpoint through mManager with this fragment as the callback.
 * All three entry points build the same query shape. loadData fetches the first 20 posts with no
 * time bound. refreshData asks only for posts created after the adapter's first item, and
 * loadMoreData asks only for posts created before its last item. Both bounded cases read the
 * adapter as newest first, matching the CREATE_TIME_DESC order, so item 0 holds the largest
 * timestamp and the last item the smallest.
 */
package com.belnevia.qac.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.scc.api.center.open.qa.TPostDataOptions;
import com.belnevia.scc.api.center.open.qa.TPostOrder;
import com.belnevia.scc.api.center.open.qa.TPostQuery;
import com.belnevia.scc.api.center.open.qa.TSlovedStatus;
import com.belnevia.scc.api.type.TBoundType;
import com.belnevia.scc.api.type.TRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 已解决的问题.
 *
 */
public class QuestionResolvedFragment extends AbsQuestionListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container,
				savedInstanceState);

	}

	/**
	 * 第一次进界面,获取的数据没有一个时间段.
	 */
	public void loadData() {
		Map<String, Object> parms = new HashMap<String, Object>();
		TPostQuery query = new TPostQuery();
		// Offset stays 0 on every request because paging is done by the creation-time range
		// instead. Each call returns at most 20 posts counted from its bound.
		query.setOffset(0L);
		query.setLimit(20L);

		Set<TPostOrder> orderSet = new HashSet<TPostOrder>();
		orderSet.add(TPostOrder.CREATE_TIME_DESC);
		query.setPostOrders(orderSet);
		//设置查询条件为已解决
		Set<TSlovedStatus> slovedStatus = new HashSet<TSlovedStatus>();
		slovedStatus.add(TSlovedStatus.SOLVED);
		query.setSlovedStatus(slovedStatus);
		
		parms.put("query", query);

		TPostDataOptions dataOptions = new TPostDataOptions();
		// The same all-data option goes with the query in every request this class sends.
		dataOptions.setAll(true);

		parms.put("dataOptions", dataOptions);
		mManager.post("/oQaService?_m=queryPost", this, parms);
	}

	/**
	 * 刷新数据.
	 */
	protected void refreshData() {

		Map<String, Object> parms = new HashMap<String, Object>();
		TPostQuery query = new TPostQuery();
		query.setOffset(0L);
		query.setLimit(20L);

		Set<TPostOrder> orderSet = new HashSet<TPostOrder>();
		orderSet.add(TPostOrder.CREATE_TIME_DESC);
		query.setPostOrders(orderSet);

		// With an empty adapter no range is added, so a refresh returns the newest 20 exactly as
		// loadData does.
		if (!mListAdapter.isEmpty()) {
			TRange tRange = new TRange();
			// An OPEN lower bound excludes the post whose timestamp equals the newest one shown,
			// so a refresh does not return it again. Example: a newest shown timestamp of 1000
			// gives the range (1000, unbounded), which matches only posts created at 1001 or
			// later.
			tRange.setLowerType(TBoundType.OPEN);
			long refreshMaxTimeStamp = mListAdapter.getItem(0).timeStamp;
			tRange.setLower(refreshMaxTimeStamp);
			List<TRange> arrTRange = new ArrayList<TRange>();
			arrTRange.add(tRange);
			query.setCreateTimeRanges(arrTRange);
		}
		Set<TSlovedStatus> slovedStatus = new HashSet<TSlovedStatus>();
		slovedStatus.add(TSlovedStatus.SOLVED);
		query.setSlovedStatus(slovedStatus);
		parms.put("query", query);

		TPostDataOptions dataOptions = new TPostDataOptions();
		dataOptions.setAll(true);

		parms.put("dataOptions", dataOptions);
		mManager.post("/oQaService?_m=queryPost", this, parms);
	}

	/**
	 * 加载更多数据.
	 */
	@Override
	protected void loadMoreData() {
		Map<String, Object> parms = new HashMap<String, Object>();
		TPostQuery query = new TPostQuery();
		query.setOffset(0L);
		query.setLimit(20L);

		Set<TPostOrder> orderSet = new HashSet<TPostOrder>();
		orderSet.add(TPostOrder.CREATE_TIME_DESC);
		query.setPostOrders(orderSet);

		if (!mListAdapter.isEmpty()) {
			TRange tRange = new TRange();
			// The adapter is non-empty here, so the count is at least 1 and i - 1 is a valid last
			// index.
			int i = mListAdapter.getCount();
			// An OPEN upper bound keeps the oldest shown post out of the next page. Example: an
			// oldest timestamp of 500 yields up to 20 posts created before 500, newest first.
			tRange.setUpperType(TBoundType.OPEN);
			long oldestTimeStamp = mListAdapter.getItem(i - 1).timeStamp;
			tRange.setUpper(oldestTimeStamp);
			List<TRange> arrTRange = new ArrayList<TRange>();
			arrTRange.add(tRange);
			query.setCreateTimeRanges(arrTRange);
		}

		Set<TSlovedStatus> slovedStatus = new HashSet<TSlovedStatus>();
		slovedStatus.add(TSlovedStatus.SOLVED);
		query.setSlovedStatus(slovedStatus);

		parms.put("query", query);

		TPostDataOptions dataOptions = new TPostDataOptions();
		dataOptions.setAll(true);

		parms.put("dataOptions", dataOptions);
		mManager.post("/oQaService?_m=queryPost", this, parms);
	}

}
