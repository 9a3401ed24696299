/*
 * Checks shop views built from products that Gson parses out of a JSON sample. TodayRecomGoodsView
 * must show the product's fields and run its add-to-cart button. TodayRecommendView must show its
 * description and a buy button. Adding to the cart uses the token set in the app's vbuy config
 * against the stub server. A success shows as a cart-count broadcast plus a toast. A closed shop
 * or an unpublished product leaves the cart button with no listener.
 */
package com.belnevia.vbuy.goods.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.scc.api.center.open.ecom.productList.TProductListItem;
import com.belnevia.seu.R;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.stub.ApiServer;
import com.belnevia.vbuy.goods.GoodsBuyNowActivity;
import com.belnevia.vbuy.utils.VbuyContants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GoodsViewsTest {
	/**
	 * A published product in an open shop. The title's HTML tags must not appear in the shown
	 * text, the prices 12.5 and 9.9 show with two decimals, and 3 sold orders give the buy count.
	 */
	private static final String PRODUCT = "{\"id\":7,\"status\":\"PUBLISH\",\"base\":{\"title\":\"<b>今日特价</b>\","
			+ "\"name\":\"笔记本\",\"originalPrice\":12.5,\"currentPrice\":9.9,\"ratingScore\":4.5,\"iconId\":33,"
			+ "\"soldOrderCount\":3},\"shop\":{\"name\":\"校园书店\",\"status\":\"OPEN\"}}";
	private ApiServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.shared();
		// A bare Activity serves as the context for views built directly in code.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static <T> T parse(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Polls up to 200 times, idling the main looper and sleeping 25 ms, which is about 5 seconds.
	 * It then asserts the condition once more.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void card_showsTheProduct_andAddsItToTheCartOfTheSignedInAccount() throws Exception {
		TodayRecomGoodsView v = new TodayRecomGoodsView(activity, parse(PRODUCT, TProduct.class), false);
		assertEquals("今日特价", text(v, R.id.today_goods_recom_info));
		assertEquals("笔记本", text(v, R.id.today_goods_name));
		// The original price carries the yuan sign, reads 12.50 and is struck through. The current
		// price of 9.9 reads 9.90 without the sign.
		assertEquals("￥12.50", text(v, R.id.today_goods_prices_original));
		assertTrue((((TextView) v.findViewById(R.id.today_goods_prices_original)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("9.90", text(v, R.id.today_goods_pricesgoods));
		assertEquals(4.5f, ((RatingBar) v.findViewById(R.id.goods_ratingBar)).getRating(), 0f);
		assertEquals("3人购买", text(v, R.id.buy_count));
		assertEquals("校园书店", text(v, R.id.shop_name));

		final List<Intent> received = new ArrayList<Intent>();
		// Registered as not exported, so only broadcasts from within the app reach it.
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(VbuyContants.getInstance().ACTION_INTENT_UPDATE_CART_COUNT), Context.RECEIVER_NOT_EXPORTED);
		// With an empty token, the add must fail with the failure toast and send no broadcast.
		BaseApplication.getInstance().getVbuyHttpConfig().setToken("");
		v.findViewById(R.id.shoping_cart).performClick();
		waitFor(() -> "加入购物车失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(received.isEmpty());

		// With a stub session token for student1, the add succeeds: a cart-count broadcast arrives
		// and the success toast shows.
		BaseApplication.getInstance().getVbuyHttpConfig().setToken(server.newSession(server.accounts.get("student1")));
		v.findViewById(R.id.shoping_cart).performClick();
		waitFor(() -> !received.isEmpty());
		assertEquals("成功加入购物车", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addToCart_refusedForAClosedShopOrAnUnpublishedProduct() {
		// Replacing OPEN or PUBLISH with null gives a closed shop or an unpublished product. Each
		// must leave the cart button with no listener and the not-pressed background.
		for (String json : new String[] {PRODUCT.replace("\"OPEN\"", "null"), PRODUCT.replace("\"PUBLISH\"", "null")}) {
			Button cart = (Button) new TodayRecomGoodsView(activity, parse(json, TProduct.class), true).findViewById(R.id.shoping_cart);
			assertFalse(cart.hasOnClickListeners());
			assertEquals(R.drawable.com_ic_bg_shoping_nopressed, shadowOf(cart.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void recommendation_showsItsDescription_andBuyNowOpensTheProduct() {
		TProductListItem item = parse("{\"description\":\"本周推荐\",\"product\":" + PRODUCT + "}", TProductListItem.class);
		TodayRecommendView v = new TodayRecommendView(activity, item);
		assertEquals("本周推荐", text(v, R.id.goods_explain_text));
		Button buy = (Button) v.findViewById(R.id.shoping_cart);
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertEquals("购买", buy.getText().toString());

		buy.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsBuyNowActivity.class.getName(), intent.getComponent().getClassName());
		GoodsBuyNowActivity buyNow = Robolectric.buildActivity(GoodsBuyNowActivity.class, intent).setup().get();
		// GoodsBuyNowActivity's content holds one text view, whose text must name the product and
		// its current price.
		String shown = ((TextView) ((ViewGroup) buyNow.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertTrue(shown.contains("笔记本") && shown.contains("9.90"));

		// A view built from an empty attribute set and then inflated has no item, so its
		// description stays empty.
		TodayRecommendView fromXml = new TodayRecommendView(activity, Robolectric.buildAttributeSet().build());
		fromXml.onFinishInflate();
		assertEquals("", text(fromXml, R.id.goods_explain_text));
	}
}
