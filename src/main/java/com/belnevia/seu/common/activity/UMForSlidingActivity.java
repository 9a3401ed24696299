/*
 * A base sliding-menu activity that builds shared image display options, sets up analytics and the
 * sliding menu on create, and shows in-app notices while it is in the foreground. onResume
 * registers the broadcast receivers and onPause dismisses the popups and unregisters them, so
 * notices arrive only between those two calls. Incoming broadcasts lead to one of four displays: a
 * top notice popup for numbered notification types, a paper-plane animation popup,
 * question-and-answer notices through AppNotice, or a landed paper-plane popup. Timer tasks run
 * off the UI thread, so every show and dismiss step is posted through runOnUiThread.
 */
package com.belnevia.seu.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircularBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.belnevia.qac.beans.NoticeBean;
import com.belnevia.scc.android.sdk.track.Etk;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.seu.activity.activities.DynamicUtil;
import com.belnevia.seu.activity.anim.FlyContainer;
import com.belnevia.seu.activity.anim.PaperPlane;
import com.belnevia.seu.activity.friends.paperplane.ArrivePaperPlaneActivity;
import com.belnevia.seu.activity.group.GroupDetailActivity;
import com.belnevia.seu.activity.movement.MovementDetailActivity;
import com.belnevia.seu.activity.selected.SelectedTopicActivity;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.Constants;
import com.belnevia.seu.util.LogUtil;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.seu.util.PreferencesUtil;
import com.belnevia.seu.util.ScreenUtil;
import com.belnevia.seu.util.UriMatcherAssist;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.notice.AppNotice;
import com.belnevia.widget.views.NoticeView;

import java.util.Timer;
import java.util.TimerTask;

public class UMForSlidingActivity extends SlidingFragmentActivity {

