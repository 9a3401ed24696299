/*
 * Builds a profile header that shows a background image, an avatar, a name, badges and text lines,
 * and reports taps through one OnContentListener. The child view fields stay null until
 * onFinishInflate, so every update, set and listener method must be called after inflation. A
 * UserCenterEntity fills the header through setUserCenter with the edit icon shown. A
 * UserDetailEntity fills it through setUserDetail with the edit icon hidden, a background load
 * started and the online line set. Backgrounds go through the shared ImageLoader and are cropped
 * to screen width by half that height. Once enableSaveBg has run, successful loads are saved as
 * mybg and restored from there on later calls.
 */
package com.belnevia.seu.activity.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.userdetail.UserDetailEntity;
import com.belnevia.seu.newversion.Define;
import com.belnevia.seu.util.LogUtil;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.seu.util.ScreenUtil;

import java.io.File;

public class UserCenterBasic extends RelativeLayout implements View.OnClickListener{

    private ImageView mIvUserDefaultbackground;
    private ViewGroup mVgUserBasicDesc;
    private TextView mTvUserBasicDescname;
    private ImageView mIvUserBasicDescLevel;
    private TextView mTvUserBasicDescVerify;
    private ImageView mIvUserBasicDescEdit;
    private TextView mTvUserBasicDescSchool;

    private ImageView mIvUserBasicHeadIcon;
    private TextView mTvUserBasicHeadLevel;
    private ImageView mIvUserBasicImgLevel;

    private Context mContext;
    private DisplayMetrics mDisplayMetrics;
    private ImageLoader mImageLoader;

    private OnContentListener mOnContentListener;

    private TextView mTvUserBasicDescYear;

    private TextView mIvUserBasicDescBeizu;

    private TextView mIvUserBasicDescOnline;

    /**
     * Gates both restoring and saving the background; false by default, so nothing is read from or
     * written to mybg until enableSaveBg is called.
     */
    private boolean mSaveBg = false;

