/*
 * Shows one post's details in a pull-to-refresh list, with a bottom bar that changes the comment
 * order and filter and a "more" menu for pinning, marking as essence, favoriting, sharing,
 * deleting or accusing. Each user action posts a numbered message to mHandler, which builds a
 * request path, keeps it in a field, and sends a GET or POST. onHttpRequestSuccess matches the
 * reply's url against those fields and passes it to a result method. That method updates the
 * shared post entity dde and then refreshes the views through setValue or the adapter. Login-gated
 * actions go through ManyUtils when prefs shows no logged-in user.
 */
package com.belnevia.seu.activity.activities;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrifen.service.utils.MediaPolicy;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.entity.CommentEntity;
import com.belnevia.seu.activity.group.GroupApplyTextActivity;
import com.belnevia.seu.activity.group.GroupDetailActivity;
import com.belnevia.seu.activity.registerAndlogin.ThirdPartyOnLoginListener;
import com.belnevia.seu.activity.registerAndlogin.ThirdPartyOnShareListener;
import com.belnevia.seu.activity.registerAndlogin.ThirdPartyOnShareSelectedListener;
import com.belnevia.seu.activity.usercenter.UserCollectPostActivity;
import com.belnevia.seu.common.activity.UMActivity;
import com.belnevia.seu.common.data.localstorage.DataTransmit;
import com.belnevia.seu.common.data.localstorage.LocalDataManager;
import com.belnevia.seu.common.widget.CommonDialog;
import com.belnevia.seu.common.widget.CustomDialog;
import com.belnevia.seu.common.widget.CustomToast;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.Constants;
import com.belnevia.seu.util.LogUtil;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情页面(活动详情)
 */
public class DynamicDetailsForListActivity extends UMActivity implements DataTransmit {

    /**
     * Public and static, so it can be set without an instance. onRestart reads it, reloads the
     * details with message 118, and clears it again.
     */
    public static boolean isRequestAgain = false;
    /**
     * Set only in onActivityResult for request 7. getBoundList uses it up on the next bound-list
     * reply.
     */
    private boolean isBindResult = false;
    /**
     * idPost starts as the intent extra. setValue overwrites it with dde.getIdPost(), so after
     * prev/next navigation every later request targets the post now shown. idVoteItem comes from
     * message 122, and type is sent as the share type in message 120.
     */
    private String idPost = "", type = "", idVoteItem = "";
    /**
     * When true, onRestart clears it and queues message 128 to query the bindings again.
     */
    boolean isSinas = false;
    /**
     * Share text built by sendShareMsg. It is built only while empty, so the first built text is
     * reused by later shares.
     */
    private String content = "";
    private String postType = "";
    /**
     * Comment flag passed to the comment screen and the adapter. getDynamicDetails copies it from
     * the server, and onRestart changes "0" to "1" after a comment.
     */
    private String isComment = "0";
    /**
     * Adapter position of the comment being long-pressed. Messages 100/101 set it (-1 when
     * missing), and delComment passes it to ddAdapter.removeComment.
     */
    private int delCommentIndex = -1;
    /**
     * Delay in milliseconds before message 144 ends the pull-to-refresh animation when no data was
     * loaded.
     */
    private long DELAY_TIME = 1000l;

    /**
     * 分享之前判断用户是否绑定了第三方
     */
    private String renren = "0";
    /**
     * Together with renren above, these hold each binding value from the bound-list reply. A key
     * missing or null in the JSON leaves "0".
     */
    private String sina = "0";
    private String tencent = "0";

