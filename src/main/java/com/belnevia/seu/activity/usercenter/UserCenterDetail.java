/*
 * Shows a user's four counts with a personal-info entry and forwards taps on them to one
 * OnContentListener. After onFinishInflate binds the text and row views, setUserDetail copies the
 * four counts from a UserDetailEntity, and setOnContentClickListener registers the five tappable
 * views. onClick maps each view id to its own callback, so both setters need inflation to have
 * finished first.
 */
package com.belnevia.seu.activity.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.userdetail.UserDetailEntity;

public class UserCenterDetail extends LinearLayout implements View.OnClickListener{
    private TextView mTvPersonalInfo;

    private TextView mTvGuanzhuNo;

    private TextView mTvFensiNo;

    private TextView mTvTieziNo;

    private TextView mTvGroupNo;

    private Context mContext;

    private ViewGroup mVgGuanzhu;

    private ViewGroup mVgFensi;

    private ViewGroup mVgTiezi;

    private ViewGroup mVgGroup;

    private OnContentListener mOnContentListener;

    public UserCenterDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public UserCenterDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserCenterDetail(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors; only the context is kept.
     */
    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // The lookups follow super.onFinishInflate so the inflated children exist; the fields stay
        // null until this returns.
        super.onFinishInflate();
        mTvPersonalInfo = (TextView) findViewById(R.id.tv_user_personal_info);
        mTvGuanzhuNo = (TextView) findViewById(R.id.tv_user_guanzhu_no);
        mTvFensiNo = (TextView) findViewById(R.id.tv_user_fensi_no);
        mTvTieziNo = (TextView) findViewById(R.id.tv_user_tiezi_no);
        mTvGroupNo = (TextView) findViewById(R.id.tv_user_group_info);
        mVgGuanzhu = (ViewGroup) findViewById(R.id.vg_user_guanzhu);
        mVgFensi = (ViewGroup) findViewById(R.id.vg_user_fensi);
        mVgTiezi = (ViewGroup) findViewById(R.id.vg_user_tiezi);
        mVgGroup = (ViewGroup) findViewById(R.id.vg_user_group);
    }

    /**
     * Copies each count straight into its text view with no empty check, so whatever the entity
     * holds is shown as is.
     */
    public void setUserDetail(UserDetailEntity entity) {
        mTvGuanzhuNo.setText(entity.getNumAttention());
        mTvFensiNo.setText(entity.getNumFuns());
        mTvTieziNo.setText(entity.getNumPost());
        mTvGroupNo.setText(entity.getNumCircle());
    }

    /**
     * Stores the listener, replacing any earlier one, and makes this view the click handler for
     * the info text and the four count rows.
     */
    public void setOnContentClickListener(OnContentListener onContentListener) {
        this.mOnContentListener = onContentListener;
        mTvPersonalInfo.setOnClickListener(this);
        mVgGuanzhu.setOnClickListener(this);
        mVgFensi.setOnClickListener(this);
        mVgTiezi.setOnClickListener(this);
        mVgGroup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each registered view id maps to one callback; when no listener is set the tap is
        // dropped.
        switch (v.getId()){
            case R.id.vg_user_guanzhu:
                if(mOnContentListener != null) {
                    mOnContentListener.onUserGuanzhuClickChanged();
                }
                break;
            case R.id.vg_user_fensi:
                if(mOnContentListener != null) {
                    mOnContentListener.onUserFensiClickChanged();
                }
                break;
            case R.id.vg_user_tiezi:
                if(mOnContentListener != null) {
                    mOnContentListener.onUserTieziClickChanged();
                }
                break;
            case R.id.vg_user_group:
                if(mOnContentListener != null) {

                    mOnContentListener.onUserGroupClickChanged();
                }
                break;
            case R.id.tv_user_personal_info:
                if(mOnContentListener != null) {
                    mOnContentListener.onUserPersonalClickChanged();
                }
                break;
        }
    }

    /**
     * One callback per tappable view, called from onClick.
     */
    public interface OnContentListener{
        void onUserGuanzhuClickChanged();
        void onUserFensiClickChanged();
        void onUserTieziClickChanged();
        void onUserGroupClickChanged();
        void onUserPersonalClickChanged();
    }

}
