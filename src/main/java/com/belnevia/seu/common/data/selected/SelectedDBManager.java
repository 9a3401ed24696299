/*
 * Implements ISelected by handing every call to a new DataWorkTask, started with the stored
 * context, a payload and the requestID. Query methods pass a null payload and insert methods pass
 * the entity. The three query methods make identical calls, so the requestID alone tells the task
 * which of them was meant.
 */
package com.belnevia.seu.common.data.selected;

import android.content.Context;

import com.belnevia.seu.activity.entity.HomePageEntity;
import com.belnevia.seu.activity.entity.NoticeEntity;
import com.belnevia.seu.activity.entity.SelectedPoster;
import com.belnevia.seu.common.data.localstorage.DataWorkTask;
import com.belnevia.seu.util.LogUtil;

import java.io.Serializable;
import java.util.List;

public class SelectedDBManager implements ISelected {
	private Context		mContext	= null;

	static {
		// Runs once when the class is first loaded, before any constructor, so the SelectedData
		// registration is in place before any task here is started.
		SelectedData.register();
	}

	public SelectedDBManager(Context context) {
		mContext = context;
	}

	@Override
	public void QuerySelectedData(int requestID) {
		LogUtil.getLogger().d("requestID=" + requestID);
		DataWorkTask dataWorkTask = new DataWorkTask();
		dataWorkTask.start(mContext, null, requestID);
	}

	@Override
	public void InsertSelectedData(List<SelectedPoster> posterEntity, int requestID) {
		DataWorkTask dataWorkTask = new DataWorkTask();
		// The cast requires the list's runtime class to be Serializable; otherwise it throws
		// ClassCastException before the task starts.
		dataWorkTask.start(mContext, (Serializable) posterEntity, requestID);
	}

	@Override
	public void QueryHomePageData(int requestID) {
		DataWorkTask dataWorkTask = new DataWorkTask();
		dataWorkTask.start(mContext, null, requestID);
	}

	@Override
	public void InsertHomePageData(HomePageEntity hpe, int requestID) {
		DataWorkTask dataWorkTask = new DataWorkTask();
		dataWorkTask.start(mContext, hpe, requestID);
	}

	@Override
	public void QueryNoticeNoRead(int requestID) {
		DataWorkTask dataWorkTask = new DataWorkTask();
		dataWorkTask.start(mContext, null, requestID);
	}

	@Override
	public void InsertNoticeNoRead(NoticeEntity ne, int requestID) {
		DataWorkTask dataWorkTask = new DataWorkTask();
		dataWorkTask.start(mContext, ne, requestID);
	}
}
