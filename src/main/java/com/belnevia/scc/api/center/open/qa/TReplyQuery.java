/*
 * A query for a page of replies to one post. Offset and limit page through the replies, postId
 * picks the post, and an order set and creation-time ranges sort and narrow them. The class has
 * only setters, so it is built for sending.
 */
package com.belnevia.scc.api.center.open.qa;

import java.util.List;
import java.util.Set;
import com.belnevia.scc.api.type.TRange;

/** Server data type (API model), carried as JSON. */
public class TReplyQuery {
	private long offset;
	private long limit;
	private long postId;
	private Set<TReplyOrder> replyOrders;
	private List<TRange> createTimeRanges;

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public void setReplyOrders(Set<TReplyOrder> replyOrders) {
		this.replyOrders = replyOrders;
	}

	public void setCreateTimeRanges(List<TRange> createTimeRanges) {
		this.createTimeRanges = createTimeRanges;
	}
}
