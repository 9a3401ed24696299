/*
 * Base activity that gives its subclasses shared behaviour. It registers itself in a global
 * activity list and builds three image-loading option sets. It shows in-app notices and
 * paper-plane popups when broadcasts arrive, tracks HTTP requests so those rejected for login can
 * be replayed, and turns a quick rightward fling into a back press. The popup receivers are
 * registered in onResume and unregistered in onPause. Popups can be dismissed from Timer threads,
 * which is why each dismiss helper goes through runOnUiThread. Request state is kept in requests
 * and mUrlQueue: onHttpRequestSuccess queues URLs that need a login, and onStart re-posts them.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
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
import com.umeng.analytics.MobclickAgent;
import com.belnevia.mark.R;
import com.belnevia.qac.beans.NoticeBean;
import com.belnevia.scc.android.sdk.track.Etk;
import com.belnevia.seu.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.seu.activity.activities.DynamicUtil;
import com.belnevia.seu.activity.anim.FlyContainer;
import com.belnevia.seu.activity.anim.PaperPlane;
import com.belnevia.seu.activity.friends.paperplane.ArrivePaperPlaneActivity;
import com.belnevia.seu.activity.group.GroupDetailActivity;
import com.belnevia.seu.activity.movement.MovementDetailActivity;
import com.belnevia.seu.activity.selected.SelectedTopicActivity;
import com.belnevia.seu.common.widget.CustomToast;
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

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UMActivity extends FinalActivity {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Static, so the value is shared by every instance. onResume reads it to decide whether to
     * replay the arrival popup, and clicking the landed plane clears it.
     */
    public static boolean PAPERFLY_ARRIVED = false;
    protected DisplayImageOptions options,circularOptions,roundOptions;
    private boolean instanceStateSaved;

    /**
     * Counts onResume registrations so that onPause unregisters the three popup receivers only
     * when they were actually registered; unregistering a receiver that is not registered throws.
     */
    private int mRegisterCount = 0;
    /**
     * When false, both the comment notice receiver and the paper-plane receiver ignore incoming
     * broadcasts.
     */
    private Boolean mCommentShowFlag = true;
    /**
     * When true, the arrival popup is enabled: onResume registers the dismiss receiver and may
     * schedule the popup, the 3-second fly timer chains into it, and onDestroy unregisters the
     * receiver.
     */
    private Boolean mPaperFlyArrivedShowFlag = false;
    private RequestCommentReceiver mCommentRec = new RequestCommentReceiver();
    private RequestPaperflyReceiver mPaperfly = new RequestPaperflyReceiver();
    private PaperflyArrivedBroadcast paperflyArrivedReceiver=new PaperflyArrivedBroadcast();
    private PopupWindow mPaperflyPopupWindow;
    private PopupWindow mPaperflyArrived;
    private FlyContainer mAnimationView;
    private Context mContext;
    private SharedPreferences prefs;
    ImageView paperfly;
    
    protected BaseApplication localbase;
    
    /**
     * Must stay true through onCreate for mGestureDetector to be built. Because dispatchTouchEvent
     * checks this flag before it calls detect, the detector is never touched while it is null.
     */
    private boolean mGesture = true;
    private GestureDetector mGestureDetector;
    
    /**
     * Set in onDown and read in onFling to measure how long the gesture took.
     */
    private long mDownTime;
    
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	localbase = (BaseApplication) getApplication();
        super.onCreate(savedInstanceState);
        mContext = this;

        LogUtil.getLogger().d("----------addActivity---------------"+String.valueOf(getClass()));
        // Removed again in onDestroy, so the list holds only activities that have not been
        // destroyed.
        Constants.activityList.add(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        /* 处理程序崩溃信息的上传的方式 */
        MobclickAgent.openActivityDurationTrack(true);
        MobclickAgent.onError(this);

        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory. This
        // default set fades images in over 300 ms and clears the view before loading, so a
        // recycled view never shows its old image.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .cacheOnDisc()
        .displayer(new FadeInBitmapDisplayer(300))
        .resetViewBeforeLoading()
        .build();
        // Variant of the same caching setup that draws the bitmap as a circle.
        circularOptions = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .cacheOnDisc()
        .displayer(new CircularBitmapDisplayer())
        .build();
        // Variant that rounds the bitmap corners with a radius of 7.
        roundOptions = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .cacheOnDisc()
        .displayer(new RoundedBitmapDisplayer(7))
        .build();
        // A subclass that calls disableGestureDetector before super.onCreate skips creating the
        // detector entirely.
        if(mGesture) {
        	LogUtil.getLogger().e("---new GestureDetector-----");
        	mGestureDetector = new GestureDetector(this, new MyGestureDetector(this));
        }
        
        Etk.updateApp(this);
        Etk.postClientInfo(this);
    }

    /**
     * Stops RequestCommentReceiver and RequestPaperflyReceiver from showing popups until
     * acceptCommentShowAble is called.
     */
    protected void acceptCommentShowDisable(){
        mCommentShowFlag=false;
    }

    protected void acceptCommentShowAble(){
        mCommentShowFlag=true;
    }
    /**
     * Despite the name, this sets the arrived flag to true, which turns the arrived-plane
     * behaviour on for this activity. Call it before onResume so the dismiss receiver is
     * registered in the same pass.
     */
    protected void acceptPaperFlyArrivedShowDisable(){
        mPaperFlyArrivedShowFlag=true;
    }
    /**
     * Posted to the UI thread because the 8-second Timer calls it from a background thread. When
     * it is called on the main thread, runOnUiThread runs it immediately. It also cancels every
     * AppNotice.
     */
    private void dismiss(){
    runOnUiThread(new Runnable() {

    	@Override
    	public void run() {
    		if(NoticeView.getInstance(UMActivity.this).getPopupWindow().isShowing()){
    			NoticeView.getInstance(UMActivity.this).dismiss();
    		}

    		AppNotice.cancelAll();
    	}

    });

    }

    /**
     * Nulls the field after dismissing, so a later call or onDestroy does nothing.
     */
    private void paperflydismiss(){
    runOnUiThread(new Runnable() {

    	@Override
    	public void run() {
    		if(mPaperflyPopupWindow!=null&&mPaperflyPopupWindow.isShowing()){

    			mPaperflyPopupWindow.dismiss();
    			mPaperflyPopupWindow = null;
    		}
    	}
    });	
    }
    /**
     * Public so the dismiss broadcast receiver and the landed-plane click can close the popup.
     * Nulling the field lets showPaperflyArrived build a fresh popup next time.
     */
    public void paperflyArrivedDismiss(){
    runOnUiThread(new Runnable() {

    	@Override
    	public void run() {
    		if(mPaperflyArrived!=null){

    			mPaperflyArrived.dismiss();
    			mPaperflyArrived = null;
    		}

    	}
    });
    }

    private Timer timer;
    private Timer mArrivedTimer; // shows the arrived plane after a resume
    /**
     * Shows the shared NoticeView under the status bar and picks a click target from type. Types 1
     * and 5 open post details with idName, and 1 also broadcasts a comment count of -1. Type 6
     * opens an activity page, 7 a topic, and 9 post details without idName. Types 10 to 12 open a
     * group, and 14 goes through DynamicUtil. Other types leave the background without a click
     * handler of its own. After 8 s the notice closes itself.
     */
    private void showPopWindow(final String msg, final String id, final int type, String userName, final Intent intent){
// A previous notice's auto-close timer is cancelled first, so it cannot close this new notice
// early.
if (timer != null) {
	timer.cancel();
	timer.purge();
}
dismiss();
// The top of the visible display frame equals the status bar height, so the notice is placed just
// below it.
Rect rect = new Rect();
getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
int statusBarHeight = rect.top;
NoticeView.getInstance(this).show(getWindow().getDecorView(), statusBarHeight);
View view = NoticeView.getInstance(this).getView();
TextView tuserName =(TextView) view.findViewById(R.id.notice_user_name_text);
TextView text = (TextView)view.findViewById(R.id.notice_text);
RelativeLayout popupWindowBg=(RelativeLayout)view.findViewById(R.id.dragLayout);
Button exit=(Button)view.findViewById(R.id.exit_button);
exit.setOnClickListener(new View.OnClickListener(){

	@Override
	public void onClick(View v) {
		Log.v("ddd","exitview111");
		dismiss();
	}
	
});
tuserName.setText(userName);
text.setText(msg);
switch (type) {
case 1:
    View.OnClickListener click1=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			dismiss();
			Intent intent=new Intent();
			intent.setClass(mContext, DynamicDetailsForListActivity.class);
			intent.putExtra("idName", "idPost");
			intent.putExtra("idPost", id);
			intent.putExtra("isCricle", false);
			mContext.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			// Only type 1 sends this broadcast, with -1 as the count extra.
			Intent intentcomment = new Intent("seuorgandroid.intent.action.COMMENT_ACTION");
			intentcomment.putExtra("seuorgandroid.intent.action.COMMENT_COUNT_ACTION", -1);
			sendBroadcast(intentcomment);
			
		}
    	
    };
    
    
    popupWindowBg.setOnClickListener(click1);
    break;
