/*
 * Declares query and insert operations for selected posters, home page data and unread notices;
 * every method takes a requestID and returns nothing to the caller.
 */
package com.belnevia.seu.common.data.selected;

import com.belnevia.seu.activity.entity.HomePageEntity;
import com.belnevia.seu.activity.entity.NoticeEntity;
import com.belnevia.seu.activity.entity.SelectedPoster;

import java.util.List;

public interface ISelected {
	void QuerySelectedData(int requestID);

	void InsertSelectedData(List<SelectedPoster> posterEntity, int requestID);

	void QueryHomePageData(int requestID);

	void InsertHomePageData(HomePageEntity hpe, int requestID);

	void QueryNoticeNoRead(int requestID);

	void InsertNoticeNoRead(NoticeEntity ne, int requestID);
}
