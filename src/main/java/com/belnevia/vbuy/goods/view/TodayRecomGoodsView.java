/*
 * Shows one product as a card and lets the user act on it from its button. onFinishInflate
 * inflates either the search layout or the normal layout and looks up the child views, then
 * fillView copies the TProduct's title, prices, rating, icon, sales count and shop name into them.
 * The card's mode controls the button: in recommend mode it opens a purchase screen, and otherwise
 * it posts an add-to-cart request. When that request succeeds, the card broadcasts a cart-count
 * update. State set through the constructor or initData must be in place before fillView runs,
 * because fillView reads tProduct and isRecommend.
 */
package com.belnevia.vbuy.goods.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.scc.api.center.open.ecom.product.TProductStatus;
import com.belnevia.scc.api.center.open.ecom.shop.TShopStatus;
import com.belnevia.seu.R;
import com.belnevia.seu.newversion.Define;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.Constants;
import com.belnevia.seu.util.LogUtil;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.vbuy.goods.GoodsBuyNowActivity;
import com.belnevia.vbuy.utils.UrlConfig;
import com.belnevia.vbuy.utils.VbuyContants;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 *@Description  单个商品的展示视图，可加入购物车或直接购买
*/
public class TodayRecomGoodsView extends RelativeLayout {
	
	private TextView goodsRecomInfo;

	private ImageView goodsImg;

	private TextView goodsName;

	private TextView originalPrice;

	private TextView promotionPrice;
	
	private TextView shopName;

	private RatingBar goodsRating;
	
	private TextView purchaserCount;
	
	private Button goodsBuyBtn;
	
	/**
	 * Chooses between the two layouts. Only the three-argument constructor sets it, so a card
	 * inflated from XML always uses the normal layout.
	 */
	private boolean isSearch = false ;
	
	/**
	 * Only initData sets this. It is read both when the card is filled and again each time the
	 * button is clicked.
	 */
	private boolean isRecommend = false ;
	
	private TProduct tProduct ;
	
	private ImageView img ;
	