case 5:
	View.OnClickListener click2=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			dismiss();
			Intent intent=new Intent();
			intent.setClass(mContext, DynamicDetailsForListActivity.class);
			intent.putExtra("idName", "idPost");
			intent.putExtra("idPost", id);
			intent.putExtra("isCricle", false);
			mContext.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
    	
    };
    popupWindowBg.setOnClickListener(click2);
	break;
case 6:
	View.OnClickListener click3=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			dismiss();
			Intent intent=new Intent();
			intent.setClass(mContext, MovementDetailActivity.class);
			intent.putExtra("idActivity", id);
			mContext.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
		}
    	
    };
    
    
    popupWindowBg.setOnClickListener(click3);
	break;
case 7:
	View.OnClickListener click4=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			dismiss();
			Intent intent=new Intent();
			intent.setClass(mContext, SelectedTopicActivity.class);
			intent.putExtra("idSubject", id);
			mContext.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
		}
    	
    };
    
    
    popupWindowBg.setOnClickListener(click4);
	break;
case 9:
	View.OnClickListener click5=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			dismiss();
			Intent intent=new Intent();
			intent.setClass(mContext, DynamicDetailsForListActivity.class);
			intent.putExtra("idPost", id);
			mContext.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
		}
    	
    };
    
    
    popupWindowBg.setOnClickListener(click5);
	break;
