package com.belnevia.scc.api.center.open.qa;

import java.util.List;

/** Server data type (API model), carried as JSON. */
public class TPostPage {
	private List<TPost> postItems;

	public List<TPost> getPostItems() {
		return postItems;
	}
}