	/**
	 * Set to this in onCreate; the click listeners use it to start activities, since inside an
	 * anonymous listener plain this would be the listener.
	 */
	private Context mContext;
	protected BaseApplication localbase;
	/**
	 * The three option sets below are built in onCreate and are meant for subclasses that load
	 * images through imageLoader.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected DisplayImageOptions circularOptions;
	protected DisplayImageOptions roundOptions;
	private boolean instanceStateSaved;
	/**
	 * Incremented on each onResume and decremented in onPause only when non-zero, so onPause never
	 * unregisters the three receivers unless onResume registered them first.
	 */
	private int mRegisterCount = 0;// 标记Receiver注册的次数
	/**
	 * Gates both the comment popup and the paper-plane animation; it starts true and nothing shown
	 * here sets it false.
	 */
	private Boolean mCommentShowFlag = true;// 标记是否对通知进行显示
	/**
	 * Defaults to false. When true, onResume registers pfb and may schedule the landed popup, the
	 * plane animation ends by showing that popup, and onDestroy unregisters pfb.
	 */
	private Boolean mPaperFlyArrivedShowFlag=false;//标记是否显示小飞机到达
	private RequestCommentReceiver mCommentRec = new RequestCommentReceiver();
	private RequestPaperflyReceiver mPaperfly=new RequestPaperflyReceiver();
	/**
	 * Auto-dismiss timer for the notice popup; it is replaced on each popup so only the newest
	 * timeout is live.
	 */
	private Timer timer;
	private Timer mArrivedTimer; // shows the arrived plane after a resume
	private PopupWindow mPaperflyPopupWindow; // global popupwindow
	private PopupWindow mPaperflyArrived;
	private SharedPreferences prefs; // saved user state
	private PaperflyArrivedBroadcast pfb=new PaperflyArrivedBroadcast();//定义一个广播对一个小飞机消失
	/**
	 * Static, so it is shared by every instance; onResume needs it true to schedule the landed
	 * popup, and tapping the landed plane clears it.
	 */
	public static boolean PAPERFLY_ARRIVED = false;
	private NoticeReceiver noticeReceiver = new NoticeReceiver();
	/**
	 * Reassigned each time the plane popup is inflated, then handed to PaperPlane to animate.
	 */
	private FlyContainer mAnimationView; // init topaper animation
	ImageView paperfly;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		localbase=(BaseApplication) getApplication();
		if(Constants.activityList!=null){
			// Removed again at the end of onDestroy, so the list holds only activities that have
			// not been destroyed.
			Constants.activityList.add(this);
		}
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		MobclickAgent.openActivityDurationTrack(true);
		MobclickAgent.onError(this);
		
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory;
		// this set fades images in over 300 ms and clears the view before each load.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc().displayer(new FadeInBitmapDisplayer(300))
				.resetViewBeforeLoading().build();
		circularOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc()
				.displayer(new com.nostra13.universalimageloader.core.display.CircularBitmapDisplayer())
				.build();
		// Same caching as above, but drawn with corners rounded at radius 7.
		roundOptions = new DisplayImageOptions.Builder()
		.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(7))
		.build();
		
		
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(1);
		
		Etk.updateApp(this);
		Etk.postClientInfo(this);
	}
	
	/**
	 * Turns the comment and plane popups back on.
	 */
	public void acceptCommentShowAble() {
		this.mCommentShowFlag = true;
	}
	/**
	 * Sets mPaperFlyArrivedShowFlag to true; it must run before onResume for that call to register
	 * pfb and schedule the landed popup.
	 */
	protected void acceptPaperFlyArrivedShowDisable(){
		this.mPaperFlyArrivedShowFlag=true;
	}
	/**
	 * Checks isShowing first, so it does nothing when no notice is up; when called on the UI
	 * thread the runnable runs at once, otherwise it is queued.
	 */
	private void dismiss() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (NoticeView.getInstance(UMForSlidingActivity.this)
						.getPopupWindow().isShowing())
					NoticeView.getInstance(UMForSlidingActivity.this).dismiss();
			}
		});
	}
	/**
	 * Nulling the field after dismissing makes the next showpaperflyPopWindow inflate a fresh
	 * popup.
	 */
	private void paperflydismiss() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mPaperflyPopupWindow!=null&&mPaperflyPopupWindow.isShowing()){//退出当前界面
					mPaperflyPopupWindow.dismiss();
					mPaperflyPopupWindow = null;
				}
			}
		});
	}
	/**
	 * Unlike paperflydismiss this does not check isShowing; any existing popup is dismissed and
	 * the field cleared.
	 */
	public void paperflyArrivedDismiss(){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if(mPaperflyArrived!=null){
					mPaperflyArrived.dismiss();
					mPaperflyArrived=null;
				}
			}
		});
	}
	/**
	 * @param msg
	 *            显示的消息内容
	 * @param id
	 *            显示的对象的ID
	 * @param type
	 *            消息的类型
	 * @param userName
	 *            发送人姓名
	 */
	@SuppressWarnings("deprecation")
	private void showPopWindow(String msg, final String id, int type,
			String userName) {
		// Cancelling the previous timer stops an older 8 s timeout from closing this new popup
		// early; purge drops the cancelled task from the queue.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		// Receivers run on the main thread, so this dismiss happens right away, before the new
		// popup is shown.
		dismiss();

		Rect rect = new Rect();

		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		// rect.top is the top edge of the visible window area, so the popup is offset below
		// whatever sits above it, such as the status bar.
		int height = rect.top;
		NoticeView.getInstance(UMForSlidingActivity.this).show(
				getWindow().getDecorView(), height);
		View view = NoticeView.getInstance(UMForSlidingActivity.this).getView();

		TextView userNametext = ((TextView) view
				.findViewById(com.belnevia.mark.R.id.notice_user_name_text));
		TextView text = ((TextView) view.findViewById(com.belnevia.mark.R.id.notice_text));

		RelativeLayout popupWindowBg = (RelativeLayout) view
				.findViewById(com.belnevia.mark.R.id.dragLayout);
		Button exit = (Button) view
				.findViewById(com.belnevia.mark.R.id.exit_button);
		//点击某个区域退出
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("ddd", "exitview111");
				dismiss();
			}
		});

		userNametext.setText(userName);
		text.setText(msg);
		// Types 10 and 11 fall through to the type 12 handler. Any type without a case, such as 2,
		// still shows the popup and auto-dismisses it, but the background gets no click action.
		switch (type) {
		case 1: // 新评论

			View.OnClickListener click1 = new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext,
							DynamicDetailsForListActivity.class);

					intent.putExtra("idName", "idPost");
					intent.putExtra("idPost", id);
					intent.putExtra("isCricle", false);

					mContext.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					// 发送广播
					Intent intentcomment = new Intent(
							"seuorgandroid.intent.action.COMMENT_ACTION");
					// Only type 1 also sends this broadcast, with -1 under the count key, after
					// starting the details screen.
					intentcomment.putExtra(
							"seuorgandroid.intent.action.COMMENT_COUNT_ACTION", -1);
					sendBroadcast(intentcomment);
				}
			};
			popupWindowBg.setOnClickListener(click1);
			break;
		case 5: // 您的提问..新的回复

			View.OnClickListener click5 = new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext,
							DynamicDetailsForListActivity.class);
					intent.putExtra("idName", "idPost");
					intent.putExtra("idPost", id);
					intent.putExtra("isCricle", false);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			};
			popupWindowBg.setOnClickListener(click5);
			break;
		// The empty statements make cases 10 and 11 fall through to case 12.
		case 10:
			;
		case 11:
			;
		case 12: // 您作为主持人的加入或退出

			View.OnClickListener click7 = new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(mContext, GroupDetailActivity.class);
					intent.putExtra("idCircle", id);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);

				}

			};
			popupWindowBg.setOnClickListener(click7);
			break;
		case 9:// 您关注的圈子..更新
			
			// Unlike types 1 and 5, this opens the same details screen with only the idPost extra.
			View.OnClickListener click9 = new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext,
							DynamicDetailsForListActivity.class);

					intent.putExtra("idPost", id);

					mContext.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			};
			popupWindowBg.setOnClickListener(click9);
			break;
		case 6: // 您参加的..新的活动
			
			View.OnClickListener click6 = new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext, MovementDetailActivity.class);
					intent.putExtra("idActivity", id);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);

				}

			};
			popupWindowBg.setOnClickListener(click6);
			break;
		case 7: // 广场精选
			View.OnClickListener click7_new = new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext,
							SelectedTopicActivity.class);

					intent.putExtra("idSubject", id);

					mContext.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			};
			popupWindowBg.setOnClickListener(click7_new);
			break;
		case 14: // 您在xx活动中获得了xx多少分

			// Hands the id to DynamicUtil, which chooses the screen to open.
			View.OnClickListener click14 = new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					DynamicUtil.startActivity(mContext, id);
				}

			};
			popupWindowBg.setOnClickListener(click14);
			break;

		}

		// TimerTask.run executes on the Timer's own thread; dismiss posts back to the UI thread,
		// closing the popup 8000 ms after it was shown.
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				dismiss();
			}
		};
		timer.schedule(task, 8000);
	}
	
	
	/**
	 * show paperfly global function
	 */
	private void showpaperflyPopWindow() {
		// Closes any plane popup still up before inflating a new one.
		paperflydismiss();//退出
		try {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = mLayoutInflater.inflate(
					R.layout.paperfly_popup,
					null);
			// do some animation
			float flyLocation=(float) (Integer.parseInt(PreferencesUtil
					.getScreenWidth(prefs))*0.2);
			popupView.setPadding((int) flyLocation, 0, 0, 0);
			mPaperflyPopupWindow = new PopupWindow(popupView,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			mPaperflyPopupWindow
					.setAnimationStyle(R.style.paperfly_popup_animation);
			mAnimationView = (FlyContainer) popupView
					.findViewById(com.belnevia.seu.R.id.fly_paper_plane);
			mPaperflyPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM
					| Gravity.RIGHT,
					ScreenUtil.dip2px(this, flyLocation),
					ScreenUtil.dip2px(this, 40));
			mPaperflyPopupWindow.update();
			PaperPlane.getInstance(this).fly(mAnimationView);
			// dismiss after three seconds .
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// we will dismiss this global popupwindow
					paperflydismiss();
					// With the arrived flag on, the 3000 ms flight ends by showing the landed
					// plane popup.
					if (mPaperFlyArrivedShowFlag) {
						showPaperflyArrived();
					}
					timer.cancel();
				}
			},3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showPaperflyArrived(){
		// Called from Timer threads, so all view work is posted to the UI thread.
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// A new popup is built only when none exists or the old one is hidden, so repeated
				// calls do not stack popups.
				if(mPaperflyArrived==null||!mPaperflyArrived.isShowing()){
					LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View popupView = mLayoutInflater.inflate(
							R.layout.paperfly_arrived,
							null);
					paperfly=(ImageView)popupView.findViewById(R.id.paperflylanded);//初始化查找view
					prefs=PreferenceManager.getDefaultSharedPreferences(UMForSlidingActivity.this);
					//do some animation   init this imageview see the fold paperplane
					float flyLocation=(float) (Integer.parseInt(PreferencesUtil
							.getScreenWidth(prefs))*0.4);
					paperfly.setPadding((int) flyLocation, 0, 0, 0);		
					mPaperflyArrived=new PopupWindow(popupView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
					mPaperflyArrived.setAnimationStyle(R.style.paperfly_arrived_animation);
					mPaperflyArrived.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM
							| Gravity.RIGHT,
							ScreenUtil.dip2px(UMForSlidingActivity.this, flyLocation),
							ScreenUtil.dip2px(UMForSlidingActivity.this, 40));
					paperfly.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Clearing the static flag stops any instance's later onResume from
							// rescheduling the landed popup.
							PAPERFLY_ARRIVED=false;//now not has fly
							Intent intent=new Intent();
							intent.setClass(mContext,ArrivePaperPlaneActivity.class);
							// The extra is the paper-plane entity held by the application object.
							intent.putExtra("pfe", localbase.getPaperFlyEntity());//发送一条数据过去，主要是包含一条messages
							intent.putExtra("isOptionDB", true);
							mContext.startActivity(intent);
							
							paperflyArrivedDismiss();//mPaperflyArrived
							//为了更新friendMainAcitivty这里更新所有的相关的好友的请求和纸飞机一栏
							Intent mintent = new Intent(
									"seuorgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
							mintent.putExtra("key_result", 0+"");
							mintent.putExtra("isMyself", false);
							mintent.putExtra("noRead", 0);
							sendBroadcast(mintent);
						}
					});
					mPaperflyArrived.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
							ScreenUtil.dip2px(UMForSlidingActivity.this, 25),
							ScreenUtil.dip2px(UMForSlidingActivity.this, 35));
					mPaperflyArrived.update();
				}
			}
		});
	}
	/** 提问消息通知 **/
	private void handleQARemind(Intent intent) {
		// Remind and reply read the same five extras and differ only in the showType passed to
		// showQANotice.
		String uriString = intent.getStringExtra("ourl");
		String headUrl = intent.getStringExtra("iconUser");
		String userName = intent.getStringExtra("nameUser");
		String message = intent.getStringExtra("message");
		String gender=intent.getStringExtra("codeSex");
		AppNotice.cancelAll(this);
		showQANotice(Uri.parse(uriString), headUrl, userName, gender, message, true);
	}
	/** 回答消息通知 **/
	private void handleQAReply(Intent intent) {
		String uriString = intent.getStringExtra("ourl");
		String headUrl = intent.getStringExtra("iconUser");
		String userName = intent.getStringExtra("nameUser");
		String message = intent.getStringExtra("message");
		String gender=intent.getStringExtra("codeSex");
		AppNotice.cancelAll(this);
		showQANotice(Uri.parse(uriString), headUrl, userName, gender, message, false);
		
	}
	/**
	 * showType ： true 显示拒绝 OK 按钮 false 只显示message
	 */
	private void showQANotice(final Uri uri, final String headUrl,
			String userName, String gender, String bodyMessage,boolean showType) {
		// A new qac NoticeView is built for each notice and handed to AppNotice below.
		com.belnevia.qac.ui.views.NoticeView noticeView=new com.belnevia.qac.ui.views.NoticeView(this);//获取NoticeView用于后期刷新
		
		noticeView.setNoticeButtonClickListener(new com.belnevia.qac.ui.views.NoticeView.NoticeButtonClickListener() {
			@Override
			public void positiveButtonClick(Uri uri, View view) {
				// The positive path routes the fixed ok URI first, then the notice's own URI, in
				// that order.
				AppNotice.cancelAll();
				UriMatcherAssist.toMatcher(mContext, Uri.parse("snc://belnevia.com/qa/ok"));//正式的请求URL
				UriMatcherAssist.toMatcher(mContext, uri);
			}
			@Override
			public void negativeButtonClick(View view) {
				AppNotice.cancelAll();
				UriMatcherAssist.toMatcher(mContext, Uri.parse("snc://belnevia.com/qa/cancel"));//正式的请求URL
			}

			@Override
			public void messageClick(Uri uri, View view) {
				AppNotice.cancelAll();
				UriMatcherAssist.toMatcher(mContext, uri);
			}
		});
		NoticeBean noticeBean = new NoticeBean();
		noticeBean.init(headUrl,
				getResources().getString(R.string.qac_question_title), getResources()
				.getColor(R.color.qac_notice_prefix_color),
				userName, gender,
				EmojiConversionUtil.getInstance(this)
				.getExpressionString(this, bodyMessage), uri);
		noticeView.setNoticeBean(noticeBean);
		AppNotice notice;
		// The remind path keeps the buttons and passes -1 with the styled text; the reply path
		// hides the buttons and passes 5000 with the plain text.
		if(showType){
			AppNotice.Style style = new AppNotice.Style(-1,
					R.color.qac_title_bar_bg);
			notice=AppNotice.makeText(this, noticeBean.getStyledTextForDisplay(), style,noticeView);
		}else{
			noticeView.showButtons(false);
			AppNotice.Style style = new AppNotice.Style(5000,
					R.color.qac_title_bar_bg);
			notice=AppNotice.makeText(this, noticeBean.text, style,noticeView);
		}
		notice.setAnimation(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		notice.show();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {

		instanceStateSaved = true;

	}

	@Override
	protected void onDestroy() {
		// Mirrors onResume, which registers pfb only under this flag; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, and the catch absorbs
		// it.
		if(mPaperFlyArrivedShowFlag){
			try {
				unregisterReceiver(pfb);//防止某个activity崩溃，对该Activity进行Receiver的反注册操作
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stops any pending 8 s notice timeout before the popups are closed.
		if (timer != null) {
			timer.cancel();
		}
		dismiss();
		paperflydismiss();// 退出当前界面
		paperflyArrivedDismiss();//delete
		// Removed through both ManyUtils and Constants.activityList.
		ManyUtils.removeActivityByContext(this);
		super.onDestroy();
		if (Constants.activityList != null) {
			Constants.activityList.remove(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports each start and stop of this activity to the application's manager.
		localbase.getAppManager().startActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		localbase.getAppManager().stopActivity(this);
	}
	@Override
	protected void onPause() {
		// Closes popups and cancels the pending landed-plane timer so nothing appears over a
		// paused activity.
		dismiss();
		paperflydismiss();
		if (mArrivedTimer != null) {
			mArrivedTimer.cancel();
		}
		// pfb is not unregistered here; it is handled in onDestroy.
		if (mRegisterCount != 0) {
			mRegisterCount--;
			unregisterReceiver(mCommentRec);
			unregisterReceiver(mPaperfly);
			unregisterReceiver(noticeReceiver);
		}
		super.onPause();
		MobclickAgent.onPause(mContext);
		Etk.onPause(mContext);
	}

	@Override
	protected void onResume() {
		// RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent from inside the app.
		registerReceiver(mCommentRec, new IntentFilter(
				"seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION"), RECEIVER_NOT_EXPORTED);
		registerReceiver(mPaperfly, new IntentFilter(
				("seuorgandroid.intent.action.REQUEST_PAPERFLY_RESULT_ACTION")), RECEIVER_NOT_EXPORTED);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.ACTION_QUESTION_REMIND");
		intentFilter.addAction("android.intent.action.ACTION_QUESTION_REPLY");
		registerReceiver(noticeReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
		if(mPaperFlyArrivedShowFlag){
			registerReceiver(pfb,new IntentFilter("seuorgandroid.intent.action.ACTION_DISMISS_ARRIVE_FLY"), RECEIVER_NOT_EXPORTED);//注册Receiver
		}
		mRegisterCount++;
		MobclickAgent.onResume(mContext);
		Etk.onResume(mContext);
		// The landed popup is scheduled 1000 ms after resume only if the flag is on, a plane has
		// arrived and the application reports a non-zero new-plane count; otherwise any leftover
		// landed popup is closed.
		if(mPaperFlyArrivedShowFlag&&UMForSlidingActivity.PAPERFLY_ARRIVED&&localbase.getNewPaperFlyCount()!=0){
			mArrivedTimer = new Timer();
			mArrivedTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					showPaperflyArrived();
				}
			},1000);
		}else{
			paperflyArrivedDismiss();
		}
		super.onResume();
	}

	/**
	 * Turns comment broadcasts into notice popups while mCommentShowFlag is true.
	 */
	class RequestCommentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.getLogger().i(
					"RequestCommentReceiver mCommentShowFlag = "
							+ String.valueOf(mCommentShowFlag));
			if (mCommentShowFlag) {
				String msg = intent.getStringExtra("msg");
				String nameUser = intent.getStringExtra("nameUser");
				String id = intent.getStringExtra("id");
				// A missing type extra defaults to 0, and only positive types reach showPopWindow.
				int type = intent.getIntExtra("type", 0);
				Log.d("notice", "notice Type:" + type);
				if (type > 0) {

					showPopWindow(msg, id, type, nameUser);
				}
			}
		}

	}

	/**
	 * Gated by mCommentShowFlag, not by the arrived flag, which only affects what happens after
	 * the flight.
	 */
	class RequestPaperflyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mCommentShowFlag) {
				showpaperflyPopWindow();// 飞纸飞机的状态
			}
		}

	}

	/**
	 * 问答消息通知的监听
	 *
	 */
	class NoticeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.intent.action.ACTION_QUESTION_REMIND"))
			{
				handleQARemind(intent);
			}else if ("android.intent.action.ACTION_QUESTION_REPLY".equals(intent.getAction())) {
				handleQAReply(intent);
			}
		}

	}
	/**
	 * 纸飞机飞到目的地之后广播
	 *
	 */
	class PaperflyArrivedBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			paperflyArrivedDismiss();
		}
	}
	
}
