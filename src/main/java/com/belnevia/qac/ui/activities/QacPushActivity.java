/*
 * Shows a Cocos2d-x scene of the helpers asked about one question, feeding each helper's circular
 * avatar to the scene one at a time and then closing. onCreate sets up the scene, a broadcast
 * receiver, two handlers and two timers, and requests the helper list. onSuccess turns each user
 * into a Data entry that the Queue thread downloads, saves as a PNG and passes to setChangePlugin.
 * handleMessage serves both handlers, so messages 3 and 4 run on the "push" HandlerThread while 6,
 * 7 and 8 run on the main thread. Back, the title actions, the timeout and touchScene all lead to
 * stop message 4, and end uses mBackKeyPressed to decide whether the question detail opens.
 */
package com.belnevia.qac.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.qac.QacManager;
import com.belnevia.qac.R;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.ui.views.TitleBar;
import com.belnevia.qac.util.QacLogger;
import com.belnevia.qac.util.UrlConfig;
import com.belnevia.qac.util.Utility;
import com.belnevia.scc.android.sdk.track.Track;
import com.belnevia.scc.api.center.open.qa.TBoardUser;
import com.belnevia.widget.utils.BitmapUtils;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

public class QacPushActivity extends Cocos2dxActivity implements Handler.Callback, ICallback, TitleBar.OnActionChangedListener {

  /**
   * Container that onCreate adds the Cocos surface to.
   */
  private ViewGroup mCocosView;
  
  /**
   * Overlay that message 7 shows while the scene is stopping and that message 8 hides 500 ms after
   * the scene area is set.
   */
  private View wrapperView;
  
  /**
   * Set by the back key, the title actions and the timeout; when it is true, end finishes without
   * opening the question detail.
   */
  private boolean mBackKeyPressed = false;
  
  /**
   * Set by touchScene; from then on the polling timer posts stop message 4 on every tick.
   */
  private boolean mTouchReply = false;
  
  /**
   * Size of the loaded helper list, passed as the first plugin argument.
   */
  private int option1;
  
  /**
   * Running count of queued helpers: each pushData increments it, so helpers get 1, 2, 3 and so
   * on, and each avatar file name ends with this number.
   */
  private int option2;
  
  /**
   * Becomes 1 after a matching reply broadcast; it is guarded by mLock because the Queue thread
   * copies it into each entry.
   */
  private int option3;
  
  /**
   * pushData resets this to 0; it is passed as the fourth plugin argument.
   */
  private int option4;
  
  /**
   * Directory prefix for saved avatars (the image directory path plus "/"), filled on first use.
   */
  private String option5;
  
  /**
   * Avatar file name stem, "Avatar" plus the post id, filled on first use.
   */
  private String option6;
  
  /**
   * Queue sets this after each avatar is handed to the scene, and the polling timer clears it when
   * the network is down; checkPushTimer treats false after 10 s as a timeout.
   */
  private boolean mReceivePush = false;
  
  /**
   * Handler on the "push" HandlerThread; it gets scene messages 3 and 4, so scene setup and stop
   * run off the main thread.
   */
  private Handler mModeHandler;
  
  /**
   * Main-thread handler for UI messages 6, 7 and 8.
   */
  private Handler mHandler;
  
  private HandlerThread mHandlerThread;
  
  private Timer timer;
  
  /**
   * One-shot timer that fires 10 s after onCreate.
   */
  private Timer checkPushTimer;

  /**
   * Zero-length array used only as the monitor that guards option3.
   */
  private int[] mLock = new int[0];
  
