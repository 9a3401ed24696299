/*
 * A filter for a page of posts. Offset and limit page through the results, while the order set,
 * creation-time ranges and solved statuses sort and narrow them. The class has only setters, so it
 * is built for sending.
 */
package com.belnevia.scc.api.center.open.qa;

import java.util.List;
import java.util.Set;
import com.belnevia.scc.api.type.TRange;

/** Server data type (API model), carried as JSON. */
public class TPostQuery {
	private long offset;
	private long limit;
	private Set<TPostOrder> postOrders;
	private List<TRange> createTimeRanges;
	private Set<TSlovedStatus> slovedStatus;

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public void setPostOrders(Set<TPostOrder> postOrders) {
		this.postOrders = postOrders;
	}

	public void setCreateTimeRanges(List<TRange> createTimeRanges) {
		this.createTimeRanges = createTimeRanges;
	}

	public void setSlovedStatus(Set<TSlovedStatus> slovedStatus) {
		this.slovedStatus = slovedStatus;
	}
}
