/*
 * A product's display details: title, name, two prices, rating, icon id and sold count. Prices,
 * rating and icon id are boxed and stay null when absent from the JSON, while soldOrderCount
 * defaults to 0.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import java.io.Serializable;

/** Server data type (API model), carried as JSON. */
public class TProductBase implements Serializable {
	private String title;
	private String name;
	private Double originalPrice;
	private Double currentPrice;
	private Double ratingScore;
	private Long iconId;
	private int soldOrderCount;

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public Double getOriginalPrice() {
		return originalPrice;
	}

	public Double getCurrentPrice() {
		return currentPrice;
	}

	public Double getRatingScore() {
		return ratingScore;
	}

	public Long getIconId() {
		return iconId;
	}

	public int getSoldOrderCount() {
		return soldOrderCount;
	}
}
