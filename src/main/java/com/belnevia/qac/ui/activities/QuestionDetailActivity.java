/*
 * Shows one question with its replies in a pull-to-refresh list, and lets the user open pictures
 * and user pages, answer the question, reply to an answer or accept an answer. onCreate reads the
 * question id, builds the header view and posts a detail request. Results come back through
 * onSuccess and onFailed, which branch on the request URL. A detail result fills the header
 * through bindView and replaces the adapter's list; a reply-page result appends older replies to
 * it. The refreshState field links a pull gesture to the response it triggered. Accepting an
 * answer runs in a fixed order: onClickAccept stores the item's callback, then the dialog fragment
 * calls acceptReply, which sends its result to that callback.
 */
package com.belnevia.qac.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.qac.ImageLoaderManager;
import com.belnevia.qac.R;
import com.belnevia.qac.beans.AnswerBean;
import com.belnevia.qac.beans.QuestionDetailBean;
import com.belnevia.qac.beans.QuestionItemBean;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.ui.adapter.AnswerListAdapter;
import com.belnevia.qac.ui.views.CircleImageView;
import com.belnevia.qac.ui.views.ItemViewClickListener;
import com.belnevia.qac.ui.views.QuestionDetailImageView;
import com.belnevia.qac.ui.views.TitleBar;
import com.belnevia.qac.util.ExceptionUtils;
import com.belnevia.qac.util.QacLogger;
import com.belnevia.scc.api.center.open.qa.TPostDetailDataOptions;
import com.belnevia.scc.api.center.open.qa.TReplyDataOptions;
import com.belnevia.scc.api.center.open.qa.TReplyOrder;
import com.belnevia.scc.api.center.open.qa.TReplyQuery;
import com.belnevia.scc.api.type.TBoundType;
import com.belnevia.scc.api.type.TRange;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ICallback {
    /**
     * What the handler posts 3000 ms after showToast; handleMessage reacts only to this value, by
     * calling cancelToast.
     */
    private static final int MSG_CANCEL_TOAST = 1;
    /**
     * Comes from the launch extra and defaults to 0 when the extra is missing; load, loadMore and
     * both answer screens use it.
     */
    private long questionId;
    private CircleImageView headView;
    private TextView messageView, nameView, timeView, collegeView, tagsView, tvReplyStatistics;
    private View btnBottomOperate;
    private TextView tvBottomBarOperateText;
    private LinearLayout layoutPhotoView;
    private TextView toastView;
    private Handler handler;
    private View topDetailView;
    private PullToRefreshListView listView;
    /**
     * Lives inside the header view, not the list; it is shown when a detail result has no answers
     * and hidden once any reply page arrives.
     */
    private View emptyView;
    private AnswerListAdapter listAdapter;

    /**
     * 是否已显示过向上拉的没有更多的提示
     */
    private boolean blNoMore = false;
    /**
     * Set by the two pull callbacks before their request and reset to NONE on every success and
     * failure path; NONE means there is no pull indicator to finish.
     */
    private RefreshState refreshState = RefreshState.NONE;
    /**
     * The result of acceptReply goes to this item-supplied callback, not to the activity, so it
     * must be set before the dialog's OK button can be pressed.
     */
    private ICallback mCallback;
    /**
     * Stays null until the first successful detail load reaches bindView; the header avatar click
     * checks for this.
     */
    private QuestionDetailBean questionDetailBean;
    /**
     * item按钮的回掉
     */
    private ItemViewClickListener itemViewClickListener = new ItemViewClickListener() {
        @Override
        public void onClickThumbnail(int index, ArrayList<String> picIds, ArrayList<String> picUrls,
                ArrayList<String> oriPicUrls) {
            // The gallery is opened by an action name restricted to this app's package; the index
            // is passed through as the item view reports it.
            Intent intent = new Intent("android.intent.action.GALLERY");
            intent.putExtra("Index", index);
            intent.putStringArrayListExtra("picIdList", picIds);
            intent.putStringArrayListExtra("urlList", picUrls);
            intent.putStringArrayListExtra("oriUrlList", oriPicUrls);
            intent.setPackage(getPackageName());
            startActivity(intent);
        }

        /**
         * 接受答案
         */
        @Override
        public void onClickAccept(long replyId, ICallback callback) {
            // Saved here because the dialog fragment only carries the reply id, and acceptReply
            // later reads this field.
            mCallback = callback;
            AcceptAlertDialogFragment acceptAlertDialogFragment = new AcceptAlertDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("replyId", replyId);
            // The reply id travels in the fragment arguments, which the framework restores when
            // the fragment is recreated, and the fragment reads it in its onCreate.
            acceptAlertDialogFragment.setArguments(bundle);
            acceptAlertDialogFragment.setCancelable(true);
            acceptAlertDialogFragment.show(getSupportFragmentManager(),
                    "question_detail_activity_accept_alert_dialog_fragment_tag");
        }

        @Override
        public void onAnswerAccepted(AnswerBean answer) {
            // The question is marked resolved and handed to the adapter again so that rows which
            // depend on the resolved state redraw.
            questionDetailBean.getQuestion().isResolved = true; // 更新该问题为"已解决"状态
            listAdapter.questionItemBean = questionDetailBean.getQuestion(); // adapter数据变更
            // Moves the accepted answer to the top: an answer found at position 3 is removed and
            // reinserted at 0, and the answers that were at 0 to 2 shift down one place.
            int index = listAdapter.indexOfAnswer(answer);
            listAdapter.remove(index);
            listAdapter.add(answer, 0); // 加入到第一个位置
            listAdapter.notifyDataSetChanged();
        }

        /**
         * 回复
         */
        @Override
        public void onClickReply(long replyId) {
            Intent intent = new Intent(QuestionDetailActivity.this, QacQuestionActivity.class);
            // The question id goes under "answer_id" together with the reply id; request code 1
            // makes onActivityResult reload the detail afterwards.
            intent.putExtra("answer_id", questionId);
            intent.putExtra("flag", "answer");
            intent.putExtra("reply_id", replyId);
            startActivityForResult(intent, 1);
        }

        /**
         * 跳转到响应用户页面
         */
        @Override
        public void onClickHeader(String codeUser) {
            Intent intent = new Intent("android.intent.action.USER_DETAIL");
            intent.putExtra("codeUser", codeUser);
            intent.setPackage(getPackageName());
            startActivity(intent);
        }
    };

    /**
     * 下拉刷新的状态标志
     */
    private enum RefreshState {
        NONE, REFRESH, LOAD_MORE
    }

    /**
     * Static launcher; the extra key must match the one onCreate reads.
     */
    public static void actionLaunchQuestionDetailActivity(Activity activityContext, long questionId) {
        Intent intent = new Intent(activityContext, QuestionDetailActivity.class);
        intent.putExtra("QuestionDetailActivity:QuestionId", questionId);
        activityContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取参数
        Intent intent = getIntent();
        questionId = intent.getLongExtra("QuestionDetailActivity:QuestionId", 0L);

        // 设置页面
        setContentView(R.layout.qac_question_detail_activity);
        toastView = (TextView) findViewById(R.id.qac_tv_toast);

        // Inflated without a parent because it is attached as the list header further down.
        topDetailView = View.inflate(this, R.layout.qac_question_detail_top_view, null);
        emptyView = topDetailView.findViewById(R.id.qac_reply_empty);

        // The handler must exist before showToast can queue its cancel message, and the header's
        // fields are looked up before bindView uses them.
        initHandler();
        initTopDetailView();

        // 底部操作条
        btnBottomOperate = findViewById(R.id.qac_question_detail_bottom_bar);
        btnBottomOperate.setOnClickListener(this);
        tvBottomBarOperateText = (TextView) findViewById(R.id.qac_question_detail_bottom_bar_text);

        // 具体回复内容
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listAdapter = new AnswerListAdapter(this);
        listAdapter.setItemViewClickListener(itemViewClickListener);
        // The header is added before the adapter is set, which is the order older ListView
        // versions require.
        listView.getRefreshableView().addHeaderView(topDetailView);
        listView.setAdapter(listAdapter);
        listView.setOnRefreshListener(this);
        // The progress indicator is hidden by both the success and the failure branch for the
        // detail request.
        ProgressUtils.showProgress(this);
        load();
    }

    private void initHandler() {
        // Created on the UI thread, so the delayed cancel message runs on the UI thread and can
        // touch the toast view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CANCEL_TOAST) {
                    cancelToast();
                }
            }
        };
    }

    private void initTopDetailView() {
        headView = (CircleImageView) topDetailView.findViewById(R.id.qac_iv_user_head);
        messageView = (TextView) topDetailView.findViewById(R.id.qac_tv_item_message);
        nameView = (TextView) topDetailView.findViewById(R.id.qac_tv_user_name);
        timeView = (TextView) topDetailView.findViewById(R.id.qac_tv_item_time);
        collegeView = (TextView) topDetailView.findViewById(R.id.qac_tv_item_tags);
        tagsView = (TextView) topDetailView.findViewById(R.id.qac_question_detail_tag);
        tvReplyStatistics = (TextView) topDetailView.findViewById(R.id.qac_question_detail_tv_reply_statistics);
        layoutPhotoView = (LinearLayout) topDetailView.findViewById(R.id.qac_question_detail_photo_views);

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bean stored by bindView, which is set only after the first detail load
                // succeeds; until then the tap does nothing.
                if (questionDetailBean == null) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.USER_DETAIL");
                intent.putExtra("codeUser", questionDetailBean.getQuestion().codeUser);
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the full post detail with every data option enabled; the response arrives in
     * onSuccess or onFailed under this URL.
     */
    private void load() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", questionId);

        TPostDetailDataOptions options = new TPostDetailDataOptions();
        options.setAll(true);
        params.put("dataOptions", options);
        mQacManager.post("/oQaService?_m=getPostDetail", this, params);
    }

    private void loadMore() {
        Map<String, Object> params = new HashMap<String, Object>();

        // 查询条件
        TReplyQuery replyQuery = new TReplyQuery();
        // Paging does not use the offset, which is always 0 with a page of 20; the create-time
        // range below selects each next page instead, newest first.
        replyQuery.setOffset(0);
        replyQuery.setLimit(20);
        replyQuery.setPostId(questionId);
        Set<TReplyOrder> replyOrders = new HashSet<TReplyOrder>();
        replyOrders.add(TReplyOrder.CREATE_TIME_DESC);
        replyQuery.setReplyOrders(replyOrders);

        // 区间，按建立时间区间范围
        if (!listAdapter.isEmpty()) {
            TRange tRange = new TRange();
            int size = listAdapter.getCount();
            // An open upper bound at the last listed reply's timestamp T asks for replies created
            // strictly before T, so the last reply already shown is not fetched a second time.
            tRange.setUpperType(TBoundType.OPEN);
            tRange.setUpper(listAdapter.getList().get(size - 1).timeStamp);
            List<TRange> ranges = new ArrayList<TRange>();
            ranges.add(tRange);
            replyQuery.setCreateTimeRanges(ranges);
        }

        // 具体显示项信息
        TReplyDataOptions options = new TReplyDataOptions();
        options.setAccepted(true);
        options.setFavorCount(true);
        options.setUser(true);
        options.setIsFavor(true);
        params.put("query", replyQuery);
        params.put("dataOptions", options);

        mQacManager.post("/oQaService?_m=queryReply", this, params);
    }

    /**
     * Package-private so the nested dialog fragment can call it; its result goes to mCallback and
     * not to this activity's onSuccess.
     */
    final void acceptReply(long replyId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("replyId", replyId);
        mQacManager.post("/oQaService?_m=acceptReply", mCallback, params);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setMode(3);
        titleBar.setTitleName(R.string.qac_question_detail_activity_title);
        titleBar.setLeftActionImage(R.drawable.qac_icon_ttb_back);
    }

    @Override
    public void onClick(View v) {
        // The bottom bar opens the answer screen without a reply id, unlike onClickReply, and uses
        // the same request code 1.
        if (v.getId() == R.id.qac_question_detail_bottom_bar) {
            // 跳转至回答页面
            Intent intent = new Intent(this, QacQuestionActivity.class);
            intent.putExtra("answer_id", questionId);
            intent.putExtra("flag", "answer");
            startActivityForResult(intent, 1);
        }
    }

    /**
     *
     * @param point
     *            积分
     */
    private void showToast(int point) {
        // 设置Toast显示的内容。
        if (point == 2) {
            toastView
                    .setText(getResources().getString(R.string.qac_toast_lighting_answer, point));
        } else {
            toastView
                    .setText(getResources().getString(R.string.qac_toast_normal_answer, point));
        }

        // 设置显示Toast显示的动画效果。
        toastView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        toastView.setVisibility(View.VISIBLE);
        // The text fades in now and fades out 3000 ms later, when the handler calls cancelToast.
        handler.sendEmptyMessageDelayed(MSG_CANCEL_TOAST, 3000);
    }

    /**
     * 删除Toast View。
     */
    private void cancelToast() {
        // The fade-out animation is started before the view is set to GONE.
        toastView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        toastView.setVisibility(View.GONE);
    }

    private void bindView(QuestionDetailBean questionDetailBean) {
        // Stored for the header avatar click, which reads the question's user code from it.
        this.questionDetailBean = questionDetailBean;
        QuestionItemBean questionBean = questionDetailBean.getQuestion();

        // 底部操作条按钮
        if (questionBean.isMyPost) {
            tvBottomBarOperateText.setText(R.string.qac_shortcut_complement);
            tvBottomBarOperateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qac_ic_replenish, 0, 0, 0);
        } else {
            tvBottomBarOperateText.setText(R.string.qac_shortcut_answer);
            tvBottomBarOperateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qac_ic_answer, 0, 0, 0);
        }

        // The gender flag only picks the image-loader options, which set the default head picture.
        if (questionBean.isGirl) {
            ImageLoaderManager.getInstance().imageLoader.displayImage(questionBean.headUrl, headView,
                    ImageLoaderManager.getInstance().displayHeadGirlOptions);
        } else {
            ImageLoaderManager.getInstance().imageLoader.displayImage(questionBean.headUrl, headView,
                    ImageLoaderManager.getInstance().displayHeadBoyOptions);
        }
        // 图片
        if (questionBean.hasPicture()) {
            layoutPhotoView.setVisibility(View.VISIBLE);
            // The old image views are cleared so that a reload does not add the pictures a second
            // time.
            layoutPhotoView.removeAllViews();
            final ArrayList<String> picUrls = questionBean.middlePicUrls;
            final ArrayList<String> picIds = questionBean.picIds;
            final ArrayList<String> oriPicUrls = questionBean.oriPicUrls;
            boolean isAnyAdded = false;
            int width = getResources().getDimensionPixelSize(R.dimen.qac_question_detail_image_width);
            int height = getResources().getDimensionPixelSize(R.dimen.qac_question_detail_image_height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            // The loop runs over picIds; picUrls and oriPicUrls are read at the same index, so
            // they must be at least as long.
            for (int i = 0, size = picIds.size(); i < size; ++i) {
                QuestionDetailImageView imageView = (QuestionDetailImageView) View.inflate(this,
                        R.layout.qac_question_detail_image_view, null);
                imageView.initPicture(picIds.get(i), picUrls.get(i), oriPicUrls.get(i));

                // The gallery receives a one-based position under the key "Index".
                final int index = i + 1;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("android.intent.action.GALLERY");
                        intent.putExtra("Index", index);
                        intent.putStringArrayListExtra("picIdList", picIds);
                        intent.putStringArrayListExtra("urlList", picUrls);
                        intent.putStringArrayListExtra("oriUrlList", oriPicUrls);
                        intent.setPackage(getPackageName());
                        startActivity(intent);
                    }
                });
                ImageLoaderManager.getInstance().imageLoader.displayImage(picUrls.get(i), imageView,
                        ImageLoaderManager.getInstance().displayImageOptions);
                // One params object is shared, but each addView gets a copy; with three pictures
                // the top margins are 0, 10 and 10 pixels.
                if (isAnyAdded) {
                    layoutParams.topMargin = 10;
                } else {
                    isAnyAdded = true;
                }
                layoutPhotoView.addView(imageView, new LinearLayout.LayoutParams(layoutParams));
            }
        } else {
            layoutPhotoView.setVisibility(View.GONE);
        }

        // 标签
        if (questionBean.hasTags()) {
            tagsView.setVisibility(View.VISIBLE);
            tagsView.setText(questionBean.tagsDisplay);
        } else {
            tagsView.setVisibility(View.GONE);
        }

        // 学院，回答数，用户，问题内容
        collegeView.setText(questionBean.college);
        // The reply count is formatted into the statistics string as text.
        tvReplyStatistics.setText(getResources().getString(R.string.qac_question_detail_reply_num, String.valueOf(questionBean.getReplyNum())));
        nameView.setText(questionBean.userName);
        messageView.setText(EmojiConversionUtil.getInstance(this).getExpressionString(this,
                        questionBean.text));
        timeView.setText(questionBean.getPublishDate());

        // 更新回复内容
        listAdapter.setList(questionDetailBean.getAnswers());
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String url, String data, Object... objs) {
        // The branches compare the exact URL strings that were posted, so those strings must stay
        // in step.
        if (url.equals("/oQaService?_m=getPostDetail")) {
            ProgressUtils.hideProgress();
            // After a pull, the indicator is finished 500 ms later instead of at once.
            if (refreshState != RefreshState.NONE) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }

            QuestionDetailBean questionDetailBean = DataParsingAdapter.obtainQaTPostDetail(data);
            // The adapter's question is updated even when the branch below skips bindView.
            listAdapter.questionItemBean = questionDetailBean.getQuestion();
            // A pull-down refresh that returns no answers only resets the state, so the header and
            // the list keep their earlier content. Any other result turns pull-up back on and
            // clears the no-more flag before binding.
            if (questionDetailBean.getAnswers().size() == 0 && refreshState == RefreshState.REFRESH) {
                refreshState = RefreshState.NONE;
            } else {
                refreshState = RefreshState.NONE;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                blNoMore = false;
                if (questionDetailBean.getAnswers().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                bindView(questionDetailBean);
            }
        } else if (url.equals("/oQaService?_m=queryReply")) {
            if (refreshState != RefreshState.NONE) {
                // Unlike the detail branch, this one finishes the pull indicator at once.
                listView.onRefreshComplete();
            }

            List<AnswerBean> replies = DataParsingAdapter.obtainQueryReplies(data);
            // An empty page after a pull-up shows the no-more message once and turns pull-up off;
            // the next detail result turns it back on through Mode.BOTH.
            if (replies.isEmpty() && refreshState == RefreshState.LOAD_MORE) {
                refreshState = RefreshState.NONE;
                if (!blNoMore) {
                    ToastUtils.show(this, R.string.qac_no_more_reminder);
                    blNoMore = true;
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                emptyView.setVisibility(View.GONE);
                refreshState = RefreshState.NONE;
                // Replies are appended at the end in the order the server returns them.
                for (AnswerBean answerBean : replies) {
                    listAdapter.add(answerBean);
                }
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Accept and favor failures only report the error; they have no indicator or state to reset.
     */
    @Override
    public void onFailed(String url, int state, String msg, Object... objs) {
        // A failed detail load hides the progress and ends any pending pull indicator, so the list
        // does not stay in the refreshing state; a failed reply page ends it too.
        if (url.equals("/oQaService?_m=getPostDetail")) {
            ProgressUtils.hideProgress();
            if (refreshState != RefreshState.NONE) {
                listView.onRefreshComplete();
                refreshState = RefreshState.NONE;
            }
            ExceptionUtils.processException(this, state, msg);
        } else if (url.equals("/oQaService?_m=queryReply")) {
            if (refreshState != RefreshState.NONE) {
                listView.onRefreshComplete();
                refreshState = RefreshState.NONE;
            }
            ExceptionUtils.processException(this, state, msg);
        } else if (url.equals("/oQaService?_m=acceptReply")) {
            ExceptionUtils.processException(this, state, msg);
        } else if (url.equals("/oQaService?_m=toggleReplyFavor")) {
            ExceptionUtils.processException(this, state, msg);
        }
    }

    /**
     * 回答或者追问后转入
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request code 1 reloads the detail and may show the points
        // message.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // 更新详情页面
                        load();
                        // When the result has no "Point" extra, the value is 0 and no points
                        // message is shown.
                        int point = data.getIntExtra("Point", 0);
                        if (point > 0) {
                            showToast(point);
                        }
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The state is set before the request so that onSuccess knows this response comes from a
        // pull-down.
        refreshState = RefreshState.REFRESH;
        load();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up fetches the page of replies older than the last one listed.
        refreshState = RefreshState.LOAD_MORE;
        loadMore();
    }

    //接受答案提醒对话框
    public static class AcceptAlertDialogFragment extends DialogFragment {

        /**
         * Read from the arguments in onCreate, so the dialog must be created through
         * onClickAccept.
         */
        long replyId;
        QuestionDetailActivity questionDetailActivity = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            replyId = getArguments().getLong("replyId");
            QacLogger.e("QuestionDetail", "accept reply id is: " + replyId);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The cast ties this fragment to QuestionDetailActivity; it fails if the fragment is
            // attached to any other activity.
            questionDetailActivity = (QuestionDetailActivity) activity;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            CustomDialog.Builder builder = new CustomDialog.Builder(questionDetailActivity);
            builder.setMessage(R.string.qac_accept_reply_alert_message);
            builder.setMessageGravity(Gravity.LEFT);
            builder.setPositiveButton(R.string.qac_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The reply id is sent through the activity and the dialog closes at once,
                    // without waiting for the server's answer.
                    questionDetailActivity.acceptReply(replyId);
                    dismiss();
                }
            });
            builder.setNegativeButton(R.string.qac_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });
            return builder.create();
        }
    }

}
