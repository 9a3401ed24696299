/*
 * Screen for writing either a new question post or a reply to an existing post, picked by the
 * "flag" intent extra, with "help" as the default. Typing is capped by a counted length, and in
 * help mode each pause in typing triggers a suggestion request whose results fill the list.
 * Pictures placed in slots are uploaded one after another on a background Queue thread, and
 * sending is retried through the main-thread Handler until that thread has drained. The Handler
 * also drives the record and playback tickers, while blocks synchronized on mFiles coordinate the
 * pending list, mUploadFiles and mFileQueue with the upload thread. Server replies come back
 * through onSuccess and onFailed, dispatched by request URI.
 */
package com.belnevia.qac.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevia.qac.R;
import com.belnevia.qac.beans.Answer;
import com.belnevia.qac.beans.FileEntity;
import com.belnevia.qac.beans.PostBean;
import com.belnevia.qac.beans.UploadBean;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.ui.views.MenuDialog;
import com.belnevia.qac.ui.views.OverlayDialog;
import com.belnevia.qac.ui.views.TitleBar;
import com.belnevia.qac.util.ExceptionUtils;
import com.belnevia.qac.util.QacLogger;
import com.belnevia.scc.api.center.open.qa.TBoardFile;
import com.belnevia.scc.api.center.open.qa.TBoardFileType;
import com.belnevia.scc.api.center.open.qa.TPost;
import com.belnevia.scc.api.center.open.qa.TPostDataOptions;
import com.belnevia.scc.api.center.open.qa.TReply;
import com.belnevia.scc.api.center.open.qa.TReplyDataOptions;
import com.belnevia.scc.api.center.open.qa.TReplySync;
import com.belnevia.widget.audio.MediaManager;
import com.belnevia.widget.audio.MediaMangerImpl;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.emoji.Emoji;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.emoji.EmojiLayout;
import com.belnevia.widget.imageupload.ImageUploadContainer;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.SharedPreferencesUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class QacQuestionActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, ICallback, MenuDialog.OnMenuClick,
        MediaManager.OnMediaEventListener, EmojiLayout.OnCorpusSelectedListener,
        ImageUploadContainer.OnItemClickListener {
    /**
     * Extra key used both to pass the current tags to the tags screen and to read the chosen tags
     * back from its result.
     */
    private static final String KEY_QUESTION_TAG_LIST = "key_tag_list";
    /**
     * Also used as the dialog id of the picture-source menu in onCreateDialog.
     */
    private static final int REQUEST_QUESTION_TAG = 1;
    /**
     * Request code for the profile screen, and also the dialog id of the discard confirmation
     * shown by onBackPressed and onLeftActionChanged.
     */
    private static final int REQUEST_CONSUMMATE = 2;
    /**
     * Once this preference is true, load skips the profile-completeness request and its overlay.
     */
    private static final String KEY_IS_CONSUMMATE = "is_consummate";// 用户资料是否完善

    private static final String TAG = "QacQuestionActivity";

    private static final String TYPE_HELP = "help";
    private static final String TYPE_ANSWER = "answer";

    /**
     * Upper limit measured with StringUtils.count; the counter button shows how much of it is
     * left.
     */
    private static final int QUESTION_COUNT = 500;
    private MediaManager mMediaManager;
    /**
     * Message "what" codes dispatched by the Handler built in initialiseHandler.
     */
    private static final int TYPE_RECORDING_TICKER = 1;
    private static final int TYPE_PLAYBACK_TICKER = 2;
    private static final int TYPE_SEND_QUESTION = 3;
    private static final int TYPE_SEARCH_SUGGEST = 4;

    private TitleBar mTitleBar;
    private EditText mEtQuestion;
    private ListView mLvAnswer;
    private InputMethodManager mInputMethodManager;
    private ImageView mIvOperatorExpression;
    private ImageView mIvOperatorPicture;
    private ImageView mIvOperatorRecord;
    private Button mBtnQuestionCount;
    private ViewGroup mFlOperatorContent;
    private EmojiLayout mElOperatorContentEmoji;
    private ImageUploadContainer mIucOperatorContentPicture;
    private ViewGroup mLlOperatorContentRecord;
    /**
     * 添加图像id
     */
    private int mIvId;
    private View mViewVerticalDivider;
    private CheckBox mCbDynamic;
    private TextView mTvOperatorPictureNum;
    private Button mBtnAudioRecord;
    private Button mBtnAudioRemove;
    private TextView mTvAudioRecordTime;
    private Button mBtnQuestionTag;
    private ProgressBar mPbProgress;
    /**
     * Created only in help mode; it stays null in answer mode, which turns off suggestions, list
     * clicks and the list-empty check in onTouch.
     */
    private Adapter mAdapter = null;
    private List<Answer> mAnswers = null;
    /**
     * Tags returned by the tags screen; null until the user picks some, and passed as is to the
     * created post.
     */
    private ArrayList<String> mListTag;
    /**
     * Read from the intent only in answer mode, so both ids stay 0 in help mode.
     */
    private long mPostId = 0;
    private long mReplyId = 0;
    private String mFlag = TYPE_HELP;
    /**
     * Recording file in use; getOutputFileName reuses it only while mIsPlaying is true.
     */
    private File mAudioFile = null;
    /**
     * Atomic because thread-pool tasks and the main thread both read and set these. mIsPlaying
     * true means a finished recording exists and the record button now toggles playback.
     */
    private AtomicBoolean mIsPlaying = new AtomicBoolean(false);
    private AtomicBoolean mIsRecording = new AtomicBoolean(false);
    /**
     * Seconds counted by recordTicker while recording; the playback countdown starts from this
     * value.
     */
    private int mMediaDuration;
    private Handler mHandler;
    private ExecutorService mThreadPool;

    /**
     * Non-null while an upload thread is running; sendRequest treats that as "uploads still
     * pending".
     */
    private Queue mFileQueue = null;
    /**
     * FIFO of pictures waiting for upload, and also the monitor that guards it, mUploadFiles and
     * mFileQueue.
     */
    private LinkedList<FileEntity> mFiles = new LinkedList<FileEntity>();
    /**
     * Slot id to picture for every picture currently in a slot; an entity's result becomes
     * non-null once its upload has been parsed.
     */
    private HashMap<Integer, FileEntity> mUploadFiles = new HashMap<Integer, FileEntity>();
    private OverlayDialog mOverlayDialog;

    /**
     * findView must run first, because the handler and listeners set up afterwards use the views,
     * and load's listeners post to mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        setContentView(R.layout.qac_question_activity);

        findView();
        initialiseHandler();
        load();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setRightActionImage(R.drawable.qac_com_bt_ttb_release);
        titleBar.setRightActionImageExtraMarginRight(R.dimen.qac_title_bar_seek_help_padding_right);
        this.mTitleBar = titleBar;
    }

    private void findView() {
        mEtQuestion = (EditText) this.findViewById(R.id.et_question);
        mLvAnswer = (ListView) this.findViewById(R.id.lv_result);
        mIvOperatorExpression = (ImageView) this
                .findViewById(R.id.iv_operator_expression);
        mIvOperatorPicture = (ImageView) this.findViewById(R.id.iv_operator_picture);
        mIvOperatorRecord = (ImageView) this.findViewById(R.id.iv_operator_record);
        mBtnQuestionCount = (Button) this.findViewById(R.id.btn_question_count);
        mFlOperatorContent = (ViewGroup) this.findViewById(R.id.fl_operator_content);
        mElOperatorContentEmoji = (EmojiLayout) this
                .findViewById(R.id.el_operator_content_emoji);
        mIucOperatorContentPicture = (ImageUploadContainer) this
                .findViewById(R.id.iuc_operator_content_picture);
        mLlOperatorContentRecord = (ViewGroup) this
                .findViewById(R.id.ll_operator_content_record);
        mViewVerticalDivider = this.findViewById(R.id.view_vertical_divider);
        mCbDynamic = (CheckBox) this.findViewById(R.id.cb_dynamic);
        mTvOperatorPictureNum = (TextView) this.findViewById(R.id.tv_operator_picture_num);
        mBtnAudioRecord = (Button) this.findViewById(R.id.btn_audio_record);
        mBtnAudioRemove = (Button) this.findViewById(R.id.btn_audio_remove);
        mTvAudioRecordTime = (TextView) this.findViewById(R.id.tv_audio_record_time);
        mBtnQuestionTag = (Button) this.findViewById(R.id.btn_question_tag);
        mPbProgress = (ProgressBar) this.findViewById(R.id.pb_progress);
    }

    /**
     * Reads the mode and ids from the intent, registers every listener, and then configures the
     * title, hint, visible tools and picture slots for the mode.
     */
    private void load() {
        if (getIntent().hasExtra("flag")) {
            mFlag = getIntent().getStringExtra("flag");
            if (TYPE_ANSWER.equals(mFlag)) {
                mPostId = getIntent().getLongExtra("answer_id", 0);
                mReplyId = getIntent().getLongExtra("reply_id", 0);
            }
            QacLogger.v(TAG, "flag = " + mFlag + " mPostId = " + mPostId
                    + " mReplyId = " + mReplyId);
        }
        mInputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mThreadPool = Executors.newCachedThreadPool();
        mMediaManager = MediaMangerImpl.newInstance();
        mMediaManager.setOnMediaEventListener(this);
        mEtQuestion.addTextChangedListener(this);
        mLvAnswer.setOnItemClickListener(this);
        mLvAnswer.setOnTouchListener(this);
        mLvAnswer.setOnScrollListener(this);

        mEtQuestion.setOnClickListener(this);
        mIvOperatorExpression.setOnClickListener(this);
        mIvOperatorPicture.setOnClickListener(this);
        mIvOperatorRecord.setOnClickListener(this);
        mBtnQuestionCount.setOnClickListener(this);
        mElOperatorContentEmoji.setOnCorpusSelectedListener(this);
        mIucOperatorContentPicture.setOnItemClickListener(this);
        mBtnAudioRecord.setOnClickListener(this);
        mBtnAudioRemove.setOnClickListener(this);
        mBtnQuestionTag.setOnClickListener(this);

        mBtnQuestionCount.setText(String.valueOf(QUESTION_COUNT));
        mAnswers = new ArrayList<Answer>();
        // Help mode builds the suggestion list. The blank footer is added as non-selectable, so
        // tapping it never reaches onItemClick, and it goes in before setAdapter as older ListView
        // versions require.
        if (TYPE_HELP.equals(mFlag)) {
            mTitleBar.setTitleName(R.string.qac_question_title);
            mEtQuestion.setHint(R.string.qac_question_desc);
            mIvOperatorRecord.setVisibility(View.INVISIBLE);
            mViewVerticalDivider.setVisibility(View.INVISIBLE);
            mCbDynamic.setVisibility(View.INVISIBLE);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(new View(this), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(
                            R.dimen.qac_question_result_height)));
            mLvAnswer.addFooterView(layout, null, false);
            mAdapter = new Adapter(mAnswers);
            mLvAnswer.setAdapter(mAdapter);
            // The overlay stays up until onSuccess or onActivityResult dismisses it; if the
            // request fails, onFailed closes the screen.
            if (!SharedPreferencesUtils.getKey(this, KEY_IS_CONSUMMATE)) {
                mOverlayDialog = new OverlayDialog(this);
                mOverlayDialog.show();
                // 查询用户资料是否完善
                mQacManager.post("/oQaService?_m=isUserDataComplete", this);
            }
            mIucOperatorContentPicture.setNum(3);
        } else if (TYPE_ANSWER.equals(mFlag)) {
            mTitleBar.setTitleName(R.string.qac_answer_title);
            mEtQuestion.setHint(R.string.qac_answer_desc);
            mIvOperatorRecord.setVisibility(View.INVISIBLE);
            mViewVerticalDivider.setVisibility(View.INVISIBLE);
            mCbDynamic.setVisibility(View.INVISIBLE);
            mBtnQuestionTag.setVisibility(View.GONE);
            mIucOperatorContentPicture.setNum(1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onReceiveBroadcast(Intent intent) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Leaves directly only when there is no text and no picture in any slot; otherwise dialog id
     * REQUEST_CONSUMMATE asks for confirmation, whose OK finishes the screen.
     */
    @Override
    public void onLeftActionChanged() {
        if (TextUtils.isEmpty(mEtQuestion.getText())
                && mUploadFiles.size() == 0) {
            mInputMethodManager.hideSoftInputFromWindow(mEtQuestion.getWindowToken(), 0);
            super.onLeftActionChanged();
        } else {
            this.showDialog(REQUEST_CONSUMMATE);
        }
    }

    /**
     * Empty text only shows a mode-specific toast. Otherwise the progress dialog stays up until
     * onSuccess, onFailed or the failed-upload path of sendRequest hides it.
     */
    @Override
    public void onRightActionChanged() {
        if (TextUtils.isEmpty(mEtQuestion.getText())) {
            if (TYPE_HELP.equals(mFlag)) {
                ToastUtils.show(this, R.string.qac_question_error);
            } else if (TYPE_ANSWER.equals(mFlag)) {
                ToastUtils.show(this, R.string.qac_answer_error);
            }
        } else {
            mInputMethodManager.hideSoftInputFromWindow(mEtQuestion.getWindowToken(), 0);
            ProgressUtils.showProgress(this, R.string.qac_question_sending);
            // Drops any delayed retry still pending from sendRequest, so repeated taps leave a
            // single send chain.
            if (mHandler.hasMessages(TYPE_SEND_QUESTION)) {
                mHandler.removeMessages(TYPE_SEND_QUESTION);
            }
            mHandler.sendEmptyMessage(TYPE_SEND_QUESTION);
        }
    }

    /**
     * Runs on the main thread through the Handler, each time for the current text and pictures.
     * While mFileQueue is non-null it only reschedules itself one second later, and the chain ends
     * once the upload thread clears the field.
     */
    private void sendRequest() {
        String ruri = null;
        QacLogger.v(TAG, "mFileQueue=" + mFileQueue + " " + mUploadFiles.size()
                + " " + mListTag);
        if (mFileQueue == null) {
            List<TBoardFile> files = new ArrayList<TBoardFile>();
            // Entries whose upload returned a result are attached. Their order follows HashMap
            // iteration, not slot order. A picture whose upload failed stops the send, so the
            // user can remove it or pick it again.
            for (Map.Entry<Integer, FileEntity> entry : mUploadFiles.entrySet()) {
                FileEntity bean = entry.getValue();
                if (bean != null && bean.getResult() != null) {
                    QacLogger.v(TAG, "media file.");
                    TBoardFile file = new TBoardFile();
                    file.setFileId(bean.getResult().getId());
                    file.setType(TBoardFileType.findByValue(bean.getType()));
                    files.add(file);
                } else if (bean != null) {
                    ProgressUtils.hideProgress();
                    ToastUtils.show(this, R.string.qac_picture_upload_failed);
                    return;
                }
            }

            // Help mode creates a post carrying the tags. Answer mode creates a reply tied to
            // mPostId and mReplyId and asks for it to be synced to the feed.
            Map<String, Object> params = new HashMap<String, Object>();
            if (TYPE_HELP.equals(mFlag)) {
                TPost post = new TPost();
                post.setBody(mEtQuestion.getText().toString());
                post.setFiles(files);
                post.setTags(mListTag);
                params.put("post", post);
                params.put("dataOptions", new TPostDataOptions());
                ruri = "/oQaService?_m=createPost";
            } else if (TYPE_ANSWER.equals(mFlag)) {
                TReply reply = new TReply();
                reply.setBody(mEtQuestion.getText().toString());
                reply.setFiles(files);
                reply.setPostId(mPostId);
                reply.setParentReplyId(mReplyId);
                params.put("reply", reply);
                params.put("syncs", Collections
                        .singletonList(TReplySync.SNS_FEED));
                params.put("dataOptions", new TReplyDataOptions());
                ruri = "/oQaService?_m=createReply";
            }
            // The answer arrives in onSuccess or onFailed with this same URI, which picks the
            // branch there.
            mQacManager.post(ruri, this, params);
        } else {
            // uploads still running, retry later
            mHandler.sendEmptyMessageDelayed(TYPE_SEND_QUESTION, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        QacLogger.v(TAG, "v.getId()=" + v.getId());
        // The counter button doubles as a clear button; emptying the text resets the counter and
        // the suggestion list through the text watcher.
        if (v.getId() == R.id.btn_question_count) {
            mEtQuestion.setText("");
        } else if (v.getId() == R.id.iv_operator_expression) {
            // The emoji button's selected state records whether the emoji panel is open, so a
            // second tap closes the whole panel area.
            if (!mIvOperatorExpression.isSelected()) {
                mFlOperatorContent.setVisibility(View.VISIBLE);
                mElOperatorContentEmoji.setVisibility(View.VISIBLE);
                mIucOperatorContentPicture.setVisibility(View.GONE);
                mLlOperatorContentRecord.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(mEtQuestion.getWindowToken(), 0);
                mIvOperatorExpression.setSelected(true);
            } else {
                mFlOperatorContent.setVisibility(View.GONE);
                mIvOperatorExpression.setSelected(false);
            }
        } else if (v.getId() == R.id.iv_operator_picture) {
            mFlOperatorContent.setVisibility(View.VISIBLE);
            mIucOperatorContentPicture.setVisibility(View.VISIBLE);
            mElOperatorContentEmoji.setVisibility(View.GONE);
            mLlOperatorContentRecord.setVisibility(View.GONE);
            mInputMethodManager.hideSoftInputFromWindow(mEtQuestion.getWindowToken(), 0);
            mIvOperatorExpression.setSelected(false);
        } else if (v.getId() == R.id.iv_operator_record) {
            mFlOperatorContent.setVisibility(View.VISIBLE);
            mLlOperatorContentRecord.setVisibility(View.VISIBLE);
            mIucOperatorContentPicture.setVisibility(View.GONE);
            mElOperatorContentEmoji.setVisibility(View.GONE);
            mInputMethodManager.hideSoftInputFromWindow(mEtQuestion.getWindowToken(), 0);
        } else if (v.getId() == R.id.et_question) {
            mFlOperatorContent.setVisibility(View.GONE);
            mIvOperatorExpression.setSelected(false);
        } else if (v.getId() == R.id.btn_audio_record) {
            if (!mIsPlaying.get()) {
                if (!mIsRecording.get()) {
                    executeRecording();
                } else {
                    executeStopRecording();
                }
            } else {
                if (!mMediaManager.isPlaying()) {
                    executePlayback();
                } else {
                    executeStopPlayback();
                }
            }
        } else if (v.getId() == R.id.btn_audio_remove) {
            resetRecord();
        } else if (v.getId() == R.id.btn_question_tag) {
            Intent intent = new Intent(this, QacTagsActivity.class);
            intent.putExtra(KEY_QUESTION_TAG_LIST, mListTag);
            this.startActivityForResult(intent, REQUEST_QUESTION_TAG);
        }
    }

    /**
     * Only help mode has an adapter, and the footer is not selectable, so the position always
     * indexes mAnswers. The chosen suggestion's id opens its detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Log.v(TAG, "onItemClick");
        if (mAdapter != null) {
            Answer answer = mAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putLong("QuestionDetailActivity:QuestionId",
                    answer.getId());
            this.mQacManager.startActivity(this,
                    QuestionDetailActivity.class, bundle);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.v(TAG, "onScrollStateChanged scrollState = " + scrollState);
        // Starting a touch scroll closes both the keyboard and the tool panel and clears the emoji
        // selection.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mInputMethodManager.hideSoftInputFromWindow(mEtQuestion.getWindowToken(), 0);
            mFlOperatorContent.setVisibility(View.GONE);
            mIvOperatorExpression.setSelected(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    /**
     * Debounce: each edit cancels the pending suggestion message and posts a new one a second
     * later, so a request goes out only after one second without typing. The progress bar stays
     * visible while a suggestion is outstanding, and onSuccess and onFailed check it before
     * applying a reply.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mAdapter != null) {
            if (!TextUtils.isEmpty(s)) {
                if (mHandler.hasMessages(TYPE_SEARCH_SUGGEST)) {
                    mHandler.removeMessages(TYPE_SEARCH_SUGGEST);
                }
                mPbProgress.setVisibility(View.VISIBLE);
                Message message = Message.obtain();
                message.what = TYPE_SEARCH_SUGGEST;
                message.obj = s;
                mHandler.sendMessageDelayed(message, 1000);
            } else {
                mPbProgress.setVisibility(View.GONE);
                mAnswers.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Enforces the limit after each edit by deleting the character before the cursor until the
     * count fits or the cursor reaches the start. For example, pasting so the text is 503 where
     * each character counts as one, with the cursor at the end, takes three deletions and leaves
     * 500 with the counter at 0.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String content = mEtQuestion.getText().toString();
        int count = StringUtils.count(content);
        Log.v(TAG, "onTextChanged count = " + count);
        if (count > QUESTION_COUNT) {
            int editStart = mEtQuestion.getSelectionStart();
            int editEnd = mEtQuestion.getSelectionEnd();
            // The watcher is removed so the deletions and setText below do not re-enter these
            // callbacks; it is added back once the caret has been placed.
            mEtQuestion.removeTextChangedListener(this);
            while (StringUtils.count(s.toString()) > QUESTION_COUNT
                    && editStart > 0) {
                s.delete(editStart - 1, editEnd);
                editStart -= 1;
                editEnd -= 1;
            }
            mEtQuestion.setText(s);
            mEtQuestion.setSelection(editStart);
            mEtQuestion.addTextChangedListener(this);
            mBtnQuestionCount.setText("0");
        } else {
            mBtnQuestionCount.setText(String.valueOf(QUESTION_COUNT - count));
        }
    }

    /**
     * The content is also passed as an extra callback parameter, so the reply can be compared with
     * the current text and stale results dropped.
     */
    private void sendSuggestRequest(String content) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        mQacManager.post("/oQaService?_m=suggest", this, params, content);
    }

    /**
     * When a finger lifts over a list with no suggestions, the panel closes and the keyboard comes
     * up. Returning false lets the list handle the event as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.v(TAG, "onTouch");
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mAdapter == null || mAdapter.getCount() == 0) {
                mFlOperatorContent.setVisibility(View.GONE);
                mInputMethodManager.showSoftInput(mEtQuestion, 0);
                mIvOperatorExpression.setSelected(false);
            }
        }
        return false;
    }

    @Override
    public void onCorpusSelected(Emoji corpus) {
        String content = mEtQuestion.getText().toString();
        if (StringUtils.count(content) < QUESTION_COUNT) {
            SpannableString spannable = EmojiConversionUtil.getInstance(
                    getApplicationContext()).addFace(getApplicationContext(),
                    corpus.getId(), corpus.getCharacter());
            mEtQuestion.append(spannable);
        }
    }

    @Override
    public void onMenuClickChanged(MenuDialog dialog, int position) {
        switch (position) {
        case 0:
            doCamera();
            break;
        case 1:
            doGallery();
            break;
        default:
            break;
        }
    }

    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1: {
            MenuDialog menuDialog = new MenuDialog(this);
            dialog = menuDialog;
            menuDialog.setArray(R.array.image_pick);
            menuDialog.setOnMenuClick(this);
        }
            break;
        case 2:
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(R.string.qac_question_back);
            builder.setMessageGravity(Gravity.CENTER);
            builder.setPositiveButton(R.string.qac_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.setNegativeButton(R.string.qac_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog = builder.create();
            break;
        }
        return dialog;
    }

    @Override
    public void onBackPressed() {
        QacLogger.v(TAG, "onBackPressed");
        if (TextUtils.isEmpty(mEtQuestion.getText())
                && mUploadFiles.size() == 0) {
            super.onBackPressed();
        } else {
            this.showDialog(REQUEST_CONSUMMATE);
        }
    }

    @Override
    public void onItemClickAddChanged(int id, ImageView imageView) {
        QacLogger.v(TAG, "onItemClickAddChanged id=" + id);
        if (mUploadFiles.containsKey(id)) {
            FileEntity entity = mUploadFiles.get(id);
            Intent intent = new Intent("android.intent.action.GALLERY");
            intent.putExtra("imageUrl", entity.getFile().getPath());
            intent.setPackage(getPackageName());
            startActivity(intent);
        } else {
            mIvId = id;
            showDialog(1);
        }
    }

    @Override
    public void onItemItemRemoveChanged(int id, ImageView imageView) {
        QacLogger.v(TAG, "onItemItemRemoveChanged id=" + id);
        imageView.setImageResource(R.drawable.widget_com_addpicture_normal);
        this.updatePicture(false, false);
        removeFile(id);
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        QacLogger.v(TAG, "onReturnImageUri id=" + mIvId);
        ImageView imageView = mIucOperatorContentPicture.getImageView(mIvId);
        if (imageView == null) {
            QacLogger.e(TAG, "no imageview!");
        } else {
            imageView.setTag(mIvId);
            decodeBitmap(this, imageUri, imageView);
        }
    }

    @Override
    public void onReturnBitmap(String strUri, ImageView imageView, Bitmap bitmap,
            File file) {
        if (bitmap != null) {
            int id = (Integer) imageView.getTag();
            mIucOperatorContentPicture.enableImage(id);
            this.updatePicture(true, false);
            QacLogger.v(TAG, "onItemItemRemoveChanged id="
                    + mIucOperatorContentPicture.getVisibility() + " "
                    + mFlOperatorContent.getVisibility());
            if (TYPE_HELP.equals(mFlag)) {
                pushFile(id, file, "post-img", TBoardFileType.IMAGE.getValue());
            } else if (TYPE_ANSWER.equals(mFlag)) {
                pushFile(id, file, "reply-img", TBoardFileType.IMAGE.getValue());
            }
        }
    }

    /**
     * The picture count lives only in the counter's text. With update false it moves by one and
     * never drops below 0: "2" goes to 1, and "0" stays 0 on removal. With update true the
     * restored number is kept and only its visibility is set, hidden at 0.
     */
    private void updatePicture(boolean add, boolean update) {
        String content = mTvOperatorPictureNum.getText().toString();
        int num = 0;
        if (!TextUtils.isEmpty(content)) {
            num = Integer.valueOf(content);
        }
        if (!update) {
            if (add) {
                num += 1;
            } else {
                if (num != 0) {
                    num -= 1;
                }
            }
        }
        if (num > 0) {
            mTvOperatorPictureNum.setVisibility(View.VISIBLE);
        } else {
            mTvOperatorPictureNum.setVisibility(View.INVISIBLE);
        }
        mTvOperatorPictureNum.setText(String.valueOf(num));
    }

    /**
     * 结束录音
     */
    private void executeStopRecording() {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (mMediaManager != null && mIsRecording.get()) {
                    mMediaManager.stopRecording();
                    mIsRecording.set(false);
                    mIsPlaying.set(true);
                    updateButtonDescription(mBtnAudioRecord,
                            R.string.qac_autio_play);
                    updateButtonVisibility(mBtnAudioRemove, View.VISIBLE);
                }
            }
        });
    }

    /**
     * 开始录音
     */
    private void executeRecording() {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String outputFileName = getOutputFileName();
                if (mMediaManager != null && mIsRecording.get() == false) {
                    mMediaManager.recordGreeting(outputFileName);
                    mIsRecording.set(true);
                    updateButtonDescription(mBtnAudioRecord,
                            R.string.qac_autio_recorded);
                    updateButtonVisibility(mBtnAudioRemove, View.INVISIBLE);
                    // Handler.sendMessage may be called from this pool thread; the tick itself
                    // still runs on the main thread.
                    startRecordingTicker();
                }
            }
        });
    }

    /**
     * Resets the count and ticks at once, so the first tick shows 0.
     */
    private void startRecordingTicker() {
        if (mHandler.hasMessages(TYPE_RECORDING_TICKER)) {
            mHandler.removeMessages(TYPE_RECORDING_TICKER);
        }
        mMediaDuration = 0;
        mHandler.sendEmptyMessage(TYPE_RECORDING_TICKER);
    }

    /**
     * While recording, each tick shows the elapsed seconds, adds one and schedules the next tick a
     * second later. After three ticks the display has shown 0, 1 and 2 and the count is 3; the
     * first tick after stopping shows 3 in the total-time format and schedules no more.
     */
    private void recordTicker() {
        if (mIsRecording.get()) {
            postCounterUpdateMessage(R.string.qac_autio_recording, mMediaDuration);
            mMediaDuration++;
            mHandler.sendEmptyMessageDelayed(TYPE_RECORDING_TICKER, 1000);
        } else {
            postCounterUpdateMessage(R.string.qac_autio_time, mMediaDuration);
        }
    }

    /**
     * Starts the countdown from the recorded length. It is called both when playback starts and
     * when it stops; after a stop, playTicker finds the media manager idle and shows the total
     * instead.
     */
    private void startPlayTicker() {
        if (mHandler.hasMessages(TYPE_PLAYBACK_TICKER)) {
            mHandler.removeMessages(TYPE_PLAYBACK_TICKER);
        }
        Message message = Message.obtain();
        message.what = TYPE_PLAYBACK_TICKER;
        message.arg1 = mMediaDuration;
        mHandler.sendMessage(message);
    }

    /**
     * Counts seconds down each second and stops scheduling at 0; a 6-second clip shows 6, 5,
     * ... 0. Once playback has stopped it shows the total length instead. Nothing is shown while
     * mIsPlaying is false.
     */
    private void playTicker(int seconds) {
        if (mIsPlaying.get()) {
            if (mMediaManager.isPlaying()) {
                postCounterUpdateMessage(R.string.qac_autio_playing, seconds);
                if (seconds != 0) {
                    Message message = Message.obtain();
                    message.what = TYPE_PLAYBACK_TICKER;
                    message.arg1 = seconds - 1;
                    mHandler.sendMessageDelayed(message, 1000);
                }
            } else {
                postCounterUpdateMessage(R.string.qac_autio_time, mMediaDuration);
            }
        }
    }

    /**
     * Formats the resource string with the number and posts the text to the UI thread, so pool
     * threads can call it.
     */
    private void postCounterUpdateMessage(int resid, int currentPosition) {
        updateButtonDescription(mTvAudioRecordTime, getString(resid,
                currentPosition));
    }

    /**
     * 结束播放
     */
    private void executeStopPlayback() {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (mMediaManager != null && mIsPlaying.get()) {
                    mMediaManager.stopPlayback();
                    updateButtonDescription(mBtnAudioRecord,
                            R.string.qac_autio_play);
                    updateButtonVisibility(mBtnAudioRemove, View.VISIBLE);
                    startPlayTicker();
                }
            }
        });
    }

    /**
     * 开始播放
     */
    private void executePlayback() {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String outputFileName = getOutputFileName();
                if (mMediaManager != null && mIsPlaying.get()) {
                    mMediaManager.stopRecording();
                    mMediaManager.playGreeting(outputFileName, true);
                    updateButtonDescription(mBtnAudioRecord,
                            R.string.qac_autio_stop);
                    updateButtonVisibility(mBtnAudioRemove, View.INVISIBLE);
                    startPlayTicker();
                }
            }
        });
    }

    /**
     * Reuses mAudioFile during playback. In every other case it creates an empty file named after
     * the current time in milliseconds with an .amr suffix in the app's audio directory, and
     * remembers it as mAudioFile.
     */
    private String getOutputFileName() {
        String outputFile;
        if (mIsPlaying.get() && mAudioFile != null) {
            outputFile = mAudioFile.getAbsolutePath();
        } else {
            File audioFile = new File(
                    EnviromentUtils.getAudioDirectory(getApplicationContext()),
                    String.valueOf(System.currentTimeMillis()) + ".amr");
            try {
                if (!audioFile.exists()) {
                    audioFile.createNewFile();
                }
                mAudioFile = audioFile;
            } catch (IOException e) {
                Log.d(TAG, "Unable to create media file!");
                e.printStackTrace();
                QacQuestionActivity.this.finish();
            }
            outputFile = audioFile.getAbsolutePath();
        }
        return outputFile;
    }

    /**
     * These helpers post UI changes to the main thread because the recording and playback tasks
     * run on pool threads.
     */
    private void updateButtonDescription(final TextView button, final int resid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setText(resid);
            }
        });
    }

    private void updateButtonVisibility(final TextView button, final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setVisibility(visibility);
            }
        });
    }

    private void updateButtonDescription(final TextView button,
            final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setText(text);
            }
        });
    }

    /**
     * Puts the recorder back in its initial state: record label, default time text, remove button
     * hidden, and no current file.
     */
    private void resetRecord() {
        mIsPlaying.set(false);
        mIsRecording.set(false);
        mAudioFile = null;
        updateButtonDescription(mTvAudioRecordTime,
                R.string.qac_autio_record_time);
        updateButtonDescription(mBtnAudioRecord, R.string.qac_autio_record);
        updateButtonVisibility(mBtnAudioRemove, View.INVISIBLE);
    }

    @Override
    public void onMediaPlayError() {
        resetRecord();
    }

    @Override
    public void onMediaRecordError() {
        resetRecord();
    }

    /**
     * The media manager's completion event moves the screen into the stopped-playback state, and
     * the play ticker then shows the total length.
     */
    @Override
    public void onMediaRecordCompletion() {
        executeStopPlayback();
    }

    /**
     * A Handler built without a Looper binds to the calling thread, which is the main thread here
     * since onCreate calls this. Sends, suggestion requests and both tickers therefore all run
     * there, whichever thread posted them.
     */
    private void initialiseHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case TYPE_RECORDING_TICKER: {
                    recordTicker();
                    break;
                }
                case TYPE_PLAYBACK_TICKER: {
                    playTicker(msg.arg1);
                    break;
                }
                case TYPE_SEND_QUESTION: {
                    sendRequest();
                    break;
                }
                case TYPE_SEARCH_SUGGEST: {
                    sendSuggestRequest(String.valueOf(msg.obj));
                    break;
                }
                }
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        // Stops recording and playback when leaving the foreground; each task is a no-op if its
        // flag is not set.
        super.onPause();
        executeStopRecording();
        executeStopPlayback();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        QacLogger.v(TAG, "onSaveInstanceState");
        outState.putString("mFlag", mFlag);
        outState.putInt("mFlOperatorContent", mFlOperatorContent.getVisibility());
        outState.putInt("mIucOperatorContentPicture", mIucOperatorContentPicture.getVisibility());
        outState.putInt("mIvId", mIvId);
        outState.putBoolean("mBtnQuestionTag", mBtnQuestionTag.isSelected());
        outState.putStringArrayList("mListTag", mListTag);
        outState.putCharSequence("mTvOperatorPictureNum", mTvOperatorPictureNum.getText());
        outState.putSerializable("mUploadFiles", mUploadFiles);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        QacLogger.v(TAG, "onRestoreInstanceState");
        // Runs after onCreate, so load has already configured the screen from the intent; these
        // values then overwrite the restored state.
        mFlag = savedInstanceState.getString("mFlag");
        mFlOperatorContent.setVisibility(savedInstanceState
                .getInt("mFlOperatorContent"));
        mIucOperatorContentPicture.setVisibility(savedInstanceState
                .getInt("mIucOperatorContentPicture"));
        mIvId = savedInstanceState.getInt("mIvId");
        mListTag = savedInstanceState.getStringArrayList("mListTag");
        boolean isTagSelected = savedInstanceState.getBoolean("mBtnQuestionTag");
        if (isTagSelected) {
            mBtnQuestionTag.setSelected(isTagSelected);
            mBtnQuestionTag.setText(R.string.qac_question_tag_edit);
        }
        mTvOperatorPictureNum.setText(savedInstanceState
                .getCharSequence("mTvOperatorPictureNum"));
        // Update mode only re-applies the counter's visibility for the restored number.
        this.updatePicture(false, true);
        // This is the HashMap stored in onSaveInstanceState. Each entry's file path is loaded back
        // into its slot, and a picture without an upload result is uploaded again: an upload that
        // was running gives its result to the old screen.
        mUploadFiles = (HashMap<Integer, FileEntity>) savedInstanceState
                .getSerializable("mUploadFiles");
        Iterator<Map.Entry<Integer, FileEntity>> iter = mUploadFiles.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, FileEntity> entry = iter.next();
            mIucOperatorContentPicture.setImageView(entry.getKey(), entry
                    .getValue().getFile().getPath());
            if (entry.getValue().getResult() == null) {
                // enqueueLocked expects its caller to hold the mFiles monitor, like every other
                // enqueue path.
                synchronized (mFiles) {
                    enqueueLocked(entry.getValue());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        QacLogger.v(TAG, "onResume visibility=" + mFlOperatorContent.getVisibility());
        // An open panel takes focus back. A closed panel also clears the emoji selection so the
        // emoji button's toggle state matches it.
        if (mFlOperatorContent.getVisibility() == View.VISIBLE) {
            mFlOperatorContent.requestFocus();
        } else {
            mIvOperatorExpression.setSelected(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result from the tags screen is ignored, but leaving the profile screen without
        // OK closes this screen, so help mode cannot continue with an incomplete profile.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_QUESTION_TAG:
                mListTag = data.getStringArrayListExtra(KEY_QUESTION_TAG_LIST);
                QacLogger.v(TAG, "mListTag:" + mListTag);
                mBtnQuestionTag.setSelected(true);
                mBtnQuestionTag.setText(R.string.qac_question_tag_edit);
                break;
            case REQUEST_CONSUMMATE:
                SharedPreferencesUtils.setKey(this, KEY_IS_CONSUMMATE, true);
                // The re-sent completeness check may have dismissed the overlay already.
                if (mOverlayDialog != null) {
                    mOverlayDialog.dismiss();
                    mOverlayDialog = null;
                }
                break;
            }
        } else if (requestCode == REQUEST_CONSUMMATE) {
            finish();
        }
    }

    @Override
    public void onSuccess(String ruri, String data, Object... params) {
        QacLogger.v(TAG, "onSuccess ruri=" + ruri + " data=" + data);
        if ("/oQaService?_m=createPost".equals(ruri)) {
            PostBean post = DataParsingAdapter.getCreatePost(data);
            Bundle bundle = new Bundle();
            bundle.putLong("post_id", post.getId());
            mQacManager
                    .startActivity(this, QacPushActivity.class, bundle);
            setResult(RESULT_OK);
            finish();
            ProgressUtils.hideProgress();
        } else if ("/oQaService?_m=createReply".equals(ruri)) {
            Intent intent = new Intent();
            intent.putExtra("Point", DataParsingAdapter.getCreateReply(data));
            setResult(RESULT_OK, intent);
            finish();
            ProgressUtils.hideProgress();
        } else if ("/oQaService?_m=suggest".equals(ruri)) {
            // A suggestion reply is applied only if a request is still marked as pending and its
            // content equals the current text. For example, a reply for "ab" that arrives after
            // the text became "abc" is dropped, and the bar stays up for the newer request.
            if (mPbProgress.getVisibility() == View.VISIBLE) {
                String content = String.valueOf(params[0]);
                QacLogger.v(TAG, "onSuccess content=" + content + " mEtQuestion.getText().toString():"
                        + mEtQuestion.getText().toString());
                if (content.equals(mEtQuestion.getText().toString())) {
                    List<Answer> answer = DataParsingAdapter.getSuggests(data);
                    QacLogger.v(TAG, "onSuccess :" + mAnswers.size());
                    mAnswers.clear();
                    mAnswers.addAll(answer);
                    mAdapter.notifyDataSetChanged();
                    mPbProgress.setVisibility(View.GONE);
                }
            }
        } else if("/oQaService?_m=isUserDataComplete".equals(ruri)) {
            // Boolean.valueOf is true only for "true" ignoring case; any other body, including
            // null, counts as incomplete and opens the profile screen for a result.
            boolean isComplete = Boolean.valueOf(data);
            if (!isComplete) {
                // 跳转
                Intent intent = new Intent("android.intent.action.CONSUMMATE");
                intent.setPackage(getPackageName());
                startActivityForResult(intent, REQUEST_CONSUMMATE);
            } else {
                SharedPreferencesUtils.setKey(this, KEY_IS_CONSUMMATE, true);
                // The profile screen's result may have dismissed the overlay already.
                if (mOverlayDialog != null) {
                    mOverlayDialog.dismiss();
                    mOverlayDialog = null;
                }
            }
        }
    }

    @Override
    public void onFailed(String ruri, int errorCode, String errorMsg, Object... params) {
        QacLogger.v(TAG, "onFailed ruri=" + ruri + " errorCode=" + errorCode);
        if ("/oQaService?_m=createPost".equals(ruri)
                || "/oQaService?_m=createReply".equals(ruri)) {
            ExceptionUtils.processException(this, errorCode, errorMsg);
            ProgressUtils.hideProgress();
        } else if ("/oQaService?_m=suggest".equals(ruri)) {
            if (mPbProgress.getVisibility() == View.VISIBLE) {
                String content = String.valueOf(params[0]);
                if (content.equals(mEtQuestion.getText().toString())) {
                    mPbProgress.setVisibility(View.GONE);
                }
            }
        } else if("/oQaService?_m=isUserDataComplete".equals(ruri)) {
            finish();
        }
    }

    private void removeFile(int id) {
        synchronized (mFiles) {
            mUploadFiles.remove(id);
        }
    }

    private void pushFile(int id, File file, String bizKey, int type) {
        Log.v("ddd", "pushFile id:" + id);
        synchronized (mFiles) {
            enqueueLocked(new FileEntity(id, file, bizKey, type));
        }
    }

    /**
     * Caller must hold the mFiles monitor. The upload thread clears mFileQueue under the same
     * monitor only when it finds the list empty, so each new entity meets either a running thread
     * that will still take it or a null field that starts a new thread.
     */
    private void enqueueLocked(FileEntity entity) {
        mUploadFiles.put(entity.getId(), entity);
        mFiles.add(entity);
        if (mFileQueue == null) {
            mFileQueue = new Queue();
            mFileQueue.start();
        }
    }

    /**
     * Upload worker. It takes pictures off mFiles one at a time, uploads each synchronously,
     * stores the parsed result on the entity, and exits and clears mFileQueue when the list is
     * empty. One instance at a time is kept in mFileQueue.
     */
    private final class Queue extends Thread {
        @Override
        public void run() {
            for (; !isInterrupted();) {
                FileEntity entity = null;
                synchronized (mFiles) {
                    // The list cannot be empty here on the first pass, because the thread starts
                    // from enqueueLocked right after an add, and later passes run only after the
                    // size check below found more entries.
                    entity = mFiles.removeFirst();
                }
                // The network call runs outside the lock, so the main thread can keep adding or
                // removing pictures during an upload.
                String result = mQacManager.uploadSync(entity.getFile(),
                        entity.getBizkey());
                QacLogger.v(TAG, "Queue result=" + result);
                // If the upload fails or its response cannot be parsed, the entity keeps a null
                // result and sendRequest tells the user instead of sending the post.
                try {
                    UploadBean bean = DataParsingAdapter.getUploadBean(result);
                    entity.setResult(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                synchronized (mFiles) {
                    // Writes back only slots that still exist, so a picture removed during its
                    // upload stays removed.
                    if (mUploadFiles.containsKey(entity.getId())) {
                        mUploadFiles.put(entity.getId(), entity);
                    }
                }

                synchronized (mFiles) {
                    if (mFiles.size() == 0) {
                        mFileQueue = null;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Wraps mAnswers itself, so onSuccess and onTextChanged change that list and then call
     * notifyDataSetChanged to refresh the rows.
     */
    private class Adapter extends BaseAdapter {
        private List<Answer> answers;

        public Adapter(List<Answer> answers) {
            this.answers = answers;
        }

        @Override
        public int getCount() {
            return answers.size();
        }

        @Override
        public Answer getItem(int position) {
            return answers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through a ViewHolder kept in the view tag and tells build whether the row
         * is last, so only the last row shows its divider.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.qac_question_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.build(getItem(position), position == getCount() - 1);
            return convertView;
        }

        class ViewHolder {
            TextView tvContent;
            TextView tvNum;
            View viewDivider;

            private ViewHolder(View view) {
                tvContent = (TextView) view.findViewById(R.id.et_answer);
                tvNum = (TextView) view.findViewById(R.id.et_answer_num);
                viewDivider = view.findViewById(R.id.view_divider);
            }

            /**
             * Content goes through the emoji converter so emoji codes render as images. The count
             * badge is orange when isUsed is true and green otherwise.
             */
            void build(Answer answer, boolean isLast) {
                tvContent.setText(EmojiConversionUtil.getInstance(
                        getApplicationContext()).getExpressionString(
                        getApplicationContext(), answer.getContent()));
                tvNum.setText(answer.getNum());
                if (answer.isUsed()) {
                    tvNum.setBackgroundResource(R.drawable.qac_com_quantity_bg_orange);
                } else {
                    tvNum.setBackgroundResource(R.drawable.qac_com_quantity_bg_green);
                }
                if (isLast) {
                    viewDivider.setVisibility(View.VISIBLE);
                } else {
                    viewDivider.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