    /**
     * Passed to ManyUtils.isLogin before every login-gated action. createLongClickDialog loads it
     * again.
     */
    private SharedPreferences prefs;
    // 圈子加入状态
    private String isJoin = "";
    /////////////////判断圈子是否为允许任何人加入
    private String rangeCircle = "";
    /**
     * onHttpRequestSuccess routes each reply by comparing its url with these fields. A field must
     * still hold the exact string that was sent when the reply arrives, and a newer request of the
     * same kind overwrites it.
     */
    private String GET_DETAILS_URL = "";
    private String DYNAMIC_COLLECT_URL = "";
    private String dynamicVoteUrl = "";
    private String dynamicDetailsEssenceUrl = "";
    private String dynamicDetailsTopUrl = "";
    private String dynamicDetailsRemoveUrl = "";
    private String getMorePageUrl = "";
    private String joinGroupUrl = "";
    private String exitGroupUrl = "";
    private String getPreNextPageUrl = "";
    private String action = "";
    /**
     * Id sent with an accusation. It holds the post id when item is "1" and the comment id when
     * item is "2".
     */
    String accuseIdPost = "";
    String item = "1";
    /**
     * Accusation category, 1 to 4, set by the matching button in showAccuseDialog before
     * sendAccuse.
     */
    private int accuseType = 1;
    private CommonDialog commonMoreDialog;
    private Dialog longClickDialog;
    /**
     * Built by message 141 from the comment id and matched in onHttpRequestSuccess to call
     * delComment.
     */
    String delCommentUrl = "";
    //标题栏
    private Button leftBtn, rightBtn;
    private TextView middleText;
    //底下操作
    private Button commendBtn, shareBtn, collectBtn, accuseBtn, moreBtn;
    //listview
    private PullToRefreshListView mPullToRefreshListView;
    private ListView contentList;
    boolean isSeeAsc = true;//排序 true时正序false倒序
    boolean isSeeCreate = true;//true时查看全部，false时只看楼主
    private String timestamp;
    private BaseApplication base;
    private DynamicDetailsEntity dde;
    private CommonDialog accuseDialog = null;
    private List<VoteEntity> mVoteEntityList;
    /**
     * Sent as modeView in the details URL. It is "0" when both flags are true, "1" after the order
     * button switches to descending, and "2" after the filter button switches to owner-only.
     */
    private String modeView = "0";
    boolean isCricle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_details_for_list_activity);

        base = (BaseApplication) getApplication();
        idPost = getIntent().getStringExtra("idPost");
        isCricle = getIntent().getBooleanExtra("isCricle", false);
        postType = getIntent().getStringExtra("postType");
        LogUtil.getLogger().d("postType=" + postType);

        // FLAG_LAYOUT_IN_SCREEN is passed as both the flags and the mask, so only that bit
        // changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ///////////////////查询用户绑定信息
        Message msg2 = new Message();
        msg2.what = 128;
        // Queued, not run now: this Handler uses the main looper, so the message is handled after
        // onCreate returns. It sends the bound-list request only if a user is logged in.
        mHandler.sendMessage(msg2);
        ThirdPartyOnShareListener shareListener = new ThirdPartyOnShareListener();
        // The login listener gets its own ThirdPartyOnShareListener. The share listener set below
        // handles only completion, with a toast, and ignores errors and cancels.
        ShareManager.getInstance(this).setOnLoginListener(new ThirdPartyOnLoginListener(DynamicDetailsForListActivity.this, null, shareListener,true));
        ShareManager.getInstance(this).setOnShareListener(new OnShareListener() {
            @Override
            public void onError(ThirdParty thirdParty, String errorMsg) {
            }

            @Override
            public void onComplete(ThirdParty thirdParty, Object t) {
                Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(ThirdParty thirdParty) {
            }
        });
        //获取详情
        getDetails();
        // getDetails above only queues message 119, so the views found here exist before any
        // handler code touches them.
        findView();
        setListener();
    }

    /**
     * Message 119 shows the progress dialog and then falls through to 118, which builds and sends
     * the details request.
     */
    private void getDetails()
    {
        Message msg = new Message();
        msg.what = 119;
        mHandler.sendMessage(msg);
    }

    RelativeLayout contentLayout;
    LinearLayout bottomLayout;

    /**
     * Binds the title bar, the bottom buttons and the pull-to-refresh list. The accuse button is
     * hidden here, and accusing is offered from the "more" menu instead.
     */
    private void findView()
    {
        //标题
        leftBtn = (Button) findViewById(R.id.tab_bt_left);
        rightBtn = (Button) findViewById(R.id.tab_bt_right);
        middleText = (TextView) findViewById(R.id.tab_text);
        leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
        rightBtn.setVisibility(View.INVISIBLE);
        middleText.setText(getResources().getString(R.string.dynamic_details_title));
        //内容list
        commendBtn = (Button) findViewById(R.id.dynamic_details_bottom_commend_btn);
        shareBtn = (Button) findViewById(R.id.dynamic_details_bottom_share_btn);
        collectBtn = (Button) findViewById(R.id.dynamic_details_bottom_collect_btn);
        accuseBtn = (Button) findViewById(R.id.dynamic_details_bottom_accuse_btn);
        moreBtn = (Button) findViewById(R.id.dynamic_details_bottom_more_btn);
        contentLayout = (RelativeLayout) findViewById(R.id.dynamic_details_content_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.dynamic_details_bottom_layout);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.dynamic_details_pull_refresh_list);
        contentList = mPullToRefreshListView.getRefreshableView();
        // A cache color hint of 0 keeps the list background transparent while scrolling.
        contentList.setCacheColorHint(0);
        // FOCUS_BLOCK_DESCENDANTS keeps focusable children inside rows from taking focus, so the
        // list itself gets the row long-click.
        contentList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        accuseBtn.setVisibility(View.GONE);

    }

    /**
     * Must run before the first details reply, because setValue hands joinCircleListener to the
     * adapter when it creates it.
     */
    private void setListener()
    {
        leftBtn.setOnClickListener(leftBtnClick);
        commendBtn.setOnClickListener(commendBtnClick);
        shareBtn.setOnClickListener(shareBtnClick);
        collectBtn.setOnClickListener(collectBtnClick);
        accuseBtn.setOnClickListener(accuseBtnClick);
        moreBtn.setOnClickListener(moreBtnClick);
        // Given to the adapter for the join/leave control. A logged-out user goes to login with
        // request code 9, and onActivityResult then calls joinGroupDia on success.
        joinCircleListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ManyUtils.isLogin(prefs))
                {
                    joinGroupDia();
                }
                else
                {
                    Intent intent = new Intent();
                    ManyUtils.toLoginActivityForResult(intent, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, 9);
                }
            }
        };
        // 长按评论项（列表前两项不是评论）
        contentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id)
            {
                // Row 2 is the first comment, so the comment is dde.getLce().get(index - 2) and
                // the stored delCommentIndex is index - 1. Example: long-pressing row 3 reads
                // comment 1 and sets delCommentIndex to 2.
                if (index > 1)
                {
                    Message msg = new Message();
                    msg.what = 100;
                    Bundle bundle = new Bundle();
                    bundle.putString("commentId", dde.getLce().get(index - 2).getIdComments());
                    bundle.putString("commentToken", dde.getLce().get(index - 2).getCodeUser());
                    bundle.putInt("delCommentIndex", index - 1);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                // Returning false means the long click is not reported as consumed.
                return false;
            }
        });
        setAddMoreCommendListener();
    }

    //点击事件的设置
    OnClickListener leftBtnClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            finish();
        }
    };
    /**
     * Opens the comment screen for this post, giving it the comment path and the isComment flag.
     * Logged-out users go through ManyUtils.toLoginActivity with the same intent and target class,
     * and the slide animation runs either way.
     */
    OnClickListener commendBtnClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.putExtra("idPost", idPost);
            intent.putExtra("idName", "idPost");
            intent.putExtra("showLevel", true);
            intent.putExtra("isComment", isComment);
            intent.putExtra("requestUrl", "/sid/postService/vid/commentPost");
            if (ManyUtils.isLogin(prefs))
            {
                intent.setClass(DynamicDetailsForListActivity.this, ActivitiesCommentActivity.class);
                startActivity(intent);
            }
            else
            {
                ManyUtils.toLoginActivity(intent, DynamicDetailsForListActivity.this,
                        ActivitiesCommentActivity.class);
            }

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    };
    /**
     * The "share" button here switches the comment order. Each press also resets isSeeCreate to
     * true, so descending order and owner-only view are never active together. Example: ascending
     * → descending with modeView "1"; pressed again → ascending with "0". The new mode is applied
     * by reloading the details.
     */
    OnClickListener shareBtnClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (isSeeAsc)
            {
                isSeeAsc = false;
                isSeeCreate = true;
                modeView="1";
            }
            else
            {
                isSeeCreate = true;
                isSeeAsc = true;
                modeView="0";
            }
            getDetails();
        }
    };
    /**
     * The "collect" button switches between all comments and owner-only. Owner-only sets modeView
     * "2" and clears isSeeAsc; switching back restores "0" with ascending order. setValue then
     * relabels both buttons from the flags.
     */
    OnClickListener collectBtnClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (isSeeCreate)
            {
                isSeeCreate = false;
                isSeeAsc = false;
                modeView="2";
            }
            else
            {
                isSeeAsc = true;
                isSeeCreate = true;
                modeView="0";
            }
            getDetails();
        }
    };

    /**
     * Accuses the whole post (item "1"). Without login, it returns through request code 8, which
     * repeats these same steps in onActivityResult.
     */
    OnClickListener accuseBtnClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (ManyUtils.isLogin(prefs))
            {
                accuseIdPost = dde.getIdPost();
                item = "1";
                showAccuseDialog();
            }
            else
            {
                Intent intent = new Intent();
                ManyUtils.toLoginActivityForResult(intent, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, 8);
            }

        }
    };

    OnClickListener moreBtnClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showMoreDialog();
        }
    };

    /**
     * Refilled by createClipboard right before each copy.
     */
    ClipboardManager clipBoard;

    /**
     * Runs on the main thread. Each what code selects one action. Most of them store a request
     * path in the matching URL field before sending it, so the reply can be routed back.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 128:
                    // The bound-list reply goes to getBoundList, which either fills the binding
                    // fields or opens the share dialog.
                    if (ManyUtils.isLogin(prefs))
                    {
                        sendGet("/sid/postService/vid/boundList");
                    }
                    break;
                case 116:
                    // item is "1" for the post and "2" for a comment (see deleteOrAccuseComment). type is 1 to
                    // 4, depending on which accuse dialog button was pressed.
                    AjaxParams params1 = new AjaxParams();
                    params1.put("id", accuseIdPost);
                    params1.put("item", item);
                    params1.put("type", String.valueOf(accuseType));
                    if (ManyUtils.isLogin(prefs))
                    {
                        DynamicDetailsForListActivity.this.post("/sid/accuseService/vid/postAccuse", params1);
                    }
                    else
                    {

                        // Without a login, the params, the path and getHttpCallback() go to
                        // ManyUtils.toLoginActivity instead of posting now.
                        ManyUtils.toLoginActivity(params1, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, true, "/sid/accuseService/vid/postAccuse", getHttpCallback());
                    }

                    break;
                case 141:
                    // The progress dialog opens before the login check. delComment closes it when
                    // a reply arrives.
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    delCommentUrl = "/sid/postService/vid/delComment?idPostcomment=" + msg.getData().getString("commentId");
                    if (ManyUtils.isLogin(prefs))
                    {
                        sendGet(delCommentUrl);
                    }
                    else
                    {

                        ManyUtils.toLoginActivity(null, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, true, delCommentUrl, getHttpCallback());
                    }

                    break;
                case 33:
                    // The more-comments path comes ready-made from the server in dde. getMorePage
                    // handles its reply and stores the next path.
                    getMorePageUrl = dde.getMoreComments();
                    sendGet(getMorePageUrl);
                    break;
                case 100:
                case 101:
                    // Codes 100 and 101 share this branch. The bundle carries the comment id, the
                    // comment author's token and the adapter position.
                    delCommentIndex = msg.getData().getInt("delCommentIndex", -1);
                    String commentId = msg.getData().getString("commentId");
                    String commentCreate = msg.getData().getString("commentToken");
                    createLongClickDialog(commentCreate, dde.getIdPost(), commentId, delCommentIndex).show();
                    break;
                case 110:
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    // Requests the previous or next post in the same circle, given by the action
                    // extra. The current post's timestamp and top flag go into the query, and
                    // getPreNextPage replaces dde with the reply.
                    action = msg.getData().getString("action");
                    timestamp = dde.getTimestamp();
                    getPreNextPageUrl = "/sid/postService/vid/circlePost?action=" + action + "&idCircle=" + dde.getIdCircle()
                            + "&postType=" + postType + "&timestamp=" + timestamp + "&isTop=" + dde.getIsTop();
                    sendGet(getPreNextPageUrl);
                    break;
                case 122:
                    idVoteItem = msg.getData().getString("idVoteItem");
                    // An empty item id only shows a toast asking the user to pick an option. No
                    // request is sent.
                    if (ManyUtils.isNotEmpty(idVoteItem))
                    {
                        dynamicVoteUrl = "/sid/postService/vid/vote?idPost=" + idPost + "&idVoteItem=" + idVoteItem;
                        if (ManyUtils.isLogin(prefs))
                        {
                            base.showProgressDialog(DynamicDetailsForListActivity.this);
                            sendGet(dynamicVoteUrl);
                        }
                        else
                        {

                            ManyUtils.toLoginActivity(null, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, true, dynamicVoteUrl, getHttpCallback());
                        }

                    }
                    else
                    {
                        Constants.showShortToast(DynamicDetailsForListActivity.this, getResources().getString(R.string.vote_pick_option));
                    }
                    break;
                case 121:
                    // Cleared first, so onHttpRequestSuccess cannot match an older favorite path
                    // while this one is built.
                    DYNAMIC_COLLECT_URL = "";
                    // A favorite flag of "0" sends set; any other value sends cancel.
                    // dynamicCollect flips the flag and adjusts COLLECT_NO only on success.
                    if ("0".equals(dde.getIsMyFavorite()))
                    {
                        DYNAMIC_COLLECT_URL = "/sid/postService/vid/setFavorite?idPost=" + idPost;
                    }
                    else
                    {
                        DYNAMIC_COLLECT_URL = "/sid/postService/vid/cancelFavorite?idPost=" + idPost;
                    }
                    if (ManyUtils.isLogin(prefs))
                    {
                        base.showProgressDialog(DynamicDetailsForListActivity.this);
                        sendGet(DYNAMIC_COLLECT_URL);
                    }
                    else
                    {

                        ManyUtils.toLoginActivity(null, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, true, DYNAMIC_COLLECT_URL, getHttpCallback());
                    }

                    break;
                case 107:
                    // A managed dialog: onCreateDialog builds id 107 once, and later calls show
                    // the same instance.
                    showDialog(107);
                    break;
                case 129:
                    ddAdapter.notifyDataSetChanged();
                    break;
                case 133:
                    // Sent with the chosen vote entity and whether it is now selected.
                    // selectVoteEntity keeps the local choice list that setValue applies again
                    // after a reload.
                    VoteEntity ve = (VoteEntity) msg.getData().getSerializable("vote_entitiy");
                    boolean isSelected = msg.getData().getBoolean("vote_item_isselected");
                    selectVoteEntity(ve, isSelected);
                    break;
                case 119:
                    // No break: code 119 shows progress and then runs the 118 branch. Code 118
                    // alone, sent by onRestart and dynamicVote, reloads without opening a progress
                    // dialog.
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    // 继续执行获取详情
                case 118:
                    // Rebuilt on every load so the current modeView is used. A missing source or
                    // idObject extra becomes an empty value, e.g.
                    // "...&source=&idObject=&modeView=0".
                    GET_DETAILS_URL = "/sid/postService/vid/postInfo?idPost=" + idPost + "&source="
                            + (getIntent().getStringExtra("source") == null ? "": getIntent().getStringExtra("source"))
                            +"&idObject="
                            + (getIntent().getStringExtra("idObject") == null ? "": getIntent().getStringExtra("idObject"))
                            +"&modeView="+modeView;
                    sendGet(GET_DETAILS_URL);
                    break;
                case 144:
                    System.out.println("---------DIMESS_DIALOG---------------");
                    // Ends the pull-to-refresh animation. It is sent with a delay by the refresh
                    // listener and by getMorePage.
                    mPullToRefreshListView.onRefreshComplete();
                    break;
                case 120:
                    base.showProgressDialog(DynamicDetailsForListActivity.this);

                    // Posts the share record with idPost and type. The logged-out path builds the
                    // same two params for the login helper.
                    AjaxParams params3 = new AjaxParams();
                    params3.put("idPost", idPost);
                    params3.put("type", type);
                    if (ManyUtils.isLogin(prefs))
                    {
                        base.showProgressDialog(DynamicDetailsForListActivity.this);
                        DynamicDetailsForListActivity.this.post("/sid/postService/vid/share", params3);
                    }
                    else
                    {

                        AjaxParams params = new AjaxParams();
                        params.put("idPost", idPost);
                        params.put("type", type);
                        ManyUtils.toLoginActivity(params, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, true, "/sid/postService/vid/share", getHttpCallback());
                    }

                    break;
                case 112:
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    // Sends the leave request without a login check. The reply goes to exitGroup.
                    exitGroupUrl = "/sid/circleService/vid/postJoinCircle?action=exit&idCircle=" + dde.getIdCircle();
                    sendGet(exitGroupUrl);
                    break;
                case 113:
                    // A rangeCircle of "2" opens dialog 1, which leads to the apply screen. Any
                    // other value opens dialog 2, which confirms and then sends message 178 to
                    // join directly.
                    if (dde.getRangeCircle().equals("2"))
                    {
                        showDialog(1);
                    }
                    else
                    {
                        showDialog(2);
                    }

                    break;
                case 178:
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    // Joins the circle. joinGroup updates isJoin and the adapter when the reply
                    // succeeds.
                    joinGroupUrl = "/sid/circleService/vid/postJoinCircle?action=join&idCircle=" + dde.getIdCircle();
                    if (ManyUtils.isLogin(prefs))
                    {
                        sendGet(joinGroupUrl);
                    }
                    else
                    {

                        ManyUtils.toLoginActivity(null, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, true, joinGroupUrl, getHttpCallback());
                    }
                    break;
                case 32:
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    // The query type is 0 when isCircleCreator is "1", and 1 otherwise. deleteData
                    // runs right after the request is sent, without waiting for the reply.
                    // removeDynamicDetails finishes the activity on success.
                    if (dde.getIsCircleCreator().equals("1"))
                    {
                        dynamicDetailsRemoveUrl = "/sid/postService/vid/deletePost?idPost=" + idPost + "&type=0";
                    }
                    else
                    {
                        dynamicDetailsRemoveUrl = "/sid/postService/vid/deletePost?idPost=" + idPost + "&type=1";
                    }
                    sendGet(dynamicDetailsRemoveUrl);

                    deleteData();

                    break;
                case 30:
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    // Chooses set or cancel from the current flag. dynamicEssence flips the flag
                    // only after a successful reply, so the "more" menu label follows the server.
                    if (dde.getIsEssence().equals("0"))
                    {
                        dynamicDetailsEssenceUrl = "/sid/postService/vid/setEssence?idPost=" + idPost;
                    }
                    else
                    {
                        dynamicDetailsEssenceUrl = "/sid/postService/vid/cancelEssence?idPost=" + idPost;
                    }
                    sendGet(dynamicDetailsEssenceUrl);

                    break;
                case 31:
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    // Same pattern for pinning. dynamicOperationTop flips isTop on success.
                    if (dde.getIsTop().equals("0"))
                    {
                        dynamicDetailsTopUrl = "/sid/postService/vid/setTop?idPost=" + idPost;
                    }
                    else
                    {
                        dynamicDetailsTopUrl = "/sid/postService/vid/cancelTop?idPost=" + idPost;
                    }
                    sendGet(dynamicDetailsTopUrl);
                    break;

                default:
                    break;
            }
        }
    };
    View.OnClickListener joinCircleListener;
    DynamicDetailsAdapter ddAdapter;

    /**
     * Applies a loaded dde to the screen. Local vote choices are reapplied first: each entry in
     * mVoteEntityList marks every dde.getLve() item with the same id as selected. Example: choices
     * [a] and items [a, b] leave a selected and b unchanged.
     */
    private void setValue()
    {
        if (mVoteEntityList != null && dde.getLve() != null && dde.getLve().size() > 0)
        {//互斥

            int size = mVoteEntityList.size();
            for (int i = 0; i < size; i++)
            {
                int len = dde.getLve().size();
                for (int j = 0; j < len; j++)
                {
                    if (mVoteEntityList.get(i).getIdVoteItem()
                            .equals(dde.getLve().get(j).getIdVoteItem()))
                    {
                        dde.getLve().get(j).setSelected(true);
                    }
                }
            }
        }
        // Later requests then use the id of the post now shown, which matters after prev/next
        // navigation.
        idPost = dde.getIdPost();
        LogUtil.getLogger().d("idPost=" + idPost);
        isJoin = dde.getIsJoin();
        moreBtn.setVisibility(View.VISIBLE);
        LogUtil.getLogger().d("-----------dde.getLce().size()====" + dde.getLce().size());
        // The adapter is created on the first load only. Later loads keep it and swap in the new
        // dde, so the constructor's isComment is the value from the first load.
        if (ddAdapter == null)
        {
            ddAdapter = new DynamicDetailsAdapter(this, dde, imageLoader, circularOptions, options, roundOptions,
                    mHandler, joinCircleListener, prefs, isComment);

            contentList.setAdapter(ddAdapter);
        }
        else
        {
            ddAdapter.replaceData(dde);
            ddAdapter.notifyDataSetChanged();
        }
        bottomLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);

        // Pulling up to load more is enabled only when the post has comments. getMorePage and the
        // refresh listener later switch it off when nothing more is left.
        if (dde.getLce() != null && dde.getLce().size() > 0)
        {
            mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
        }
        else
        {
            mPullToRefreshListView.setMode(Mode.DISABLED);
        }

        // Button labels and icons follow the mode flags changed by the order and filter buttons.
        if (isSeeAsc)
        {
            shareBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.com_bt_tab_positive, 0, 0);
            shareBtn.setText(getResources().getString(R.string.dynamic_details_order_asc));

        }
        else
        {
            shareBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.com_bt_tab_inverted, 0, 0);
            shareBtn.setText(getResources().getString(R.string.dynamic_details_order_desc));
        }

        if (isSeeCreate)
        {
            collectBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.com_bt_tab_owner, 0, 0);
            collectBtn.setText(getResources().getString(R.string.dynamic_details_see_owner));
        }
        else
        {
            collectBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.com_bt_tab_others, 0, 0);
            collectBtn.setText(getResources().getString(R.string.dynamic_details_see_all));
        }

        // Closes the progress dialog for both load paths, 119 and 110, on success.
        base.dismissProgressDialog();
    }

    ///type转发类型
    private void sendShareMsg(int mType)
    {
        // Starts the share screen for a given share type (1 to 3 from onActivityResult). Content
        // is built only when empty, choosing the first match: title and body give "#T#C", title
        // alone gives "#T#", then the body alone, then the image-only string when pictures exist,
        // then the audio-only string.
        Intent intent = new Intent();
        intent.putExtra("idPost", idPost);
        intent.putExtra("type", mType);
        if (content == null || content.length() == 0)
        {
            if (dde.getTitlePost().length() > 0 && dde.getContentPost().length() > 0)
            {
                content = "#" + dde.getTitlePost() + "#" + dde.getContentPost();
            }
            else if (dde.getTitlePost().length() > 0)
            {
                content = "#" + dde.getTitlePost() + "#";
            }
            else if (dde.getContentPost() != null && dde.getContentPost().length() > 0)
            {
                content = dde.getContentPost();
            }
            else if (dde.getLpe().size() > 0)
            {
                content = getString(R.string.share_image_only);
            }
            else if (dde.getAudioPost() != null && dde.getAudioPost().length() > 0)
            {
                content = getString(R.string.share_audio_only);
            }
        }
        intent.putExtra("seuorgdynamic_details_content_falg", content);
        // CLEAR_TOP means that if the share screen is already in the task, the activities above it
        // are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(DynamicDetailsForListActivity.this, ShareDynamicActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void setAddMoreCommendListener()
    {

        // Handles pull-from-end. A non-empty moreComments path loads the next page through message
        // 33. With no such path, the pull mode is disabled and 144 ends the animation after
        // DELAY_TIME. With no network, a toast is shown and the refresh is ended the same way.
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (ManyUtils.checkNetwork(DynamicDetailsForListActivity.this))
                {
                    // 有更多评论时请求更多评论，否则说明已经到了列表的底部

                    if (dde != null && dde.getMoreComments() != null
                            && dde.getMoreComments().length() > 0)
                    {
                        Message msg = new Message();
                        msg.what = 33;
                        mHandler.sendMessage(msg);
                    }
                    else
                    {
                        // There are no more comments to load. Pulling up is switched off, and the
                        // refresh ends after DELAY_TIME (1000 ms).
                        refreshView.setMode(Mode.DISABLED);
                        runOnUiThread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                mHandler.sendEmptyMessageDelayed(144, DELAY_TIME);
                            }
                        });

                    }
                }
                else
                {
                    Constants.showLongToast(DynamicDetailsForListActivity.this, getString(R.string.network_error));
                    runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            mHandler.sendEmptyMessageDelayed(144, DELAY_TIME);
                        }
                    });

                }

            }
        });

    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Example: isComment "0" shows the comment-success toast, changes it to "1" and tells the
        // adapter. Either way, message 118 reloads the post without a progress dialog.
        if (isRequestAgain)
        {
            if (isComment.equals("0"))
            {
                Constants.showCommentToast(this, getString(R.string.comment_ok));
                isComment = "1";
                ddAdapter.upCommendState(isComment);
            }

            isRequestAgain = false;
            Message msg = new Message();
            msg.what = 118;
            mHandler.sendMessage(msg);
        }
        if (isSinas)
        {
            isSinas = false;
            Message msg2 = new Message();
            msg2.what = 128;
            mHandler.sendMessage(msg2);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ShareManager first, so third-party login and share results are
        // handled before the request-code cases below.
        ShareManager.getInstance(this).onActivityResult(requestCode,resultCode,data);
        switch (requestCode)
        {
            case 7:
                if (resultCode == RESULT_OK)
                {
                    // The next bound-list reply opens the share dialog (see getBoundList).
                    isBindResult = true;
                    mHandler.sendEmptyMessage(128);
                }
                break;
            case 120:
                // data can be null, for example when the apply screen is left without a result. An
                // ApplyOk of "1" sets isJoin to "2", which none of joinGroupDia's branches match,
                // so later join clicks do nothing.
                String applyOk = data != null ? data.getStringExtra("ApplyOk") : null;
                if ("1".equals(applyOk))
                {
                    isJoin = "2";
                }
                break;
            case 8:
                if (resultCode == RESULT_OK)
                {
                    // Return from the login started by the accuse button: the same accuse dialog
                    // opens for the whole post.
                    accuseIdPost = dde.getIdPost();
                    item = "1";
                    showAccuseDialog();
                }
                break;
            case 9://登陆后加入圈子
                if (resultCode == RESULT_OK)
                {
                    joinGroupDia();
                }
                break;

            case 45:
                // Codes 45, 142 and 143 refresh the binding values and then open the share screen
                // with type 1, 2 or 3.
                if (resultCode == RESULT_OK)
                {
                    Message msg2 = new Message();
                    msg2.what = 128;
                    mHandler.sendMessage(msg2);
                    sendShareMsg(1);
                }
                break;
            case 142:
                if (resultCode == RESULT_OK)
                {
                    Message msg2 = new Message();
                    msg2.what = 128;
                    mHandler.sendMessage(msg2);
                    sendShareMsg(2);
                }
                break;

            case 143:
                if (resultCode == RESULT_OK)
                {
                    Message msg2 = new Message();
                    msg2.what = 128;
                    mHandler.sendMessage(msg2);
                    sendShareMsg(3);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public Dialog onCreateDialog(int id)
    {
        // Builds the managed dialogs for ids 0, 1, 2 and 107. The activity caches each one after
        // its first creation, and every button closes its dialog with dismissDialog(id) so the
        // same instance can be shown again. Other ids return null.
        Dialog dialog = null;

        switch (id)
        {
            case 1:
                CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
                myd2.setTitle(getResources().getString(R.string.dialog_title_tip));
                String message = getResources().getString(R.string.circle_apply_message);
                myd2.setMessage(message);
                myd2.setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton)
                            {
                                // Opens the apply screen for this circle. Its result returns as
                                // request 120, which can set isJoin to "2".
                                DynamicDetailsForListActivity.this.dismissDialog(1);
                                Intent intent = new Intent(DynamicDetailsForListActivity.this,
                                        GroupApplyTextActivity.class);
                                intent.putExtra("idCircle", dde.getIdCircle());
                                startActivityForResult(intent, 120);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        });
                myd2.setNegativeButton(getResources()
                        .getString(com.solrifen.service.R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        DynamicDetailsForListActivity.this.dismissDialog(1);
                    }
                });
                dialog = myd2.create();
                break;
            case 2:
                CustomDialog.Builder myd4 = new CustomDialog.Builder(this);
                myd4.setTitle(getResources().getString(R.string.dialog_title_tip));
                String message1 = getResources().getString(R.string.circle_join_confirm);
                myd4.setMessage(message1);

                myd4.setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton)
                            {

                                DynamicDetailsForListActivity.this.dismissDialog(2);
                                // Join confirmed: message 178 sends the join request, with the
                                // login check done there.
                                mHandler.sendEmptyMessage(178);
                            }
                        });
                myd4.setNegativeButton(getResources()
                        .getString(com.solrifen.service.R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        DynamicDetailsForListActivity.this.dismissDialog(2);
                    }
                });
                dialog = myd4.create();
                break;
            case 0:
                CustomDialog.Builder myd = new CustomDialog.Builder(this);
                myd.setTitle(getResources().getString(R.string.dialog_title_tip));
                myd.setMessage(getResources().getString(R.string.delete_post_message));
                myd.setPositiveButton(getResources().getString(R.string.dialog_delete),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton)
                            {
                                DynamicDetailsForListActivity.this.dismissDialog(0);
                                Message msg = new Message();
                                msg.what = 32;
                                // Delete confirmed: message 32 chooses the delete type and sends
                                // the request.
                                mHandler.sendMessage(msg);

                            }
                        });
                myd.setNegativeButton(getResources()
                        .getString(com.solrifen.service.R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        DynamicDetailsForListActivity.this.dismissDialog(0);
                    }
                });
                dialog = myd.create();
                break;

            case 107:
                CustomDialog.Builder mydl = new CustomDialog.Builder(this);
                mydl.setTitle(getString(R.string.copy_dialog_title));
                mydl.setMessage(getString(R.string.copy_dialog_message));

                mydl.setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton)
                            {

                                DynamicDetailsForListActivity.this.dismissDialog(107);
                                // Copies the post body, read from dde when the button is clicked,
                                // not when the dialog was created.
                                createClipboard();
                                clipBoard.setText(dde.getContentPost());

                            }
                        });
                mydl.setNegativeButton(getResources()
                        .getString(com.solrifen.service.R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        DynamicDetailsForListActivity.this.dismissDialog(107);
                    }
                });
                dialog = mydl.create();
            // No break after case 107, so it falls into default, which only breaks.
            default:
                break;
        }
        return dialog;
    }

    private void deleteData()
    {
        LogUtil.getLogger().d("------deleteData------");
        // Asks the local store to run operation 153 with this activity as the DataTransmit
        // receiver. DataTransmitResponse only logs the request id that comes back.
        LocalDataManager.getInstance(this).getSaveData()
                .execData(153, this);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Stops any media played through MediaPolicy so that it ends with this screen.
        MediaPolicy.getInstance(this).stop();

    }

    /**
     * 投票项的选择
     */
    private void selectVoteEntity(VoteEntity ve, boolean isSelected)
    {
        // Keeps mVoteEntityList in step with the checkboxes. Selecting creates the list if needed
        // and, for vote type "1", clears it first, so only one choice remains. Example: type "1",
        // [a] + select b → [b]; other types → [a, b]. Deselecting removes the first entry with the
        // same id. Setting i to size then ends the loop, so the shifted index is not read. Any
        // exception is only printed.
        try
        {
            // 如果选中添加
            if (isSelected)
            {

                if (mVoteEntityList == null)
                {
                    mVoteEntityList = new ArrayList<VoteEntity>();
                }

                if (dde.getVoteType().equals("1"))
                { // 这是互斥
                    mVoteEntityList.clear();
                }
                mVoteEntityList.add(ve);
            }
            else
            {
                if (mVoteEntityList != null)
                {
                    int size = mVoteEntityList.size();
                    for (int i = 0; i < size; i++)
                    {
                        if (ve.getIdVoteItem().equals(
                                mVoteEntityList.get(i).getIdVoteItem()))

                        {
                            mVoteEntityList.remove(i);
                            i = size;

                        }
                    }

                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Every GET goes through here, so the url the reply carries is the string stored in the
     * matching field.
     */
    private void sendGet(String url)
    {
        get(url);
    }

    @Override
    protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg)
    {
        // Checks run in a fixed order and the first match handles the reply and returns. A url
        // that matches no field is ignored after the superclass call. Each result method checks
        // state "1" for success.
        super.onHttpRequestSuccess(obj, url, state, status, data, msg);
        //按请求地址分发结果
        if (url.equals(DYNAMIC_COLLECT_URL))
        {
            dynamicCollect(state, msg);
            return;
        }
        if (url.equals("/sid/accuseService/vid/postAccuse"))
        {
            operationAccuse(state, msg);
            return;
        }
        if (url.equals(delCommentUrl))
        {
            delComment(state, msg);
            return;
        }
        if (url.equals("/sid/postService/vid/boundList"))
        {
            getBoundList(state, msg, data);
            return;
        }

        if (url.equals(GET_DETAILS_URL))
        {
            getDynamicDetails(state, msg, data);
            return;
        }

        if (url.equals("/sid/postService/vid/share"))
        {
            shareDynamic(state, msg);
            return;
        }

        if (url.equals(dynamicVoteUrl))
        {
            dynamicVote(state, msg);
            return;
        }

        if (url.equals(dynamicDetailsEssenceUrl))
        {
            dynamicEssence(state, msg);
            return;
        }

        if (url.equals(dynamicDetailsTopUrl))
        {
            dynamicOperationTop(state, msg);
            return;
        }

        if (url.equals(dynamicDetailsRemoveUrl))
        {
            removeDynamicDetails(state, msg);
            return;
        }

        if (url.equals(getMorePageUrl))
        {
            getMorePage(state, data);
            return;
        }
        if (url.equals(joinGroupUrl))
        {
            joinGroup(state, msg);
            return;
        }
        if (url.equals(exitGroupUrl))
        {
            exitGroup(state, msg);
            return;
        }
        if (url.equals(getPreNextPageUrl))
        {

            getPreNextPage(state, msg, data);
            return;
        }
    }

    private void getPreNextPage(String state, String msg, String data)
    {
        LogUtil.getLogger().d("request back:" + state);

        // Success with a non-empty object replaces dde and shows it, and setValue closes the
        // progress dialog. An empty object means there is no neighboring post, so only a toast
        // appears. Every path except the successful one ends at the dismiss call below.
        if ("1".equals(state))
        {
            try
            {
                JSONObject json = new JSONObject(data);
                LogUtil.getLogger().d("json:" + json);
                if (json != null && json.length() > 0)
                {
                    dde = DynamicUtil.resolveDynamicDetails(json);
                    setValue();
                    return;
                }
                Constants.showShortToast(DynamicDetailsForListActivity.this, getString(R.string.no_pre_next_post));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        base.dismissProgressDialog();
    }

    private void getMorePage(String state, String data)
    {
        if ("1".equals(state))
        {
            try
            {
                if (dde != null)
                {
                    JSONObject json = new JSONObject(data);
                    // A null moreComments value becomes an empty string. The next pull then takes
                    // the "no more comments" branch and disables pulling.
                    dde.setMoreComments(json.isNull("moreComments") ? ""
                            : json.getString("moreComments"));

                    // The current comment list is passed to the parser with the post id. The
                    // parsed entries are added to the adapter, and 144 ends the refresh at once,
                    // since there is data to show.
                    List<CommentEntity> moreCommentList = DynamicUtil.resolveMoreCommentList(json, dde.getIdPost(), dde.getLce());
                    ddAdapter.addMoreComment(moreCommentList);
                    LogUtil.getLogger().d("ddAdapter.getCount()======" + ddAdapter.getCount());
                    ddAdapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessageDelayed(144, 0);

                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // On a parse error or a failed state, the refresh ends after DELAY_TIME instead.
                mHandler.sendEmptyMessageDelayed(144, DELAY_TIME);
            }
        }
        else
        {
            mHandler.sendEmptyMessageDelayed(144, DELAY_TIME);
        }
    }

    private void exitGroup(String state, String msg)
    {


        base.dismissProgressDialog();
        // A failure with a message does nothing here besides closing the progress dialog.
        if ("0".equals(state) && msg.length() > 0)
        {

        }
        else if ("1".equals(state))
        {
            // After leaving, isJoin and dde use "1", the value joinGroupDia treats as not yet
            // joined. The static flags tell the circle home page and the group screen to update.
            Constants.refreshCircleHomePage = true;
            CustomToast.ShowToast(DynamicDetailsForListActivity.this, msg, Gravity.BOTTOM, 0,
                    50);
            // 退出圈子操作成功
            isJoin = "1";
            GroupDetailActivity.memberState = "4";
            dde.setIsJoin("1");
            ddAdapter.notifyDataSetChanged();
        }
    }

    private void joinGroup(String state, String msg)
    {


        base.dismissProgressDialog();
        if ("0".equals(state) && msg.length() > 0)
        {

        }
        else if ("1".equals(state))
        {
            Constants.refreshCircleHomePage = true;
            CustomToast.ShowToast(DynamicDetailsForListActivity.this, msg, Gravity.BOTTOM, 0,
                    50);
            // After joining, isJoin becomes "0", which joinGroupDia treats as joined, so the next
            // click leaves the circle.
            isJoin = "0";
            GroupDetailActivity.memberState = "2";
            dde.setIsJoin("0");
            ddAdapter.notifyDataSetChanged();
        }
    }

    private void removeDynamicDetails(String state, String msg)
    {
        base.dismissProgressDialog();
        // Closes the screen only when the delete succeeded. On failure the user stays on the post.
        if (state.equals("1"))
        {
            Constants.showShortToast(DynamicDetailsForListActivity.this, msg);
            finish();
        }
    }

    private void dynamicOperationTop(String state, String msg)
    {
        base.dismissProgressDialog();
        if (state.equals("1"))
        {
            // Flips the local flag only on success, so the next "more" menu shows the opposite
            // action. Example: "0" becomes "1", and the menu then offers to unpin.
            if (dde.getIsTop().equals("0"))
            {
                dde.setIsTop("1");
            }
            else
            {
                dde.setIsTop("0");

            }
            Constants.showShortToast(DynamicDetailsForListActivity.this, msg);
        }
    }

    private void dynamicEssence(String state, String msg)
    {

        base.dismissProgressDialog();

        if (state.equals("1"))
        {
            // Same flip for the essence flag, used by message 30 and by the menu label.
            if (dde.getIsEssence().equals("0"))
            {
                dde.setIsEssence("1");
            }
            else
            {
                dde.setIsEssence("0");

            }
            Constants.showShortToast(DynamicDetailsForListActivity.this, msg);
        }
    }

    private void dynamicVote(String state, String msg)
    {
        base.dismissProgressDialog();
        try
        {
            // Reloads the post through message 118 so the new vote counts are shown. setValue then
            // marks the local choices again.
            if ("1".equals(state))
            {
                mHandler.sendEmptyMessage(118);
                Constants.showShortToast(DynamicDetailsForListActivity.this, msg);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void shareDynamic(String state, String msg)
    {
        base.dismissProgressDialog();
        LogUtil.getLogger().d("request back");
        if ("1".equals(state))
        {
            Constants.showLongToast(DynamicDetailsForListActivity.this, msg);
        }
    }

    private void getDynamicDetails(String state, String msg, String data)
    {
        if ("1".equals(state))
        {
            try
            {
                JSONObject json = new JSONObject(data);

                // isComment is copied before setValue, so the bottom bar and a newly created
                // adapter see the server's value.
                dde = DynamicUtil.resolveDynamicDetails(json);

                isComment = dde.getIsComment();

                setValue();
            }
            catch (Exception e)
            {

                e.printStackTrace();

            }

        }
        else
        {
            base.dismissProgressDialog();
            // The error view appears only when the failure message contains the request-failed
            // marker. Tapping it or its text queries the bindings again and reloads with progress,
            // hiding the content while the request runs.
            if (msg.indexOf(getString(R.string.request_failed_marker)) != -1)
            {
                View view = LayoutInflater.from(DynamicDetailsForListActivity.this).inflate(R.layout.error_request_layout,
                        null);
                TextView tv = (TextView) view.findViewById(R.id.error_request_textview);
                view.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {

                        Message msg2 = new Message();
                        msg2.what = 128;
                        mHandler.sendMessage(msg2);
                        Message msg = new Message();
                        msg.what = 119;
                        mHandler.sendMessage(msg);
                        contentLayout.setVisibility(View.INVISIBLE);
                    }
                });
                tv.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        Message msg2 = new Message();
                        msg2.what = 128;
                        mHandler.sendMessage(msg2);
                        Message msg = new Message();
                        msg.what = 119;
                        mHandler.sendMessage(msg);

                        contentLayout.setVisibility(View.INVISIBLE);
                    }
                });

                // The empty view is set only once. Later failures reuse the view attached the
                // first time.
                if (contentList.getEmptyView() == null)
                {
                    mPullToRefreshListView.setEmptyView(view);
                }

                bottomLayout.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    private void getBoundList(String state, String msg, String data)
    {
        // The isBindResult flag is set only after a binding screen returns OK (request 7). The
        // next bound-list reply is then used only to open the share dialog, and its body is not
        // parsed. The flag is cleared first so that later replies update the binding fields again.
        if (isBindResult)
        {
            isBindResult = false;
            showShareDialog();

        }
        else
        {
            // Outside the share case, a successful reply sets each binding field, using "0" when
            // its key is null or absent.
            if ("1".equals(state))
            {

                try
                {
                    JSONObject json = new JSONObject(data);

                    renren = json.isNull("renren") ? "0" : json
                            .getString("renren");
                    sina = json.isNull("sina") ? "0" : json
                            .getString("sina");
                    tencent = json.isNull("tencent") ? "0" : json
                            .getString("tencent");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

        }
    }

    private void delComment(String state, String msg)
    {
        base.dismissProgressDialog();
        if ("1".equals(state))
        {

            Constants.showLongToast(DynamicDetailsForListActivity.this, msg);

            // Removes the row at the adapter position saved when the comment was long-pressed,
            // only after the server confirms the delete.
            ddAdapter.removeComment(delCommentIndex);
            ddAdapter.notifyDataSetChanged();
        }
    }

    private void operationAccuse(String state, String msg)
    {
        base.dismissProgressDialog();
        if ("1".equals(state))
        {
            Constants.showShortToast(this, msg);
        }
    }

    private void dynamicCollect(String state, String msg)
    {
        // Flips the favorite flag on success and keeps the shared counter in step. Example: "1"
        // becomes "0", COLLECT_NO drops by one, and the collection list is marked for refresh.
        // Favoriting raises the counter and clears that mark.
        base.dismissProgressDialog();
        if ("1".equals(state))
        {
            if ("1".equals(dde.getIsMyFavorite()))
            {
                dde.setIsMyFavorite("0");
                Constants.COLLECT_NO--;
                UserCollectPostActivity.refresh = true;
            }
            else
            {
                dde.setIsMyFavorite("1");
                Constants.COLLECT_NO++;
                UserCollectPostActivity.refresh = false;
            }
            Constants.showLongToast(DynamicDetailsForListActivity.this, msg);
        }
        LogUtil.getLogger().d("request back");
    }

    /*
     * 删除评论长按
     */
    public Dialog createLongClickDialog(String commentCreate, String idPost, String idComment, final int index)
    {

        // Builds a new dialog on each long press and stores it in longClickDialog, which every
        // button dismisses. The parameters are captured by the listeners below.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        longClickDialog = new Dialog(this, R.style.seu_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_long_click_comment, null);
        Button commentBtn = (Button) view.findViewById(R.id.dialog_long_click_comment_btn);
        commentBtn.setText(getString(R.string.long_click_reply));
        commentBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                replyComment(idPost, idComment);
                longClickDialog.dismiss();
            }
        });

        Button copyTxtBtn = (Button) view.findViewById(R.id.dialog_long_click_copy_btn);
        copyTxtBtn.setText(getString(R.string.long_click_copy));
        copyTxtBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                createClipboard();
                // index is delCommentIndex (row minus one), so index - 1 is the same comment read
                // at long-press time. Example: row 3 → index 2 → comment 1.
                clipBoard.setText(dde.getLce().get(index - 1).getCommContent());
                CustomToast.ShowToast(DynamicDetailsForListActivity.this,
                        getString(R.string.copy_done), Gravity.BOTTOM, 0, 62);
                longClickDialog.dismiss();
            }
        });
        Button delAccuseBtn = (Button) view.findViewById(R.id.dialog_long_click_deleteaccuse_btn);
        // The delete label is shown only when the comment's author token equals the current user
        // token. Otherwise the button offers to accuse. deleteOrAccuseComment makes the same check.
        if (commentCreate.equals(base.getUserToken()))
        {
            delAccuseBtn.setText(getString(R.string.long_click_delete));
        }
        else
        {
            delAccuseBtn.setText(getString(R.string.more_accuse));
        }
        delAccuseBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteOrAccuseComment(idComment, commentCreate);
                longClickDialog.dismiss();
            }
        });

        Button jubaoBtn = (Button) view.findViewById(R.id.dialog_long_click_jubao_btn);
        // The separate accuse button stays hidden, because the delete button already offers accuse
        // for other users' comments.
        jubaoBtn.setVisibility(View.GONE);
        Button cancelBtn = (Button) view.findViewById(R.id.dialog_long_click_cancel_btn);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                longClickDialog.dismiss();
            }
        });
        longClickDialog.setContentView(view);
        return longClickDialog;
    }

    private void deleteOrAccuseComment(final String commentId, final String commentToken)
    {

        // Your own comment asks for confirmation and then sends message 141 with its id. Anyone
        // else's comment opens the accuse dialog with item "2" and the comment id.
        if (commentToken.equals(base.getUserToken()))
        {
            CustomDialog.Builder myd = new CustomDialog.Builder(
                    DynamicDetailsForListActivity.this);
            myd.setTitle(getString(R.string.delete_comment_title));
            myd.setMessage(getString(R.string.delete_comment_message));

            myd.setPositiveButton(getResources().getString(R.string.dialog_delete),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton)
                        {
                            dialog.dismiss();
                            Message msg = new Message();
                            msg.what = 141;
                            Bundle bundle = new Bundle();
                            bundle.putString("commentId", commentId);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    });
            myd.setNegativeButton(
                    getResources().getString(com.solrifen.service.R.string.cancel),
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton)
                        {
                            dialog.dismiss();
                        }
                    });

            // 通过CustomDialog文件创建AlertDialog对象、
            myd.create().show();
        }
        else
        {

            // The target fields are set before the dialog opens, because message 116 reads them
            // when it is handled.
            accuseIdPost = commentId;
            item = "2";
            showAccuseDialog();
        }

    }

    /**
     * Queues the accusation. The handler reads accuseIdPost, item and accuseType at handling time,
     * not when this is called.
     */
    public void sendAccuse()
    {
        Message msg = new Message();
        msg.what = 116;
        mHandler.sendMessage(msg);
    }

    public void replyComment(String idPost, String idComment)
    {
        // 点击评论——动态详情页
        Intent intent = new Intent();
        // The post and comment ids are put under several extra names. The comment screen receives
        // the same path and isComment flag as the bottom comment button.
        intent.putExtra("idPost", idPost);
        intent.putExtra("idActivity", idPost);
        intent.putExtra("idComments", idComment);
        intent.putExtra("idActComment", idComment);
        intent.putExtra("requestUrl", "/sid/postService/vid/commentPost");
        intent.putExtra("idName", "idPost");
        intent.putExtra("idComment", idComment);
        intent.putExtra("isComment", isComment);
        if (ManyUtils.isLogin(prefs))
        {
            intent.setClass(this, ActivitiesCommentActivity.class);
            startActivity(intent);
        }
        else
        {
            ManyUtils.toLoginActivity(intent, this, ActivitiesCommentActivity.class);
        }


        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);

    }

    public void createClipboard()
    {
        // 添加剪贴板
        LogUtil.getLogger().d("----clipBoard------" + (clipBoard == null));
        // android.text.ClipboardManager supports plain text only. The service is fetched again
        // each time before it is used.
        clipBoard = (ClipboardManager) this
                .getSystemService(Service.CLIPBOARD_SERVICE);
        LogUtil.getLogger().d("----clipBoard------" + (clipBoard == null));
    }

    private void showMoreDialog()
    {
        // Each call builds a new menu dialog, and its buttons are set up after show(). Buttons 6
        // and 7 are hidden, and button 8 cancels.
        commonMoreDialog = new CommonDialog(this, R.style.seu_dialog);
        commonMoreDialog.show();
        commonMoreDialog.button6.setVisibility(View.GONE);
        commonMoreDialog.button7.setVisibility(View.GONE);
        commonMoreDialog.button8.setText(getResources().getString(com.solrifen.service.R.string.cancel));
        commonMoreDialog.button8.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commonMoreDialog.dismiss();
            }
        });

        // 如果是圈主显示如下两个button，否则不显示
        if (!dde.getIsCircleCreator().equals("1")
                && !dde.getIsCircleCreator().equals("2"))
        {
            commonMoreDialog.button1.setVisibility(View.GONE);
            commonMoreDialog.button2.setVisibility(View.GONE);
            commonMoreDialog.button3.setBackgroundResource(R.drawable.com_messagebox_bg_up_btn);
        }

        // Labels show the opposite of the current flag. Flag values other than "0" and "1" leave
        // the label unchanged.
        if (dde.getIsEssence().equals("1"))
        {
            commonMoreDialog.button2.setText(getString(R.string.more_unessence));
        }
        else if (dde.getIsEssence().equals("0"))
        {
            commonMoreDialog.button2.setText(getString(R.string.more_essence));
        }
        if (dde.getIsTop().equals("1"))
        {
            commonMoreDialog.button1.setText(getString(R.string.more_untop));
        }
        else if (dde.getIsTop().equals("0"))
        {
            commonMoreDialog.button1.setText(getString(R.string.more_top));
        }

        // The post's creator and circle creators ("1" or "2") get delete. Everyone else gets
        // accuse. The click handler repeats the same check when pressed.
        if (dde.getCodeCreator().equals(base.getUserToken())
                || dde.getIsCircleCreator().equals("2")
                || dde.getIsCircleCreator().equals("1"))
        {

            commonMoreDialog.button5.setText(getString(R.string.dialog_delete));
        }
        else
        {
            commonMoreDialog.button5.setText(getString(R.string.more_accuse));
        }

        commonMoreDialog.button4.setText(getString(R.string.more_share));
        if (dde.getIsMyFavorite().equals("1"))
        {
            commonMoreDialog.button3.setText(getString(R.string.more_unfavorite));
        }
        else
        {
            commonMoreDialog.button3.setText(getString(R.string.more_favorite));
        }
        commonMoreDialog.button4.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commonMoreDialog.dismiss();
                showShareDialog();
            }
        });
        commonMoreDialog.button3.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commonMoreDialog.dismiss();
                Message msg = new Message();
                msg.what = 121;
                mHandler.sendMessage(msg);
            }
        });
        commonMoreDialog.button2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Message msg = new Message();
                msg.what = 30;
                mHandler.sendMessage(msg);
                commonMoreDialog.dismiss();
            }
        });
        commonMoreDialog.button1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Message msg = new Message();
                msg.what = 31;
                mHandler.sendMessage(msg);
                commonMoreDialog.dismiss();
            }
        });

        commonMoreDialog.button5.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dde.getCodeCreator().equals(base.getUserToken())
                        || dde.getIsCircleCreator().equals("1")
                        || dde.getIsCircleCreator().equals("2"))
                {
                    commonMoreDialog.dismiss();
                    showDialog(0);
                }
                else
                {
                    // A non-owner accuses the whole post: item "1" with the current idPost.
                    accuseIdPost = idPost;
                    item = "1";
                    commonMoreDialog.dismiss();
                    showAccuseDialog();

                }
            }
        });
    }

    private void showAccuseDialog()
    {
        // Each accuse button stores its category and sends the accusation for the target set
        // before this call. Buttons 5 to 7 are hidden, and button 8 cancels.
        accuseDialog = new CommonDialog(this, R.style.seu_dialog);
        accuseDialog.show();
        accuseDialog.button1.setText(getString(R.string.accuse_type_1));
        accuseDialog.button1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                accuseType = 1;
                sendAccuse();
                accuseDialog.dismiss();
            }
        });
        accuseDialog.button2.setText(getString(R.string.accuse_type_2));
        accuseDialog.button2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                accuseType = 2;
                sendAccuse();
                accuseDialog.dismiss();
            }
        });
        accuseDialog.button3.setText(getString(R.string.accuse_type_3));
        accuseDialog.button3.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                accuseType = 3;
                sendAccuse();
                accuseDialog.dismiss();
            }
        });
        accuseDialog.button4.setText(getString(R.string.accuse_type_4));
        accuseDialog.button4.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                accuseType = 4;
                sendAccuse();
                accuseDialog.dismiss();
            }
        });
        accuseDialog.button8.setText(getString(com.solrifen.service.R.string.cancel));
        accuseDialog.button8.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                accuseDialog.dismiss();
            }
        });
        accuseDialog.button5.setVisibility(View.GONE);
        accuseDialog.button6.setVisibility(View.GONE);
        accuseDialog.button7.setVisibility(View.GONE);
    }

    /*
     * 若想获得有多张图片的情况，需要在此修改，获取第i张图片即可
     */
    private void showShareDialog()
    {
        // Only the first picture's large poster URL is shared. With no pictures, an empty URL is
        // passed.
        String imageUrl = "";
        if (dde.getLpe() != null && dde.getLpe().size() > 0)
        {
            imageUrl = dde.getLpe().get(0).getPosterMaxURI();
        }
        ShareDialog shareDialog = new ShareDialog(this,R.style.share_dialog);
        shareDialog.setOwnerActivity(this);
        // The listener gets the post title, body, id, the share type 1 and the image URL.
        shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(
                this, dde.getTitlePost(), dde.getContentPost(), dde.getIdPost(),
                1,imageUrl));
        shareDialog.show();
    }

    /**
     * 加入圈子对话框
     */
    private void joinGroupDia()
    {
        // isJoin "1" means not joined: this field's rangeCircle of "2" opens the apply screen with
        // request 120, and any other value sends message 113, which checks dde's own range. "0"
        // means joined and sends the leave request. "3" shows a circle-not-open toast, and other
        // values do nothing.
        if ("1".equals(isJoin))
        {
            // 加入圈子
            if ("2".equals(rangeCircle))
            {
                Intent intent = new Intent(DynamicDetailsForListActivity.this,
                        GroupApplyTextActivity.class);
                intent.putExtra("idCircle", dde.getIdCircle());
                intent.putExtra("flagWhich", "0");
                startActivityForResult(intent, 120);

                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
            else
            {
                Message msg = new Message();
                msg.what = 113;
                mHandler.sendMessage(msg);
            }
        }
        else if ("0".equals(isJoin))
        {
            // 退出圈子
            Message msg = new Message();
            msg.what = 112;
            mHandler.sendMessage(msg);
        }
        else if ("3".equals(isJoin))
        {
            String msg = getResources().getString(R.string.circle_not_open);
            CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
        }
    }

    @Override
    public void DataTransmitResponse(Serializable data, int requestID)
    {
        // Receives the reply from the local store started by deleteData and only logs its request
        // id.
        Log.d("DynamicDetailActivity", "requestID = " + requestID);
    }

}