    public UserCenterBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public UserCenterBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserCenterBasic(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors; caches the ImageLoader singleton and the display metrics
     * whose width later sizes the background crop.
     */
    private void init(Context context) {
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        mDisplayMetrics = this.getResources().getDisplayMetrics();
    }

    @Override
    protected void onFinishInflate() {
        // The view lookups must follow super.onFinishInflate so the children from the layout
        // already exist.
        super.onFinishInflate();
        mIvUserDefaultbackground = (ImageView) findViewById(R.id.iv_user_defaultbackground);
        mVgUserBasicDesc = (ViewGroup) findViewById(R.id.vg_user_basic_desc);
        mTvUserBasicDescname = (TextView) findViewById(R.id.tv_user_basic_desc_name);
        mIvUserBasicDescLevel = (ImageView) findViewById(R.id.iv_user_basic_desc_level);
        mTvUserBasicDescVerify = (TextView) findViewById(R.id.tv_user_basic_desc_verify);
        mTvUserBasicDescSchool = (TextView) findViewById(R.id.tv_user_basic_desc_school);
        mIvUserBasicDescEdit = (ImageView) findViewById(R.id.iv_user_basic_desc_edit);

        mIvUserBasicHeadIcon = (ImageView) findViewById(R.id.iv_user_basic_head_icon);
        mIvUserBasicImgLevel = (ImageView) findViewById(R.id.iv_user_basic_img_level);
        mTvUserBasicHeadLevel = (TextView) findViewById(R.id.tv_user_basic_head_level);

        mIvUserBasicDescBeizu = (TextView) findViewById(R.id.iv_user_basic_desc_beizu);
        mIvUserBasicDescOnline = (TextView) findViewById(R.id.iv_user_basic_desc_online);
        mTvUserBasicDescYear = (TextView) findViewById(R.id.tv_user_basic_desc_year);

    }

    /**
     * Decodes mybg from the app's files directory on the calling thread, and only when saving is
     * enabled and the file exists; otherwise the current background is left alone.
     */
    private void restoreBg() {
        File file = new File(mContext.getFilesDir(), "mybg");
        if (file != null && file.exists() && mSaveBg) {
            Log.v("ddd", "restoreBg:" + file);
            mIvUserDefaultbackground.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
    }

    /**
     * Starts an asynchronous load whose listener, not the loader, puts the result on screen,
     * because the bitmap must be cropped first.
     */
    public void updateBackGround(String imageUrl) {
        LogUtil.getLogger().d("updateBackGround imageUrl:"+imageUrl);
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl = "drawable://" + R.drawable.user_defaultbackground_2;
        }
        mImageLoader.loadImage(imageUrl, Define.options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the default background is decoded directly and shown with saving off,
                // so a failed load never replaces a saved image.
                try {
                    Bitmap loadedImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_defaultbackground_2);
                    displayBitmap(loadedImage, false);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null result is ignored; a real bitmap is shown with saving allowed, subject to
                // mSaveBg.
                if (loadedImage != null) {
                    LogUtil.getLogger().d("onLoadingComplete w:" +loadedImage.getWidth());
                    LogUtil.getLogger().d("onLoadingComplete h:" +loadedImage.getHeight());
                    displayBitmap(loadedImage, true);
                }
            }
        });
    }

    /**
     * The flag must be set before restoreBg, which checks it, so a saved image appears at once,
     * before any network load finishes.
     */
    public void enableSaveBg() {
        Log.v("ddd", "enableSaveBg(:");
        mSaveBg = true;
        restoreBg();
    }

    /**
     * Crops to the full screen width and half that height, then shows the crop and saves it only
     * when the caller allows it and saving is enabled.
     */
    private void displayBitmap(Bitmap loadedImage, boolean isSave) {
        // Height is half the width, truncated: width 1080 gives 540, and width 1081 gives 540.5,
        // cut to 540.
        int height = (int) (mDisplayMetrics.widthPixels / 2.0);
        Bitmap cutBitmap = ScreenUtil.getScreenBitmap(mContext, loadedImage, mDisplayMetrics.widthPixels, height);
        Log.v("ddd", "displayBitmap cutBitmap:" + cutBitmap);
        if (cutBitmap != null) {
            mIvUserDefaultbackground.setImageBitmap(cutBitmap);
            if (isSave && mSaveBg) {
                ManyUtils.saveMyBitmap(mContext, cutBitmap, "mybg");
            }
        } else {
            mIvUserDefaultbackground.setBackgroundResource(R.drawable.user_defaultbackground_2);
        }
    }

    /**
     * An empty path leaves the current avatar in place; otherwise the image loads with the
     * circular display options.
     */
    public void updateUserCenterHeadIcon(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            mImageLoader.displayImage(filepath,mIvUserBasicHeadIcon, Define.circularOptions);
        }
    }

    /**
     * Like the other single-field updates here, empty input changes nothing, so an earlier value
     * stays visible.
     */
    public void updateUserCenterUsername(String username) {
        if(!TextUtils.isEmpty(username)) {
            mTvUserBasicDescname.setText(username);
        }
    }

    /**
     * Non-empty text is formatted into the user_detail_beizhu string and the line is made visible;
     * empty input does not hide it.
     */
    public void updateUserCenterBeizhu(String beizhu) {
        if(!TextUtils.isEmpty(beizhu)){
            mIvUserBasicDescBeizu.setText(mContext.getString(R.string.user_detail_beizhu, beizhu));
            mIvUserBasicDescBeizu.setVisibility(VISIBLE);
        }
    }

    public void updateUserCenterSchool(String schoolname) {
        if(!TextUtils.isEmpty(schoolname)){
            mTvUserBasicDescSchool.setText(schoolname);
            mTvUserBasicDescSchool.setVisibility(VISIBLE);
        }
    }

    /**
     * Formats the year into user_detail_year and shows the line; empty input leaves text and
     * visibility unchanged.
     */
    public void updateUserCenterYear(String year) {
        if(!TextUtils.isEmpty(year)) {
            mTvUserBasicDescYear.setText(mContext.getString(R.string.user_detail_year,year));
            mTvUserBasicDescYear.setVisibility(VISIBLE);
        }
    }

    /**
     * A value equal to the middle_success string gets the boy icon; any other non-empty value gets
     * the girl icon.
     */
    public void updateUserCenterSex(String usersex) {
        if(!TextUtils.isEmpty(usersex)) {
            if(mContext.getString(R.string.middle_success).equals(usersex)){
                mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_boy);
            }else{
                mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_girl);
            }
        }
    }

    /**
     * Fills the header from a UserCenterEntity with the edit icon shown; every string checked with
     * length() or equals() here must be non-null, or the call throws.
     */
    public void setUserCenter(UserCenterEntity entity) {
        mIvUserBasicDescEdit.setVisibility(VISIBLE);
        mTvUserBasicDescname.setText(entity.getNameUser());
        mTvUserBasicHeadLevel.setText(mContext.getString(R.string.user_basic_head_level, entity.getGrade()));
        // The certification badge is loaded only when its URL is non-empty; otherwise it is
        // removed from layout with GONE.
        if (entity.getUserCertifyUrl().length() > 0) {
            mIvUserBasicImgLevel.setVisibility(VISIBLE);
            mImageLoader.displayImage(entity.getUserCertifyUrl(), mIvUserBasicImgLevel, Define.options);
        } else {
            mIvUserBasicImgLevel.setVisibility(GONE);
        }
        if (entity.getUsercertifyinfo().length() > 0) {
            mTvUserBasicDescVerify.setText(entity.getUsercertifyinfo());
            mTvUserBasicDescVerify.setVisibility(VISIBLE);
        } else {
            mTvUserBasicDescVerify.setVisibility(GONE);
        }

        if (entity.getUsercertifyinfo().length() > 0) {
            mTvUserBasicDescVerify.setText(entity.getUsercertifyinfo());
            mTvUserBasicDescVerify.setVisibility(VISIBLE);
        } else {
            mTvUserBasicDescVerify.setVisibility(GONE);
        }

        if (entity.getNameDepartment().length() > 0) {
            mTvUserBasicDescSchool.setText(entity.getNameDepartment());
            mTvUserBasicDescSchool.setVisibility(VISIBLE);
        } else {
            mTvUserBasicDescSchool.setVisibility(GONE);
        }

        // Codes 0 and 1 both give the boy icon and boy default avatar, code 2 the girl ones, and
        // any other code leaves icon and avatar as they were.
        if (entity.getCodeSex().equals("0")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_boy);
            if (entity.getUserPhoto().length() > 0) {
                // The options clone the circular settings but replace the stub and failure images,
                // so the matching default avatar shows while loading and if loading fails.
                mImageLoader.displayImage(entity.getUserPhoto(), mIvUserBasicHeadIcon, new DisplayImageOptions.Builder().cloneFrom(Define.circularOptions).showStubImage(R.drawable.com_ic_defaultavatar_boy_2).showImageOnFail(R.drawable.com_ic_defaultavatar_boy_2).build());
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_boy_2);
            }
        } else if (entity.getCodeSex().equals("1")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_boy);
            if (entity.getUserPhoto().length() > 0) {
                mImageLoader.displayImage(entity.getUserPhoto(), mIvUserBasicHeadIcon, new DisplayImageOptions.Builder().cloneFrom(Define.circularOptions).showStubImage(R.drawable.com_ic_defaultavatar_boy_2).showImageOnFail(R.drawable.com_ic_defaultavatar_boy_2).build());
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_boy_2);
            }
        } else if (entity.getCodeSex().equals("2")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_girl);
            if (entity.getUserPhoto().length() > 0) {
                mImageLoader.displayImage(entity.getUserPhoto(), mIvUserBasicHeadIcon, new DisplayImageOptions.Builder().cloneFrom(Define.circularOptions).showStubImage(R.drawable.com_ic_defaultavatar_girl_2).showImageOnFail(R.drawable.com_ic_defaultavatar_girl_2).build());
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_girl_2);
            }
        }

        // The year text is set only when present, and visibility is not touched, so the line's
        // visibility comes from the layout or an earlier call.
        if(ManyUtils.isNotEmpty(entity.getSchoolYear())){
            mTvUserBasicDescYear.setText(mContext.getString(R.string.user_detail_year,entity.getSchoolYear()));
        }
    }

    /**
     * Fills the header from a UserDetailEntity; the background load starts first and ends
     * asynchronously while the fields below are set.
     */
    public void setUserDetail(UserDetailEntity entity) {
        //设置背景
        updateBackGround(entity.getBgImg());
        // The edit icon is hidden on this path, unlike setUserCenter, which shows it.
        mIvUserBasicDescEdit.setVisibility(GONE);
        mTvUserBasicDescname.setText(entity.getNameUser());
        mTvUserBasicHeadLevel.setText(mContext.getString(R.string.user_basic_head_level, entity.getGrade()));

        //年份
        if(!TextUtils.isEmpty(entity.getYear())) {
            mTvUserBasicDescYear.setText(mContext.getString(R.string.user_detail_year,entity.getYear()));
        }

        if (entity.getUserCertifyUrl().length() > 0) {
            mIvUserBasicImgLevel.setVisibility(VISIBLE);
            mImageLoader.displayImage(entity.getUserCertifyUrl(), mIvUserBasicImgLevel, Define.options);
        } else {
            mIvUserBasicImgLevel.setVisibility(GONE);
        }

        // A non-empty alias is formatted into the note line and shown; an empty one hides the
        // line.
        if (entity.getAliasAttention().length() > 0) {
            mIvUserBasicDescBeizu.setText(mContext.getString(R.string.user_detail_beizhu,entity.getAliasAttention()));
            mIvUserBasicDescBeizu.setVisibility(VISIBLE);
        } else {
            mIvUserBasicDescBeizu.setVisibility(GONE);
        }

        if (entity.getUsercertifyinfo().length() > 0) {
            mTvUserBasicDescVerify.setText(entity.getUsercertifyinfo());
            mTvUserBasicDescVerify.setVisibility(VISIBLE);
        } else {
            mTvUserBasicDescVerify.setVisibility(GONE);
        }

        if (entity.getNameDepartment().length() > 0) {
            mTvUserBasicDescSchool.setText(entity.getNameDepartment());
            mTvUserBasicDescSchool.setVisibility(VISIBLE);
        } else {
            mTvUserBasicDescSchool.setVisibility(GONE);
        }
        Log.v("ddd", "entity.getPhotoUser():"+entity.getPhotoUser());
        // Same sex-code mapping as setUserCenter, reading the avatar from getPhotoUser.
        if (entity.getCodeSex().equals("0")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_boy);
            if (entity.getPhotoUser().length() > 0) {
                mImageLoader.displayImage(entity.getPhotoUser(), mIvUserBasicHeadIcon, new DisplayImageOptions.Builder().cloneFrom(Define.circularOptions).showStubImage(R.drawable.com_ic_defaultavatar_boy_2).showImageOnFail(R.drawable.com_ic_defaultavatar_boy_2).build());
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_boy_2);
            }
        } else if (entity.getCodeSex().equals("1")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_boy);
            if (entity.getPhotoUser().length() > 0) {
                mImageLoader.displayImage(entity.getPhotoUser(), mIvUserBasicHeadIcon, new DisplayImageOptions.Builder().cloneFrom(Define.circularOptions).showStubImage(R.drawable.com_ic_defaultavatar_boy_2).showImageOnFail(R.drawable.com_ic_defaultavatar_boy_2).build());
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_boy_2);
            }
        } else if (entity.getCodeSex().equals("2")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_girl);
            if (entity.getPhotoUser().length() > 0) {
                mImageLoader.displayImage(entity.getPhotoUser(), mIvUserBasicHeadIcon, new DisplayImageOptions.Builder().cloneFrom(Define.circularOptions).showStubImage(R.drawable.com_ic_defaultavatar_girl_2).showImageOnFail(R.drawable.com_ic_defaultavatar_girl_2).build());
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_girl_2);
            }
        }

        //在线否, 在线时显示在线，不在线时显示上次活跃的时间
        if ("1".equals(entity.getIsOnline())) {
            // When getIsOnline is exactly "1", a fixed online label is shown; otherwise a
            // non-empty last-active string is shown, and if that is empty too the line is hidden.
            mIvUserBasicDescOnline.setText("在线");
            mIvUserBasicDescOnline.setVisibility(VISIBLE);
        } else if (entity.getOnlineTimeStr().length() > 0){
            mIvUserBasicDescOnline.setText(entity.getOnlineTimeStr());
            mIvUserBasicDescOnline.setVisibility(VISIBLE);
        } else {
            mIvUserBasicDescOnline.setVisibility(GONE);
        }
    }

    /**
     * 我自己的个人中心 事件监听
     * 有 基本信息 头像 等级 背景
     * @param onContentListener
     */
    public void setOnContentClickListener(OnContentListener onContentListener) {
        // Replaces any earlier listener and sends taps on the avatar, the info block, the
        // background and the level text to onClick.
        this.mOnContentListener = onContentListener;
        mIvUserBasicHeadIcon.setOnClickListener(this);
        mVgUserBasicDesc.setOnClickListener(this);
        mIvUserDefaultbackground.setOnClickListener(this);
        mTvUserBasicHeadLevel.setOnClickListener(this);
    }

    /**
     * 别人的个人中心 事件监听
     * 只有 头像
     * @param onContentListener
     */
    public void setOnDetailContentClickListener(OnContentListener onContentListener) {
        // Only the avatar is registered here, but any view registered by an earlier
        // setOnContentClickListener call still reaches onClick and the new listener.
        this.mOnContentListener = onContentListener;
        mIvUserBasicHeadIcon.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Dispatches by view id; with no listener set the tap is ignored, and the name and note
        // ids both lead to onUserUsernameClickChanged.
        switch (v.getId()) {
            case R.id.iv_user_basic_head_icon://头像
                if (mOnContentListener != null) {
                    mOnContentListener.onUserAvatarClickChanged();
                }
                break;
            case R.id.vg_user_basic_desc://基本信息
                if (mOnContentListener != null) {
                    mOnContentListener.onUserBasicClickChanged();
                }
                break;
            case R.id.iv_user_defaultbackground://顶部背景
                if (mOnContentListener != null) {
                    mOnContentListener.onUserBackGroundClickChanged();
                }
                break;
            case R.id.tv_user_basic_desc_name://姓名
                if (mOnContentListener != null) {
                    mOnContentListener.onUserUsernameClickChanged();
                }
                break;
            case R.id.iv_user_basic_desc_beizu://备注
                if (mOnContentListener != null) {
                    mOnContentListener.onUserUsernameClickChanged();
                }
                break;
        }
    }

    /**
     * Callbacks for taps forwarded from onClick, one per target kind.
     */
    public interface OnContentListener{
        void onUserBasicClickChanged();
        void onUserAvatarClickChanged();
        void onUserBackGroundClickChanged();
        void onUserUsernameClickChanged();
    }

}
