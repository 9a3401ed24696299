/*
 * Base activity for the QA screens: it wraps every layout in a shared frame with a title bar and
 * shows in-app alerts for help requests and replies. onCreate records the activity in a static
 * stack and takes the QacManager. setContentView moves the content into the frame and wires the
 * title bar, whose left action goes back. While the activity is resumed, a receiver turns two
 * broadcast actions into either a notice with buttons or a timed popup. The user's choice is
 * posted to callbackForHelp, and the answer comes back through onSuccess or onFailed.
 */
package com.belnevia.qac.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.qac.QacManager;
import com.belnevia.qac.R;
import com.belnevia.qac.beans.NoticeBean;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.ui.views.NoticeView;
import com.belnevia.qac.ui.views.TitleBar;
import com.belnevia.qac.util.ExceptionUtils;
import com.belnevia.scc.android.sdk.track.Track;
import com.belnevia.scc.api.center.open.qa.TMessageDealType;
import com.belnevia.widget.activity.CommonActivity;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.notice.AppNotice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends CommonActivity implements ICallback, NoticeView.NoticeButtonClickListener, TitleBar.OnActionChangedListener {
	private TitleBar mTitleBar;
	protected QacManager mQacManager = null;
	/**
	 * Points at the same QacManager instance as mQacManager.
	 */
	protected QacManager mMarkManager = null;
	/**
	 * Shared by all instances, so finishAllActivity can close every activity that has passed
	 * through onCreate and has not yet been destroyed.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private ViewGroup mDecor;
	private ViewGroup mContentParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQacManager = QacManager.getInstance(getApplicationContext());
		mMarkManager = mQacManager;
		addActivity(this);
		Track.onCreate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Track.onResume(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ACTION_QUESTION_REMIND");
		filter.addAction("android.intent.action.ACTION_QUESTION_REPLY");
		// Registered here and unregistered in onPause, so alerts arrive only while the activity is
		// in the foreground; the two calls must stay paired, since unregistering a receiver that
		// isn't registered throws.
		registerReceiver(questionSeekHelpBroadcastReceiver, filter, RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Track.onPause(this);
		AppNotice.cancelAll(this);
		unregisterReceiver(questionSeekHelpBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
		// Cancelling stops a pending popup dismissal from running after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	// activity 加入栈
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	// 移除Activity
	public void removeActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
		}
	}

	// 结束所有Activity
	public void finishAllActivity() {
		// Iterates over a copy, so any removal from the stack while activities finish cannot
		// disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The first call builds the frame and later calls clear the old content, so this overload
		// replaces content while the View overloads add to it.
		if (mContentParent == null) {
			installDecor();
		} else {
			mContentParent.removeAllViews();
		}
		getLayoutInflater().inflate(layoutResID, mContentParent);
		// Notifies the window callback, normally the activity itself, that its content changed.
		Window.Callback cb = getWindow().getCallback();
		if (cb != null) {
			cb.onContentChanged();
		}
		initTitleBar(mDecor);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (mContentParent == null) {
			installDecor();
		}
		mContentParent.addView(view, params);
		initTitleBar(mDecor);
	}

	@Override
	public void setContentView(View view) {
		if (mContentParent == null) {
			installDecor();
		}
		mContentParent.addView(view);
		initTitleBar(mDecor);
	}

	private void installDecor() {
		if (mDecor == null) {
			mDecor = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		}
		if (mContentParent == null) {
			List<View> views = null;
			Log.v("ddd", "installDecor count:" + mDecor.getChildCount());
			// Any views already under android.R.id.content are moved into the new container so
			// they stay inside the frame.
			if (mDecor.getChildCount() > 0) {
				views = new ArrayList<View>(1);
				int size = mDecor.getChildCount();
				for (int i = 0; i < size; i++) {
					// Always takes child 0 because each removal shifts the rest down; size was
					// read before the loop, so every original child is moved exactly once.
					View v = mDecor.getChildAt(0);
					mDecor.removeView(v);
					views.add(v);
				}
			}
			mContentParent = generateLayout();
			if (views != null) {
				for (View v : views) {
					mContentParent.addView(v);
				}
			}
		}
	}

	private ViewGroup generateLayout() {
		final int layoutResource = R.layout.qac_screen_simple;
		View in = getLayoutInflater().inflate(layoutResource, null);
		mDecor.addView(in, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ViewGroup contentParent = (ViewGroup) mDecor.findViewById(R.id.qac_content);
		if (contentParent == null) {
			throw new RuntimeException("Couldn't find content container view");
		}
		// Swapping ids makes later lookups of android.R.id.content find the inner container, while
		// mDecor keeps a direct reference to the outer view for the title bar search.
		mDecor.setId(View.NO_ID);
		contentParent.setId(android.R.id.content);
		return contentParent;
	}

	private void initTitleBar(View view) {
		// The frame layout must contain qac_titlebar; otherwise this lookup gives null and the
		// protected initTitleBar fails.
		TitleBar titleBar = (TitleBar)view.findViewById(R.id.qac_titlebar);
        initTitleBar(titleBar);
	}

    protected void initTitleBar(TitleBar titleBar) {
        mTitleBar = titleBar;
        titleBar.setOnActionChangedListener(this);
    }

    @Override
	public void onSuccess(String url, String message, Object ...objs) {
	}

	@Override
	public void onFailed(String url, int code, String msg, Object ...objs) {
		// Only failures of the help callback are handled here; other failures are ignored.
		if(url.equals("/oQaService?_m=callbackForHelp")){
			// 通知
			ExceptionUtils.processException(this,code, msg);
		}
	}

	@Override
	public void onLeftActionChanged() {
		onBackPressed();
	}

	@Override
	public void onRightActionChanged() {

	}

    public TitleBar getTitleBar(){
        return mTitleBar;
    }

	/**
	 * Forwards each received intent to onReceiveBroadcast, which subclasses can override.
	 */
	class QuestionSeekHelpBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveBroadcast(intent);
		}

	}

	QuestionSeekHelpBroadcastReceiver questionSeekHelpBroadcastReceiver = new QuestionSeekHelpBroadcastReceiver();

	private void showNotice(Uri uri, String url, String name, String code, String text, boolean blShowButton) {

		NoticeView noticeview = new NoticeView(this);
		noticeview.setNoticeButtonClickListener(this);

		NoticeBean bean = new NoticeBean();
		bean.init(url, getResources().getString(R.string.qac_question_title), getResources().getColor(R.color.qac_notice_prefix_color), name, code,
				EmojiConversionUtil.getInstance(this).getExpressionString(this, text), uri);

		noticeview.setNoticeBean(bean);

		AppNotice notice;
		// Only the button variant uses getStyledTextForDisplay; the other variant hides its
		// buttons and shows the raw text.
		if (blShowButton) {
			AppNotice.Style style = new AppNotice.Style(-1, R.color.qac_title_bar_bg);
			notice = AppNotice.makeText(this, bean.getStyledTextForDisplay(), style, noticeview);
		} else {
			noticeview.showButtons(false);
			AppNotice.Style style = new AppNotice.Style(5000, R.color.qac_title_bar_bg);
			notice = AppNotice.makeText(this, bean.text, style, noticeview);
		}
		notice.setAnimation(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		notice.show();
	}

	private void showPopWindow( String msg, final String uri, int type, String userName) {
		// Any earlier popup and its pending timer are cleared first, so only the latest reply
		// shows and an old timer cannot close it early.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		dismiss();
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// top is the upper edge of the visible window area, and the popup is placed there.
		int top = rect.top;
		com.belnevia.widget.views.NoticeView.getInstance(this).show(getWindow().getDecorView(), top);
		View view = com.belnevia.widget.views.NoticeView.getInstance(this).getView();
		TextView userNametext = (TextView) view.findViewById(R.id.notice_user_name_text);
		TextView text = (TextView) view.findViewById(R.id.notice_text);
		RelativeLayout noticeView = (RelativeLayout) view.findViewById(R.id.dragLayout);
		Button exit = (Button) view.findViewById(R.id.exit_button);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("ddd", "exitview111");
				dismiss();
			}
		});
		noticeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QacSplashActivity.actionLaunchSplash(BaseActivity.this , Uri.parse(uri));
				dismiss();
			}
		});
		userNametext.setText(userName);
		text.setText(msg);
		timer = new Timer();
		// Hides the popup after 8 * 1000 = 8000 ms; the task runs on the timer's own thread, which
		// is why dismiss posts its work to the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				dismiss();
			}
		}, 8 * 1000);
	}

	private Timer timer;

	private void dismiss() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (com.belnevia.widget.views.NoticeView.getInstance(BaseActivity.this).getPopupWindow().isShowing())
					com.belnevia.widget.views.NoticeView.getInstance(BaseActivity.this).dismiss();
			}
		});
	}

	protected void onReceiveBroadcast(Intent intent) {

		// Remind actions get a notice with buttons; reply actions get the timed popup.
		if (intent.getAction().equals("android.intent.action.ACTION_QUESTION_REMIND")) {
			String url = intent.getStringExtra("ourl");
			String userUrl = intent.getStringExtra("iconUser");
			String name = intent.getStringExtra("nameUser");
			String text = intent.getStringExtra("message");
			String code = intent.getStringExtra("codeSex");

			// Removes earlier notices before the new one is shown.
			AppNotice.cancelAll(this);
			showNotice(Uri.parse(url), userUrl, name, code, text, true);
		} else if ("android.intent.action.ACTION_QUESTION_REPLY".equals(intent.getAction())) {
			String url = intent.getStringExtra("ourl");
			intent.getStringExtra("iconUser");
			String name = intent.getStringExtra("nameUser");
			String text = intent.getStringExtra("message");
			intent.getStringExtra("codeSex");

			AppNotice.cancelAll(this);
			showPopWindow(text, url, -1, name);
		}

	}

	@Override
	public void negativeButtonClick(View view) {
		AppNotice.cancelAll();
		// 对通知不理睬
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", TMessageDealType.CLOSE);
		// The response returns to this activity's onSuccess or onFailed, where a failure for this
		// URL is passed to ExceptionUtils.
		mQacManager.post("/oQaService?_m=callbackForHelp", this, params);
	}

	@Override
	public void positiveButtonClick(Uri uri, View view) {
		AppNotice.cancelAll();
		// 对通知看过
		goHelp(uri);
	}

	@Override
	public void messageClick(Uri uri, View view) {
		AppNotice.cancelAll();
		goHelp(uri);
	}

	/**
	 * Reports the alert as viewed, then opens the splash activity with the alert's uri.
	 */
	private void goHelp(Uri uri) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", TMessageDealType.VIEW);
		mQacManager.post("/oQaService?_m=callbackForHelp", this, params);

		QacSplashActivity.actionLaunchSplash(this, uri);
	}

}
