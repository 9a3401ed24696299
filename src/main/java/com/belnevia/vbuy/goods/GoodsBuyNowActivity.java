/*
 * Shows one product passed as a serialized extra: its name, and on the next line its current price
 * after a yuan sign with two decimals, in a padded plain text view.
 */
package com.belnevia.vbuy.goods;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.vbuy.utils.VbuyUtils;

/**
 *@Description  立即购买：显示 "TPRODUCT" 传来的商品
*/
public class GoodsBuyNowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TProduct tProduct = (TProduct) getIntent().getSerializableExtra("TPRODUCT");
		TextView text = new TextView(this);
		// Padding is in pixels, not dp.
		text.setPadding(20, 20, 20, 20);
		text.setText(tProduct.getBase().getName() + "\n￥" + VbuyUtils.getNumFormat(tProduct.getBase().getCurrentPrice().doubleValue()));
		setContentView(text);
	}
}
