/*
 * Routes an incoming question link to the right screen and then finishes at once. onCreate calls
 * load, which calls sendRequest; sendRequest reads the intent's data Uri, then either starts a
 * target activity or posts a callbackForHelp request, and finishes. getDefaultClass lets an
 * optional "data" extra replace the target with a subclass of it.
 */
package com.belnevia.qac.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.ui.views.TitleBar;
import com.belnevia.scc.api.center.open.qa.TMessageDealType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QacSplashActivity extends BaseActivity implements ICallback {

  /**
   * Launches this screen with the link set as the intent data.
   */
  public static void actionLaunchSplash(Context context, Uri data) {
    Intent intent = new Intent(context, QacSplashActivity.class);
    intent.setData(data);
    context.startActivity(intent);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    findView();
    load();
  }
  
  private void findView() {
    
  }
  
  @Override
  protected void initTitleBar(TitleBar titleBar) {
    titleBar.setVisibility(View.GONE);
  }
  
  private void load() {
    sendRequest();
  }
  
  /**
   * For example, with QuestionListActivity as the default and an extra naming a subclass of it,
   * the subclass is returned; an unrelated or unknown class name keeps the default, and any
   * exception is printed.
   */
  private Class<?> getDefaultClass(Class<?> defaultCls) {
    Class<?> cls = defaultCls;
    String goal = getIntent().getStringExtra("data");
    if (!TextUtils.isEmpty(goal)) {
      try {
        Class<?> goalCls = Class.forName(goal);
        if (defaultCls.isAssignableFrom(goalCls)) {
          cls = goalCls;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return cls;
  }
  
  /**
   * Any message delivered to this handler runs sendRequest again.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      sendRequest();
    }
  };
  
  private void sendRequest() {
    Uri uri = getIntent().getData();
    if (uri == null) {
      // With no link, the question screen (or its subclass) opens.
      mQacManager.startActivity(QacSplashActivity.this, getDefaultClass(QacQuestionActivity.class));
    } else if (uri != null) {
      // A link with at most one path segment opens the list. The second one is "new", "cancel",
      // "ok" or a numeric question id.
      List<String> segments = uri.getPathSegments();
      if (segments.size() <= 1) {
        mQacManager.startActivity(QacSplashActivity.this, getDefaultClass(QuestionListActivity.class));
      } else if ("new".equals(segments.get(1))) {
        mQacManager.startActivity(QacSplashActivity.this, getDefaultClass(QacQuestionActivity.class));
      } else if ("cancel".equals(segments.get(1))) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", TMessageDealType.CLOSE);
        // The callback is null, so no result comes back here; finish follows at once.
        mQacManager.post("/oQaService?_m=callbackForHelp", null, params, new Object[0]);
      } else if ("ok".equals(segments.get(1))) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", TMessageDealType.VIEW);
        mQacManager.post("/oQaService?_m=callbackForHelp", null, params, new Object[0]);
      } else {
        // For example, a path of /q/123 opens the detail for question 123; a non-numeric segment
        // throws NumberFormatException, which is caught, so nothing opens.
        try {
          Bundle bundle = new Bundle();
          bundle.putLong("QuestionDetailActivity:QuestionId", Long.valueOf(segments.get(1)));
          mQacManager.startActivity(QacSplashActivity.this, getDefaultClass(QuestionDetailActivity.class), bundle);
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
    }
    // Every branch reaches this call, so this screen never stays open.
    finish();
  }

  @Override
  public void onSuccess(String action, String obj, Object... asyncParams) {
    
  }

  @Override
  public void onFailed(String action, int errId, String msg, Object... asyncParams) {
  }
}