case 10:
case 11:
case 12:
	View.OnClickListener click6=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			dismiss();
			Intent intent = new Intent(mContext, GroupDetailActivity.class);
			intent.putExtra("idCircle", id);
			mContext.startActivity(intent);
			
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        
    };
    
    
    popupWindowBg.setOnClickListener(click6);
	break;

case 14:
	View.OnClickListener click7=new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			dismiss();
			DynamicUtil.startActivity(mContext, id);
		}
    	
    };
    
    
    popupWindowBg.setOnClickListener(click7);
	break;

default:
	break;
}
// QA replies arrive with type -1 and match no case above. This branch gives them a handler that
// routes the intent's ourl extra through UriMatcherAssist. Unlike the other handlers, this one
// does not dismiss the notice first. The action must be non-null here.
if(intent.getAction().equals("android.intent.action.ACTION_QUESTION_REPLY")){
	View.OnClickListener click8=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			String uriString = intent.getStringExtra("ourl");
			UriMatcherAssist.toMatcher(mContext, Uri.parse(uriString));

		}
    	
    };
    
    
    popupWindowBg.setOnClickListener(click8);
}
// A new Timer is created on every call. The old one was cancelled at the top of this method.
timer = new Timer();
timer.schedule(new TimerTask() {
    @Override
    public void run() {
    	dismiss();

    }
}, 8000);
}

    /**
     * 显示纸飞机
     */
    private void showpaperflyPopWindow(){
// Clears any plane already on screen. Receivers run on the main thread, so the dismissal happens
// before the new popup is built.
paperflydismiss();
try {
	LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	View popupView = inflater.inflate(R.layout.paperfly_popup, null); 
	// The offset is 20% of the stored screen width. For example, a width of "1080" gives 216.0,
	// which becomes a 216 px left padding and is also passed through dip2px as the x offset. A
	// non-numeric width throws here, and the catch below skips the whole popup.
	float flyLocation=(float)(Integer.parseInt(PreferencesUtil.getScreenWidth(prefs))*0.2);
	popupView.setPadding((int)flyLocation, 0, 0, 0);
	mPaperflyPopupWindow = new PopupWindow(popupView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	mPaperflyPopupWindow.setAnimationStyle(R.style.paperfly_popup_animation);  
	mAnimationView = (FlyContainer)popupView.findViewById(R.id.fly_paper_plane);
	
	mPaperflyPopupWindow.showAtLocation(getWindow().getDecorView(),Gravity.RIGHT| Gravity.BOTTOM,ScreenUtil.dip2px(this, flyLocation),ScreenUtil.dip2px(this, 40.0F));

	mPaperflyPopupWindow.update();
	PaperPlane.getInstance(this).fly(mAnimationView);
	Timer timer = new Timer();
	// After 3 s the flying plane is removed. If the arrived flag is set, the landed plane is shown
	// in its place. The run method then cancels its own Timer, so the Timer thread ends.
	timer.schedule(new TimerTask() {
	    @Override
	    public void run() {
	    	paperflydismiss();
	    	if(mPaperFlyArrivedShowFlag){
        	showPaperflyArrived();
        	}
	    	timer.cancel();
	    }
	}, 3000);
} catch (Exception e) {
	e.printStackTrace();
}
	}
    
    /**
     * 显示纸飞机到达动画
     */
    private void showPaperflyArrived(){
runOnUiThread(new Runnable() {
    public void run() {
    	if(mPaperflyArrived == null||!mPaperflyArrived.isShowing()){
    		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    		View popupView = inflater.inflate(R.layout.paperfly_arrived, null); 
    		paperfly=(ImageView) popupView.findViewById(R.id.paperflylanded);
    		prefs = PreferenceManager.getDefaultSharedPreferences(UMActivity.this);
    		// Same calculation as the flying plane but at 40% of the width. For example, 1080
    		// gives 432 px of left padding.
    		float flyLocation=(float)(Integer.parseInt(PreferencesUtil.getScreenWidth(prefs))*0.4);
    		paperfly.setPadding((int)flyLocation, 0, 0, 0);
    		mPaperflyArrived = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    		mPaperflyArrived.setAnimationStyle(R.style.paperfly_arrived_animation); 
    		mPaperflyArrived.showAtLocation(getWindow().getDecorView(),Gravity.RIGHT| Gravity.BOTTOM,ScreenUtil.dip2px(UMActivity.this, flyLocation),ScreenUtil.dip2px(UMActivity.this, 40.0F));
    		paperfly.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				// Clearing the static flag stops onResume in any activity from showing the
    				// arrival popup again until the flag is set elsewhere.
    				PAPERFLY_ARRIVED =false;
 					Intent intent = new Intent();
 					intent.setClass(mContext, ArrivePaperPlaneActivity.class);
 					intent.putExtra("pfe",localbase.getPaperFlyEntity());
 					intent.putExtra("isOptionDB", true);
 					mContext.startActivity(intent);
    				paperflyArrivedDismiss();
    				// Tells listeners that the unread count is now zero, using the extras
    				// key_result "0", isMyself false and noRead 0.
    				Intent mintent = new Intent("seuorgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
    		        mintent.putExtra("key_result", "0");
    		        mintent.putExtra("isMyself",false);
    		        mintent.putExtra("noRead",0);
    		        sendBroadcast(mintent);
    			}
    		});

    		mPaperflyArrived.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM,ScreenUtil.dip2px(UMActivity.this, 25.0F),ScreenUtil.dip2px(UMActivity.this, 35.0F));
    		mPaperflyArrived.update();
    	}
    }
});
    }
    
    /**
     * Clears any notice still showing before the new one is built. The notice keeps its buttons,
     * and its ourl extra is parsed into the target Uri.
     */
    private void handleQARemind(Intent intent) {
String uriString = intent.getStringExtra("ourl");
String headUrl = intent.getStringExtra("iconUser");
String userName = intent.getStringExtra("nameUser");
String message = intent.getStringExtra("message");
String gender = intent.getStringExtra("codeSex");

//关闭之前的提醒
AppNotice.cancelAll(this);
showQANotice(Uri.parse(uriString), headUrl, userName, gender, message, true);
}
    
    
    
    /**
     * Passes type -1 and a null id, so no type case matches. The click handler comes only from the
     * ACTION_QUESTION_REPLY check inside showPopWindow.
     */
    private void handleQAReply(Intent intent) {
String userName = intent.getStringExtra("nameUser");
String message = intent.getStringExtra("message");
showPopWindow(message, null, -1, userName, intent);
}
    
    /**
     * 显示新的提醒
     * @param uri
     * @param headUrl
     * @param userName
     * @param gender
     * @param bodyMessage
     * @param blShowButton
     */
    private void showQANotice(Uri uri, String headUrl, String userName, String gender, String bodyMessage, boolean blShowButton){

// This is a separate notice view class from the NoticeView used by showPopWindow, and a new
// instance is built for each call.
com.belnevia.qac.ui.views.NoticeView noticeView = new com.belnevia.qac.ui.views.NoticeView(this);
noticeView.setNoticeButtonClickListener(new com.belnevia.qac.ui.views.NoticeView.NoticeButtonClickListener() {

	@Override
	public void negativeButtonClick(View view) {
		AppNotice.cancelAll();
		UriMatcherAssist.toMatcher(mContext, Uri.parse("snc://belnevia.com/qa/cancel"));
	}

	// The positive button and a tap on the message behave the same: they cancel notices, send the
	// fixed ok URI, then route the notice's own uri.
	@Override
	public void positiveButtonClick(Uri uri, View view) {
		AppNotice.cancelAll();
		UriMatcherAssist.toMatcher(mContext, Uri.parse("snc://belnevia.com/qa/ok"));
		UriMatcherAssist.toMatcher(mContext, uri);

	}

	@Override
	public void messageClick(Uri uri, View view) {
		AppNotice.cancelAll();
		UriMatcherAssist.toMatcher(mContext, Uri.parse("snc://belnevia.com/qa/ok"));
		UriMatcherAssist.toMatcher(mContext, uri);

	}
});
NoticeBean noticeBean = new NoticeBean();
// The body message is passed through the emoji converter before it is stored in the bean.
noticeBean.init(headUrl, getResources().getString(R.string.qac_question_title), getResources().getColor(R.color.qac_notice_prefix_color), userName, gender, EmojiConversionUtil.getInstance(this).getExpressionString(this, bodyMessage), uri);
noticeView.setNoticeBean(noticeBean);


AppNotice notice;
// The two branches differ in the first Style argument (-1 with buttons, 5000 without) and in the
// text used: the styled display text or the bean's plain text.
if (blShowButton) {
    AppNotice.Style style = new AppNotice.Style(-1, R.color.qac_title_bar_bg);
    notice = AppNotice.makeText(this, noticeBean.getStyledTextForDisplay(), style, noticeView);

} else {
    noticeView.showButtons(false);
    AppNotice.Style style = new AppNotice.Style(5000, R.color.qac_title_bar_bg);
    notice = AppNotice.makeText(this, noticeBean.text, style, noticeView);

}

notice.setAnimation(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
notice.show();
    }
    
    
    
    /**
     * Only records that state was saved. A subclass can reset the flag through
     * setInstanceStateSaved.
     */
    @Override
    public void onSaveInstanceState( final Bundle outState ){
instanceStateSaved = true;
    }

    /**
     * Allows an Activity to change its state after onSaveInstance bundle
     * @param instanceStateSaved
     */
    public void setInstanceStateSaved( boolean instanceStateSaved ){
this.instanceStateSaved = instanceStateSaved;
    }
    
    @Override
    protected void onDestroy() {
// The dismiss receiver is only registered when the arrived flag is set, so it is only unregistered
// under the same flag. The try catches the exception unregisterReceiver throws when the receiver
// is not registered.
if (mPaperFlyArrivedShowFlag) {
	try {
		unregisterReceiver(paperflyArrivedReceiver);
	} catch (Exception e) {
		e.printStackTrace();
	}
	
}
// Stops a pending auto-close so it does not touch the notice after the activity is gone.
if (timer != null) {
    timer.cancel();
}
dismiss();
paperflydismiss();
paperflyArrivedDismiss();
ManyUtils.removeActivityByContext(this);
super.onDestroy();
if(Constants.activityList!=null){
    Constants.activityList.remove(this);
}
// Pending and queued requests are dropped, so nothing is replayed for a destroyed activity.
if (requests != null)
    requests.clear();
if (mUrlQueue != null)
    mUrlQueue.clear();	
    }

    @Override
    protected void onStart() {
super.onStart();
// Replays requests queued by onHttpRequestSuccess or saveRequest. Each URL is removed from the
// queue and re-posted with the params stored for it, and that entry is taken out of requests.
// Empty URLs are dropped without a post. Because this runs in onStart, returning from the login
// screen re-sends the requests that needed a login.
LogUtil.getLogger().d("---onHttpRequestSuccess------ mUrlQueue :"+mUrlQueue.size());
while(!mUrlQueue.isEmpty()){
    LogUtil.getLogger().d("------------------------------------------------");
    String url = mUrlQueue.removeFirst();
    if (!TextUtils.isEmpty(url)) {
        post(url, requests.remove(url));
    }
}
localbase.getAppManager().startActivity(this);
    }
    @Override
    protected void onStop() {
super.onStop();
localbase.getAppManager().stopActivity(this);
    }
    
    @Override
    protected void onPause() {
dismiss();
paperflydismiss();
// Cancels a pending arrival popup so it does not appear on a paused screen.
if (mArrivedTimer != null) {
    mArrivedTimer.cancel();
}
// The dismiss receiver is not unregistered here. It stays registered until onDestroy.
if(mRegisterCount != 0){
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
// Each resume registers all three popup receivers again, and onPause removes them, so notices only
// reach the activity in front. RECEIVER_NOT_EXPORTED limits them to broadcasts from this app.
registerReceiver(mCommentRec,new IntentFilter("seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION"), RECEIVER_NOT_EXPORTED);
registerReceiver(mPaperfly, new IntentFilter("seuorgandroid.intent.action.REQUEST_PAPERFLY_RESULT_ACTION"), RECEIVER_NOT_EXPORTED);
IntentFilter intentFilter=new IntentFilter();
intentFilter.addAction("android.intent.action.ACTION_QUESTION_REMIND");
intentFilter.addAction("android.intent.action.ACTION_QUESTION_REPLY");
registerReceiver(noticeReceiver,intentFilter, RECEIVER_NOT_EXPORTED);

if (mPaperFlyArrivedShowFlag) {
	registerReceiver(paperflyArrivedReceiver,new IntentFilter("seuorgandroid.intent.action.ACTION_DISMISS_ARRIVE_FLY"), RECEIVER_NOT_EXPORTED);
	
}
mRegisterCount++;

MobclickAgent.onResume(mContext);
Etk.onResume(mContext);
//检测纸飞机动画
if (mPaperFlyArrivedShowFlag&&PAPERFLY_ARRIVED&&localbase.getNewPaperFlyCount()!=0) {
	mArrivedTimer = new Timer();
	mArrivedTimer.schedule(new TimerTask() {
		
		@Override
		public void run() {
			showPaperflyArrived();
			
		}
	}, 1000);

}else {
	paperflyArrivedDismiss();

}
super.onResume();
    }
    class RequestCommentReceiver extends BroadcastReceiver{
public void onReceive(Context context, Intent intent) {
    LogUtil.getLogger().i("RequestCommentReceiver mCommentShowFlag = " + String.valueOf(mCommentShowFlag));
    // Type defaults to 0 when the extra is missing, so only positive types produce a notice.
    if(mCommentShowFlag){
        String msg = intent
                .getStringExtra("msg");
        String nameUser=intent.getStringExtra("nameUser");
        String id = intent
                .getStringExtra("id");
        int type = intent
                .getIntExtra("type", 0);

        Log.d("notice", "notice Type:"+type);
        if (type > 0) {
            showPopWindow(msg, id, type, nameUser, intent);
        }
    }
}
    }
    class RequestPaperflyReceiver extends BroadcastReceiver{

@Override
public void onReceive(Context context, Intent intent) {
    // Uses the same show flag as the comment receiver, so acceptCommentShowDisable also silences
    // planes.
    if(mCommentShowFlag){
        showpaperflyPopWindow();
    }
}
    }
    private NoticeReceiver noticeReceiver=new NoticeReceiver();
    class NoticeReceiver extends BroadcastReceiver{

@Override
public void onReceive(Context context, Intent intent) { 
    // getAction is called on the intent directly, so an intent without an action would throw here.
    if (intent.getAction().equals("android.intent.action.ACTION_QUESTION_REMIND")) {//问答提醒
        handleQARemind(intent);
    } else if ("android.intent.action.ACTION_QUESTION_REPLY".equals(intent.getAction())) {//问答回复
        handleQAReply(intent);
    }
  
}    	
    }
    class PaperflyArrivedBroadcast extends BroadcastReceiver{

@Override
public void onReceive(Context context, Intent intent) {
    paperflyArrivedDismiss();
}
    	
    }

    
    @Override
    protected FinalHttp.HttpConfig onHttpConfig(){
// Loads the application on demand, so a config is returned even if localbase has not been set yet.
if(localbase == null){
    localbase = (BaseApplication) getApplication(); 
}
return localbase.getHttpConfig();
    }
    
    @Override
    protected void onHttpRequestStart(Object obj, String url){}
    
    @Override
    protected void onHttpRequestLoading(Object obj, String url, long count,
    					long current) {}
    /**
     * Outcome by state. "1" removes the request. "-1" queues the URL, shows msg, and opens the
     * login screen only for the first queued URL, so several rejections lead to a single login.
     * "-2" always queues the URL and opens login, passing false as the last argument. Any other
     * state drops the request. Afterwards, msg is toasted when the queue is empty and obj is not a
     * Boolean. For example, state "1" with a null obj and an empty queue still shows msg.
     */
    @Override
    protected void onHttpRequestSuccess(Object obj, String url, String state,
    						String status, String data, String msg){
LogUtil.getLogger().d("---onHttpRequestSuccess------ state :"+state+" msg:"+msg+" url:"+url);
if(requests == null){
    LogUtil.getLogger().e("---no requests-----");
}else{
    if("1".equals(state)){
        requests.remove(url);
    }else{
        if("-1".equals(state)){
            //打开登录界面
            if(mUrlQueue.size() == 0){
                ManyUtils.toLoginActivity(this, getClass(),true,true);
            }
            mUrlQueue.add(url);
            CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0,50);
        }else if("-2".equals(state)){
            //打开登录界面
            mUrlQueue.add(url);
            CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0,50);
            ManyUtils.toLoginActivity(this, getClass(),true,false);
        }else{
            requests.remove(url);
        }
        // A Boolean obj suppresses the toast. The null check adds nothing, because instanceof is
        // false for null.
        if(mUrlQueue.size() == 0 && (obj == null||!(obj instanceof Boolean)) ){
            CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0,50);
        }
    }
}

    }
    
    @Override
    public void post(String url, AjaxParams params,
    		AjaxCallBack<String> ajaxCallBack){
LogUtil.getLogger().d("-----post------ ");
// A request is recorded only once it has actually been sent. Without a network, a failure with
// state "0" is reported through onHttpRequestSuccess, which shows the network error toast when the
// queue is empty.
if(ManyUtils.checkNetwork(mContext)){
    super.post(url, params, ajaxCallBack);
    requests.put(url, params);
}else{
    onHttpRequestSuccess(null, url, "0","0","",getString(R.string.network_error));
}
    }
    
    @Override
    public void postObj(Object obj, String url, AjaxParams params,
    		AjaxCallBack<String> ajaxCallBack){
// Unlike post, this skips the network check and always records the request.
super.postObj(obj, url, params, ajaxCallBack);
requests.put(url, params);
    }
    
    @Override
    public void get(String url, AjaxParams params,
    		AjaxCallBack<String> ajaxCallBack){
LogUtil.getLogger().d("-----get------ ");
if(ManyUtils.checkNetwork(mContext)){
    super.get(url, params, ajaxCallBack);
    requests.put(url, params);
}else{
    onHttpRequestSuccess(null, url, "0","0","",getString(R.string.network_error));
}
    }
    
    @Override
    public void getObj(Object obj, String url, AjaxParams params,
    		AjaxCallBack<String> ajaxCallBack){
// Like postObj, this skips the network check and always records the request.
super.getObj(obj, url, params, ajaxCallBack);
requests.put(url, params);
    }
    
    ///////////////////////
    //保存的请求在onStart()中重新发送
    protected HashMap<String,AjaxParams> requests = new  HashMap<String,AjaxParams>() ;
    protected LinkedList<String> mUrlQueue = new LinkedList<String>() ;
    /**
     * Queues a request to be re-posted the next time onStart runs.
     */
    public void saveRequest(String url,AjaxParams ajaxParams){
requests.put(url, ajaxParams);
mUrlQueue.add(url);
    }
    
    
    ////////////////////////
    //滑动手势：调用disableGestureDetector()停用
    protected boolean detectRight(){
LogUtil.getLogger().d("---detectRight-----");
onBackPressed();
return true;
    }
	/**
	 * Returns false, so a leftward fling is not consumed and the event still goes to the views.
	 */
	protected boolean detectLeft(){
LogUtil.getLogger().d("---detectLeft-----");
return false;
	}
    /**
     * Turning the flag off makes dispatchTouchEvent skip gesture checks entirely.
     */
    protected void disableGestureDetector(){
mGesture = false;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
// The event is consumed, skipping normal dispatch, only when gestures are on, detectView accepts
// the event and the detector reports a handled fling. In every other case the event goes through
// the normal view dispatch.
return (mGesture && detectView(ev) && detect(ev))||super.dispatchTouchEvent(ev);
    }

    protected boolean detect(MotionEvent e) {
	// onDown returns the base result, so in practice only onFling decides what this returns.
	return mGestureDetector.onTouchEvent(e);
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
private float density;
private float miniFling;
private UMActivity activity;
private boolean isDown;

public MyGestureDetector(UMActivity a) {

	activity = a;
	final ViewConfiguration vc = ViewConfiguration.get(activity);
	// Fifty density-independent pixels converted to pixels. At a density of 2.0 this is 100 px,
	// the minimum horizontal travel for a swipe.
	density = 50 * (a.getResources().getDisplayMetrics().density);
	// Three times the system's minimum fling velocity. If the system minimum is 100, horizontal
	// speed must exceed 300.
	miniFling = vc.getScaledMinimumFlingVelocity() * 3;
}

@Override
public boolean onDown(MotionEvent e) {
	isDown = true;
	mDownTime = System.currentTimeMillis();
    return super.onDown(e);
}

@Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
	boolean result = false;
	LogUtil.getLogger().d("---onFling-----velocityX:"+velocityX+" velocityY:"+velocityY);
	// isDown ensures that at most one fling is handled per touch-down.
	if(isDown){
	    isDown = false;
	    long time = System.currentTimeMillis()-mDownTime;
	    LogUtil.getLogger().d("--------time---------:"+(time)+" density:"+density+" miniFling:"+miniFling);
	    // Every condition must hold: the gesture lasted at most 200 ms, it moved more than the
	    // density threshold in x, its vertical speed is at most 0.3 of its horizontal speed, and
	    // its horizontal speed beats miniFling. For example, 150 ms, 120 px of travel at density
	    // 2, vx 3000 and vy 500 passes, because 500 is no more than 900, and it calls detectRight.
	    if( time <= 200 && !(Math.abs(e2.getX() - e1.getX()) <= density)
		    	&& !(Math.abs(velocityY) > 0.3F * Math.abs(velocityX))
		    	&& !(miniFling >= Math.abs(velocityX))) {

	    		result = velocityX > 0 ? activity.detectRight() : activity.detectLeft();
			}	
	}
	return result;
}


@Override
public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		float distanceY) {
	LogUtil.getLogger().e("---onScroll-----");
	return super.onScroll(e1, e2, distanceX, distanceY);
}
    }
    /**
     * Hook that lets a subclass return false for events that should bypass the swipe gesture.
     */
    protected boolean detectView(MotionEvent e){
return true;
    }
}