	public TodayRecomGoodsView(Context context , AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The framework calls onFinishInflate only after XML inflation, so a card built in code calls
	 * it by hand. The fields are assigned first because onFinishInflate reads isSearch and
	 * fillView reads tProduct.
	 */
	public TodayRecomGoodsView(Context context  , TProduct tProduct , boolean isSearch) {
		super(context);
		this.tProduct = tProduct ;
		this.isSearch = isSearch ;
		onFinishInflate();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflating into this view with attach set to true makes the inflated children its own, so
		// the findViewById calls in init can find them.
		if(isSearch){
			LayoutInflater.from(getContext()).inflate(R.layout.today_recom_product_item_search, this);
		}else{
			LayoutInflater.from(getContext()).inflate(R.layout.today_recom_product_item, this);
		}
		init() ;
		fillView() ;
	}
	
	private void init(){
		 img = (ImageView)this.findViewById(R.id.img) ;
		 goodsImg = (ImageView)this.findViewById(R.id.today_goods_image);
		 goodsName = (TextView)this.findViewById(R.id.today_goods_name);
		 originalPrice = (TextView)this.findViewById(R.id.today_goods_prices_original);
		 promotionPrice = (TextView)this.findViewById(R.id.today_goods_pricesgoods);
		 goodsRecomInfo = (TextView)this.findViewById(R.id.today_goods_recom_info);
		 purchaserCount = (TextView)this.findViewById(R.id.buy_count) ;
		 shopName  = (TextView)this.findViewById(R.id.shop_name) ;
		 goodsRating = (RatingBar) this.findViewById(R.id.goods_ratingBar);
		 goodsBuyBtn = (Button)findViewById(R.id.shoping_cart);
	}
	
	private void fillView(){
		// This runs on every fill, even when tProduct is null. That is the XML path before
		// initData, where this is the only change made.
		img.setBackgroundResource(R.drawable.com_ic_currency_normal);
        if(tProduct != null){
        		// A title is rendered as HTML only when it is present. Otherwise the text is
        		// cleared, so a reused card shows no old title.
        		if(tProduct.getBase() != null && ManyUtils.isNotEmpty(tProduct.getBase().getTitle())){
        			goodsRecomInfo.setText(Html.fromHtml(tProduct.getBase().getTitle()));
        		}else{
        			goodsRecomInfo.setText("");
        		}
        		if(tProduct.getBase() != null){
        			goodsName.setText(tProduct.getBase().getName());
					// The original price gets a "￥" prefix and the strike-through paint flag. The
					// promotion price on the next lines gets the same number formatting but no
					// prefix.
					originalPrice.setText("￥" + VbuyUtils.getNumFormat(tProduct.getBase().getOriginalPrice().doubleValue()));
					originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					promotionPrice.setText(VbuyUtils.getNumFormat(tProduct.getBase().getCurrentPrice().doubleValue()));
					goodsRating.setRating(tProduct.getBase().getRatingScore().floatValue());
					
					// The icon is loaded asynchronously with options copied from Define.options.
					// The default background is shown both while the icon loads and if loading
					// fails.
					ImageLoader.getInstance().displayImage(UrlConfig.getProductIconUrl(tProduct.getBase().getIconId()), goodsImg, new DisplayImageOptions.Builder().cloneFrom(Define.options).showStubImage(R.drawable.com_bg_default).showImageOnFail(R.drawable.com_bg_default).build());
        		}else{
        			goodsImg.setBackgroundResource(R.drawable.com_bg_default);
        		}
        		// Sales show only when the count is positive. For example, a count of 12 gives
        		// "12人购买", while 0 or a missing base gives empty text.
        		if(tProduct.getBase() != null && tProduct.getBase().getSoldOrderCount() > 0){
					purchaserCount.setText(tProduct.getBase().getSoldOrderCount()+ "人购买");
				}else{
					purchaserCount.setText("");
				}
        		if(tProduct.getShop() != null){
					// In recommend mode the button is a buy button, and its click opens
					// GoodsBuyNowActivity.
					if(isRecommend){
						setListener();
						goodsBuyBtn.setVisibility(View.VISIBLE);
						goodsBuyBtn.setText("购买");
						goodsBuyBtn.setTextColor(Color.WHITE);
						goodsBuyBtn.setBackgroundResource(R.drawable.com_bt_payment);
						
					}else{
						goodsBuyBtn.setVisibility(View.VISIBLE);
						goodsBuyBtn.setText("");
						goodsBuyBtn.setBackgroundResource(R.drawable.com_ic_bg_shoping);
					// In cart mode, a listener is attached only when the shop is OPEN and the
					// product is PUBLISH. Otherwise the unpressed background is shown, and no
					// listener is set during this fill.
					if(tProduct.getShop().getStatus() == TShopStatus.OPEN && tProduct.getStatus() == TProductStatus.PUBLISH)
					{
						goodsBuyBtn.setBackgroundResource(R.drawable.com_ic_bg_shoping);
						setListener(); 
					}else{
						goodsBuyBtn.setBackgroundResource(R.drawable.com_ic_bg_shoping_nopressed);
					}
					shopName.setText(tProduct.getShop().getName());
					}
        		}else{
        			// With no shop data, the status check is skipped, and the button gets the cart
        			// background and a listener anyway.
        			goodsBuyBtn.setBackgroundResource(R.drawable.com_ic_bg_shoping);
        			setListener();
        		}

        }
		
	}
	
	/**
	 * Rebinds an existing card to a product and mode and then fills it again. TodayRecommendView
	 * calls this with isRecommend set to true.
	 */
	public void initData(TProduct tProduct , boolean isRecommend){
		this.tProduct = tProduct ;
		this.isRecommend = isRecommend ;
		fillView() ;
	}
	
	private void setListener(){
		goodsBuyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mode is read when the click happens, not when the listener was attached. A
				// later initData therefore changes what an existing listener does.
				if(isRecommend){
					Intent intent = new Intent();
					intent.setClass(getContext(), GoodsBuyNowActivity.class);
					intent.putExtra("TPRODUCT" , tProduct);
					getContext().startActivity(intent);
				}else {
					addItem(1);
				}
			}
		});
	}
	
	/**
	 * With no network, the method shows a toast and stops. Otherwise it shows the app's progress
	 * dialog and posts the product id and quantity to the cart service with the vbuy HTTP config.
	 */
	private void addItem(int count){
		if(!ManyUtils.checkNetwork(getContext())){
			Constants.showLongToast(getContext(), getContext().getString(R.string.network_error));
		}else{
			BaseApplication.getInstance().showProgressDialog(getContext());
			String url = "oCartService?_m=addItem";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productId", tProduct.getId());
			params.put("quantity", count);
			FinalHttp finalHttp = FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig());
			finalHttp.postService(url, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
					super.onSuccess(t, url, state, status, data, msg);
					try {
					// A state of "0" means success. Both branches dismiss the progress dialog.
					if (state.equals("0")) {
						LogUtil.getLogger().e("--------加入购物车成功--------" + msg);
						Constants.showShortToast(getContext(), "成功加入购物车");
						Intent intent = new Intent();
						// Other screens can refresh their cart count by listening for this action.
						intent.setAction(VbuyContants.getInstance().ACTION_INTENT_UPDATE_CART_COUNT);
						getContext().sendBroadcast(intent);
						BaseApplication.getInstance().dismissProgressDialog();
					}else {
						BaseApplication.getInstance().dismissProgressDialog();
						Constants.showShortToast(getContext(), "加入购物车失败");
							
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			
		}
	}
	
}