  /**
   * Receives the two question actions registered in onCreate; only the reply action does anything.
   */
  private BroadcastReceiver mBrPushReceiver = new BroadcastReceiver() {
    
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      QacLogger.v("QacQuestionActivity", "action:" + action + " post_id:" + mPostId);
      if ("android.intent.action.ACTION_QUESTION_PUSH".equals(action)) {
        
      } else if ("android.intent.action.ACTION_QUESTION_REPLY".equals(action)) {
        String durl = intent.getStringExtra("ourl");
        // The second path segment of the reply URL holds the post id; for example, a path of
        // /question/42 gives 42.
        Uri uri = Uri.parse(durl);
        if (uri != null) {
          Long postid = Long.valueOf(uri.getPathSegments().get(1));
          // postid is unboxed, so the ids are compared by value; reply runs only for this screen's
          // question.
          if (mPostId == postid) {
            reply();
          }
        }
      }
    }
  };
  
  /**
   * Question id from the "post_id" extra, or 0 when the extra is absent; it is used for the
   * request, the avatar name, the reply match and the detail screen.
   */
  private long mPostId;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qac_push_activity);
    
    mCocosView = (ViewGroup)findViewById(R.id.cocos_view);
    wrapperView = findViewById(R.id.qac_wrapper_view);
    
    TitleBar titleBar = (TitleBar)findViewById(R.id.qac_titlebar);
    initTitleBar(titleBar);
    
    Track.onCreate(this);
    addSurface(mCocosView);
    
    IntentFilter iFilter = new IntentFilter();
    iFilter.addAction("android.intent.action.ACTION_QUESTION_REPLY");
    iFilter.addAction("android.intent.action.ACTION_QUESTION_PUSH");
    // Registered as not exported, so other apps cannot deliver these actions to it.
    registerReceiver(mBrPushReceiver, iFilter, RECEIVER_NOT_EXPORTED);
    
    mPostId = getIntent().getLongExtra("post_id", 0L);
    
    mHandlerThread = new HandlerThread("push");
    mHandlerThread.start();
    // Both handlers use this activity as their callback, so handleMessage runs on the thread of
    // whichever handler received the message.
    mModeHandler = new Handler(mHandlerThread.getLooper(), this);
    mHandler = new Handler(this.getMainLooper(), this);
    
    timer = new Timer();
    // Polls every 500 ms after 100 ms. Once touchScene has fired, it keeps posting stop (4) each
    // tick until end() or onDestroy cancels it. Losing the network clears mReceivePush.
    timer.schedule(new TimerTask() {
      
      @Override
      public void run() {
        if (mTouchReply) {
          Message msg = mModeHandler.obtainMessage(4);
          msg.sendToTarget();
        }
        
        if (!Utility.isNetworkAvailable(QacPushActivity.this.getApplicationContext())) {
          mReceivePush = false;
        }
      }
    }, 100, 500);
    
    checkPushTimer = new Timer();
    // If no avatar has reached the scene within 10 s, this shows the timeout toast, marks the exit
    // as user-driven so no detail screen opens, and stops the scene.
    checkPushTimer.schedule(new TimerTask() {
      
      @Override
      public void run() {
        if (!mReceivePush) {
          mHandler.sendEmptyMessage(6);
          mBackKeyPressed = true;
          Message msg = mModeHandler
              .obtainMessage(4);
          msg.sendToTarget();
        }
      }
    }, 10000);
    
    // The helper list arrives through onSuccess.
    loadData();
  }
  
  private void loadData() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("id", mPostId);
    QacManager.getInstance(this).post("/oQaService?_m=getAskedHelpers", this,
        params, new Object[0]);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    Track.onResume(this);
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    Track.onPause(this);
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the registration made in onCreate.
    unregisterReceiver(mBrPushReceiver);
    checkPushTimer.cancel();
    // A screen closed without end() stops its polling, push thread and avatar queue too.
    timer.cancel();
    mHandlerThread.quit();
    mHandler.removeCallbacksAndMessages(null);
    // The interrupt runs under the mDatas lock so it cannot race with the Queue thread setting
    // mDataQueue to null.
    synchronized (mDatas) {
      if (mDataQueue != null) {
        mDataQueue.interrupt();
      }
    }
  }

  protected void initTitleBar(TitleBar titleBar) {
    titleBar.setOnActionChangedListener(this);
    // Mode 7 with an exit image on the right; both title actions call exit.
    titleBar.setMode(7);
    titleBar.setTitleName(R.string.qac_title_help);
    titleBar.setRightActionImage(R.drawable.qac_com_bt_ttb_out);
    titleBar.setRightActionImageExtraMarginRight(R.dimen.qac_title_bar_seek_help_padding_right);
  }
  
  @Override
  public void onLeftActionChanged() {
    exit();
  }

  @Override
  public void onRightActionChanged() {
    exit();
  }
  
  /**
   * Works the same way as the back key: it flags a user exit and stops the scene on the push
   * thread.
   */
  private void exit() {
    mBackKeyPressed = true;
    Message msg = mModeHandler.obtainMessage(4);
    msg.sendToTarget();
  }
  
  @Override
  protected void onWindowAreaChanged(int width, int height) {
    Log.v("ddd", "d onWindowAreaChanged width:" + width + " height:" + height);
    // Passes the new window size to message 3 on the push thread as arg1 and arg2.
    Message msg = mModeHandler.obtainMessage(3, width, height);
    msg.sendToTarget();
  }

  /**
   * Runs when a reply broadcast matches this question. It sets option3 so later Queue entries
   * carry the flag, fills in the path defaults if no helper has been queued yet, and refreshes the
   * scene with the current values.
   */
  private void reply() {
    Log.v("ddd", "reply");
    synchronized (mLock) {
      option3 = 1;
    }
    if (TextUtils.isEmpty(option5)) {
      option5 = new StringBuilder(EnviromentUtils.getImageDirectory(this).getPath()).append("/").toString();
    }
    if (TextUtils.isEmpty(option6)) {
      option6 = getAvatar();
    }
    setChangePlugin(option1, option2, option3, option4, option5, option6, "bbm/", "bbm_activity.xml");
  }
  
  /**
   * Every avatar file for this question uses this stem; for example, post 42 gives "Avatar42".
   */
  private String getAvatar() {
    return "Avatar" + mPostId;
  }

  /**
   * Only sets the flag; the polling timer turns it into stop message 4 on its next tick, within
   * about 500 ms.
   */
  @Override
  public void touchScene(String sceneName, String menu) {
    Log.v("ddd", "touchScene1");
    Log.v("dd", "touchScene threadid:" + Thread.currentThread().getId());
    mTouchReply = true;
  }
  
  @Override
  public void terminateProcess() {
    Log.v("ddd", "terminateProcess");
    Log.v("dd", "terminateProcess threadid:" + Thread.currentThread().getId());
    // end changes activity state, so it is posted to the UI thread.
    runOnUiThread(new Runnable() {
      
      @Override
      public void run() {
        end();
      }
    });
  }
  
  /**
   * 数据类
   */
  private class Data {
    /**
     * icon
     */
    String icon;
    
    /**
     * Copies of the option fields taken at enqueue time, so later changes don't affect queued
     * entries; Queue fills in option3 just before the entry is used.
     */
    int option1;
    
    int option2;
    
    int option3;
    
    int option4;
  }
  
  /**
   * The running consumer thread, or null when none is running; guarded by the mDatas lock.
   */
  private Queue mDataQueue = null;
  
  /**
   * Pending entries, oldest first; the list is also the lock for mDataQueue.
   */
  private LinkedList<Data> mDatas = new LinkedList<QacPushActivity.Data>();
  
  /**
   * Copies the current option values into a Data entry and queues it; for example, three helpers
   * give entries with option1 = 3 and option2 = 1, 2 and 3.
   */
  private void pushData(String icon, String codesex, int order) {
    Data data = new Data();
    data.icon = icon;
    option1 = order;
    // 先接受到的人先show
    option2++;
    option4 = 0;
    if (TextUtils.isEmpty(option5)) {
      option5 = new StringBuilder(EnviromentUtils.getImageDirectory(this).getPath()).append("/")
          .toString();
    }
    if (TextUtils.isEmpty(option6)) {
      option6 = getAvatar();
    }
    
    data.option1 = option1;
    data.option2 = option2;
    data.option4 = option4;
    
    synchronized (mDatas) {
      enqueueLocked(data);
    }
  }
  
  /**
   * The caller must hold the mDatas lock; a consumer is started only when none is running, so one
   * Queue thread at a time drains the list.
   */
  private void enqueueLocked(Data data) {
    mDatas.add(data);
    if (mDataQueue == null) {
      mDataQueue = new Queue();
      mDataQueue.start();
    }
  }
  
  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 3: {
        Log.v("dd", "start threadid:" + Thread.currentThread().getId());
        // Uses a 640x960 design size, then hides the overlay on the main thread 500 ms later.
        setCocosViewArea(msg.arg1, msg.arg2, 640, 960, "bbm/", "bbm_activity.xml");
        mHandler.sendEmptyMessageDelayed(8, 500);
        break;
      }
      case 4: {
        Log.v("dd", "stop threadid:" + Thread.currentThread().getId());
        // The overlay is shown on the main thread before the scene stops.
        mHandler.sendEmptyMessage(7);
        stopCocosView();
        break;
      }
      case 5: {
        end();
        break;
      }
      case 6: {
        ToastUtils.show(this, R.string.qac_send_post_push_out_of_time);
        break;
      }
      case 7: {
        wrapperView.setVisibility(View.VISIBLE);
        break;
      }
      case 8: {
        wrapperView.setVisibility(View.GONE);
        break;
      }
      default:
        break;
    }
    return false;
  }
  
  /**
   * Stops polling, opens the question detail only when the exit did not come from the back key, a
   * title action or the timeout (for example, after touchScene), and finishes in every case.
   */
  private void end() {
    QacLogger.e("ylm", "=============end");
    timer.cancel();
    if (!mBackKeyPressed) {
      Bundle bundle = new Bundle();
      bundle.putLong("QuestionDetailActivity:QuestionId", mPostId);
      QacManager.getInstance(getApplicationContext()).startActivity(this, QuestionDetailActivity.class, bundle);
    }
    finish();
  }
  
  /**
   * 线程
   */
  private final class Queue extends Thread {
    @Override
    public void run() {
      while (true) {
        if (isInterrupted())
          break;
        Data entity;
        synchronized (mDatas) {
          // The list is never empty here: the thread starts only after an add, and it exits under
          // this same lock as soon as the list is empty.
          entity = mDatas.removeFirst();
        }
        Bitmap loadedImage = null;
        Bitmap outBitmap = null;
        try {
          byte[] data = BitmapUtils.getImage(entity.icon);
          Log.v("ddd", "data:" + data + " entityoption2:" + entity.option2);
          if (data != null) {
            loadedImage = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (loadedImage != null) {
              outBitmap = BitmapUtils
                  .getCircularBitmap(loadedImage);
              // The file name is option5 + option6 + option2 + ".png"; for example, the third
              // helper of post 42 is saved as "Avatar423.png" in the image directory.
              BitmapUtils.saveBitmap(option5
                  + option6 + entity.option2 + ".png", outBitmap);
            }
            Log.v("ddd", "loadedImage:" + loadedImage + " outBitmap:" + outBitmap + " option5:" + option5 + " option6:" + option6 + " entity.option2:" + entity.option2);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        } finally {
          // Both bitmaps are recycled after saving, so only the saved file outlives this
          // iteration.
          if (loadedImage != null) {
            loadedImage.recycle();
          }
          if (outBitmap != null) {
            outBitmap.recycle();
          }
          Log.v("ddd", "entity.option2:" + entity.option2);
          Log.v("ddd", "option5:" + option5 + " option6:" + option6 + " option3:" + option3);
          // option3 is read under mLock so the thread sees a reply that arrives while the loop is
          // running.
          synchronized (mLock) {
            entity.option3 = option3;
          }
          setChangePlugin(
              entity.option1, entity.option2,
              entity.option3, entity.option4, option5, option6, "bbm/", "bbm_activity.xml");
          // Records that an avatar reached the scene, which stops checkPushTimer from treating
          // this as a timeout.
          mReceivePush = true;
        }
        synchronized (mDatas) {
          if (mDatas.size() == 0) {
            // Setting this to null under the lock lets the next pushData start a fresh thread.
            mDataQueue = null;
            break;
          }
        }
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
          // An interrupt from onDestroy during the pause ends the thread.
          break;
        }
      }
    }
  }
  
  @Override
  public void onBackPressed() {
    // super is not called; finishing is left to end.
    mBackKeyPressed = true;
    Message msg = mModeHandler.obtainMessage(4);
    msg.sendToTarget();
  }

  @Override
  public void onSuccess(String action, String obj, Object... asyncParams) {
    if (action.equals("/oQaService?_m=getAskedHelpers")) {
      List<TBoardUser> data = DataParsingAdapter.getAskedUsers(obj);
      // A null or empty list queues nothing, so checkPushTimer reports a timeout after 10 s.
      if (data == null || data.size() == 0) {
        return;
      }
      // Every helper gets the same order, the size of the list.
      final int order = data.size();
      for (TBoardUser tBoardUser : data) {
        String codesex = String.valueOf(tBoardUser.getGender().getValue());
        long avatar = tBoardUser.getAvatar();
        // Turns the avatar id into the download URL that the Queue thread fetches.
        String icon = UrlConfig.getUserAvatarUrl(avatar);
        pushData(icon, codesex, order);
      }
      return;
    }
  }

  @Override
  public void onFailed(String action, int errId, String msg, Object... asyncParams) {
    // Nothing happens on failure; mReceivePush stays false, so checkPushTimer times out.
    if (action.equals("/oQaService?_m=getAskedHelpers")) {
      
    }
  }
}
