/*
 * Hosts two question lists as swipeable tabs, with a fragment adapter filling a pager and a tab
 * strip bound to that pager. Both list fragments are created before the layout is set, and the tab
 * titles come from a string array resource. The adapter keeps the two fragment fields pointing at
 * whatever instances the pager actually shows. Tapping the tab that is already selected makes that
 * page jump to its top and reload, and the title bar's right action opens the question-asking
 * screen.
 */
package com.belnevia.qac.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.qac.R;
import com.belnevia.qac.ui.fragments.QuestionLatestListFragment;
import com.belnevia.qac.ui.fragments.QuestionResolvedFragment;
import com.belnevia.qac.ui.views.TitleBar;

public class QuestionListActivity extends BaseActivity {

    private ViewPager pager;

    private QuestionsPageAdapter questionsPageAdapter;

    private QuestionLatestListFragment firstPage;//最新提问

    private QuestionResolvedFragment secondPage;//已解决

    private String[] tabIndicator;

    private TabPageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments must exist before the pager adapter is attached, because getItem hands out
        // these fields.
        initFragments();
        // The tab titles also set the page count, so this array decides how many pages exist;
        // every position other than 0 is served by the second fragment.
        tabIndicator = getResources().getStringArray(R.array.question_indicators);
        setContentView(R.layout.qac_question_list_activity);
        questionsPageAdapter = new QuestionsPageAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(questionsPageAdapter);
        indicator = ((TabPageIndicator) findViewById(R.id.indicator));
        indicator.setViewPager(pager);
        // Fires only when the currently selected tab is tapped again; positions other than 0 and 1
        // do nothing.
        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                if(position == 0){
                    firstPage.scrollToTopAndRefresh();
                }else if (position == 1){
                    secondPage.scrollToTopAndRefresh();
                }
            }
        });
    }

    private void initFragments() {
        firstPage = new QuestionLatestListFragment();
        secondPage = new QuestionResolvedFragment();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(R.string.qac_title_help);
        titleBar.setLeftActionImage(R.drawable.qac_icon_ttb_back);
        titleBar.setRightActionImage(R.drawable.qac_com_bt_ttb_ask);
        titleBar.setRightActionImageExtraMarginRight(R.dimen.qac_title_bar_seek_help_padding_right);
        // The activity itself receives the title bar taps, which arrive at onLeftActionChanged and
        // onRightActionChanged below.
        titleBar.setOnActionChangedListener(this);
    }

    @Override
    public void onLeftActionChanged() {
        super.onLeftActionChanged();
    }

    @Override
    public void onRightActionChanged() {
        mQacManager.startActivity(this, QacQuestionActivity.class);
    }

    class QuestionsPageAdapter extends FragmentPagerAdapter {

        private FragmentManager mFragmentManager;

        public QuestionsPageAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances made in initFragments; the framework calls this only when it
            // has no existing fragment for the position.
            return position == 0 ? firstPage : secondPage;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the pager shows the restored pages, not getItem's, so the fields
            // follow what it shows.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                firstPage = (QuestionLatestListFragment) fragment;
            } else {
                secondPage = (QuestionResolvedFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicator[position];
        }

        @Override
        public int getCount() {
            // Must match the titles array, since getPageTitle indexes it directly and a larger
            // count would run past its end.
            return tabIndicator.length;
        }
    }

}
