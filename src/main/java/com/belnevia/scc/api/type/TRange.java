/*
 * A range of long values with a bound type for each end, which both queries use for their
 * creation-time ranges. The class has only setters, so it is built for sending.
 */
package com.belnevia.scc.api.type;

/** Server data type (API model), carried as JSON. */
public class TRange {
	private long lower;
	private long upper;
	private TBoundType lowerType;
	private TBoundType upperType;

	public void setLower(long lower) {
		this.lower = lower;
	}

	public void setUpper(long upper) {
		this.upper = upper;
	}

	public void setLowerType(TBoundType lowerType) {
		this.lowerType = lowerType;
	}

	public void setUpperType(TBoundType upperType) {
		this.upperType = upperType;
	}
}
