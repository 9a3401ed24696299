/*
 * Builds the "today's recommendation" block, which is a description text plus one product card. It
 * inflates a layout that holds a TodayRecomGoodsView, then hands that card the item's product in
 * recommend mode.
 */
package com.belnevia.vbuy.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.productList.TProductListItem;
import com.belnevia.seu.R;

/**
 *@Description  今日推荐：推荐说明加推荐商品
*/
public class TodayRecommendView extends RelativeLayout {
	private TextView goodsExplainText;
	private TodayRecomGoodsView recomGoodsView;
	private TProductListItem productItem;
	
	/**
	 * The item is stored before onFinishInflate is called by hand, because init reads it.
	 */
	public TodayRecommendView(Context context ,  TProductListItem productItem) {
		super(context);
		this.productItem = productItem ;
		onFinishInflate();
	}
	public TodayRecommendView(Context context , AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.today_recom_product, this);
		init() ;
	}
	
	private void init(){
		goodsExplainText = (TextView)this.findViewById(R.id.goods_explain_text);
		recomGoodsView = (TodayRecomGoodsView)this.findViewById(R.id.today_recom_product_info);
		// When the view is inflated from XML, productItem is null. In that case only the child
		// views are looked up and nothing is filled.
		if(productItem == null){
			return ;
		}
		goodsExplainText.setText(productItem.getDescription());
		
		recomGoodsView.initData(productItem.getProduct(), true);
	}
	
}
