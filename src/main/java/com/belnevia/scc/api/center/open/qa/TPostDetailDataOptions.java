package com.belnevia.scc.api.center.open.qa;

/** Server data type (API model), carried as JSON. */
public class TPostDetailDataOptions {
	private boolean all;

	public void setAll(boolean all) {
		this.all = all;
	}
}
