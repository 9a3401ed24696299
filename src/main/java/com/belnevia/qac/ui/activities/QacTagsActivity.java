/*
 * Hosts QacTagsFragment for choosing tags and passes it the "key_tag_list" strings from the
 * launching intent. The right title action asks the fragment to collect the selection and finish.
 * The left action and the back key both go to the fragment's checkHasModified instead of closing
 * the screen directly.
 */
package com.belnevia.qac.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.belnevia.qac.R;
import com.belnevia.qac.ui.fragments.QacTagsFragment;
import com.belnevia.qac.ui.views.QacTagItemView;
import com.belnevia.qac.ui.views.TitleBar;

import java.util.ArrayList;

public class QacTagsActivity extends BaseActivity {
  
  private QacTagsFragment mQacTagFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qac_tags_activity);
    // Passed to the fragment unchanged, including null when the extra is absent.
    ArrayList<String>list = getIntent().getStringArrayListExtra("key_tag_list");
    mQacTagFragment = new QacTagsFragment();
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("key_tag_list", list);
    mQacTagFragment.setArguments(bundle);
    // Individual selections are ignored here; the result is read only when the right action is
    // pressed.
    mQacTagFragment.setOnItemSelectedListener(new QacTagItemView.OnItemSelectedListener() {
      @Override
      public void onSelected(View view, int num) {
      }
    });
    getSupportFragmentManager().beginTransaction().replace(R.id.qac_content, mQacTagFragment).commit();
  }
  
  @Override
  protected void initTitleBar(TitleBar titleBar) {
    super.initTitleBar(titleBar);
    titleBar.setMode(7);
    titleBar.setTitleName(R.string.qac_tags_title);
    // Shows the right action, which confirms the selection.
    getTitleBar().setRightActionVisibility(View.VISIBLE);
  }

  @Override
  public void onLeftActionChanged() {
    onBackPressed();
  }
  
  @Override
  public void onRightActionChanged() {
    mQacTagFragment.getSelectedDataAndFinish();
  }

  @Override
  public void onBackPressed() {
    // super is not called, so the fragment decides whether the screen closes.
    mQacTagFragment.checkHasModified();
  }
}
