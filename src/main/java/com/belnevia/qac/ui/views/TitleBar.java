/*
 * Provides a title bar with a title text and left (back) and right (go) action buttons, inflated
 * into this LinearLayout. initLayout reads the mode, title and both button icons from styled
 * attributes and applies them through setMode, setTitleName and the image views. Visibility and
 * clicks belong to the wrapper view around each icon, while images and margins are set on the
 * inner ImageViews. onClick forwards taps on the wrappers to the OnActionChangedListener.
 */
package com.belnevia.qac.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.qac.R;

/**
 * leftAction --> action_back 默认的leftAction为返回键 rightAction --> action_go
 * 默认的rightAction为前进键
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	// 标题名字
	private TextView mTitleName;

	// 左边的动作
	private ImageView mActionBack;
	private ImageView mActionGo;
	private View mActionBackWrapper;
	private View mActionGoWrapper;

	private OnActionChangedListener mActionChangedListener;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		// Kept so that setTitleName(int) can resolve string resources later.
		mContext = context;

		LayoutInflater factory = LayoutInflater.from(context);
		// Inflating with this as the parent attaches the layout's children directly to the bar, so
		// the findViewById calls below can find them.
		factory.inflate(R.layout.qac_title_bar, this);
		mActionBack = (ImageView) findViewById(R.id.action_back);
		mActionGo = (ImageView) findViewById(R.id.action_go);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mActionGoWrapper = findViewById(R.id.action_go_wrapper);
		mActionBackWrapper = findViewById(R.id.action_back_wrapper);

		// Listening on the wrappers rather than the icons makes the whole wrapper area tappable.
		// onClick tells the two wrappers apart by id.
		mActionBackWrapper.setOnClickListener(this);
		mActionGoWrapper.setOnClickListener(this);

		// The default style attribute qacAppStyle lets a theme supply these values when the XML
		// tag does not.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar, R.attr.qacAppStyle, 0);

		// 属性顺序：mode、titleName、左边图标、右边图标
		final int mode = a.getInt(0, 0);
		// A missing mode attribute gives 0, which hides the title and both buttons.
		Log.v("TitleBar", "mode = " + mode);
		setMode(mode);

		String titleName = a.getString(1);
		// An empty or missing title leaves whatever text the layout defines.
		if (!TextUtils.isEmpty(titleName)) {
			setTitleName(titleName);
		}

		Drawable leftActionImg = a.getDrawable(2);
		// A missing icon attribute keeps the image the layout already has, and the same applies to
		// the right icon below.
		if (null != leftActionImg) {
			mActionBack.setImageDrawable(leftActionImg);
		}
		Log.v("TitleBar", "leftActionImg = " + leftActionImg);
		
		Drawable rightActionImg = a.getDrawable(3);
		Log.v("TitleBar", "rightActionImg = " + rightActionImg);

		if (null != rightActionImg) {
			mActionGo.setImageDrawable(rightActionImg);
		}

		a.recycle();

	}

	/**
	 * 初始标题状态
	 * 
	 * @param mode 位标志：1 标题，2 左边按钮，4 右边按钮
	 */
	public void setMode(int mode) {
		// 隐藏标题
		if ((mode & 1) == 0) {
			// INVISIBLE rather than GONE keeps each element's space, so the others do not shift.
			// For example, mode 3 shows the title and back button and hides the go button.
			mTitleName.setVisibility(View.INVISIBLE);
		} else {
			mTitleName.setVisibility(View.VISIBLE);
		}

		// 隐藏返回键
		if ((mode & 2) == 0) {
			mActionBackWrapper.setVisibility(View.INVISIBLE);
		} else {
			mActionBackWrapper.setVisibility(View.VISIBLE);
		}

		// 隐藏前进键
		if ((mode & 4) == 0) {
			mActionGoWrapper.setVisibility(View.INVISIBLE);
		} else {
			mActionGoWrapper.setVisibility(View.VISIBLE);
		}
	}

	// 设置标题名字
	public void setTitleName(int titleNameRes) {
		// Resolved through the context captured in initLayout.
		setTitleName(mContext.getString(titleNameRes));
	}

	// 设置标题名字
	public void setTitleName(String titleName) {
		mTitleName.setText(titleName);
	}

	/**
	 * 设置左边的按钮的图标
	 * 
	 * @param imageRes
	 */
	public void setLeftActionImage(int imageRes) {
		mActionBack.setImageResource(imageRes);
	}

	/**
	 * 设置右边的按钮的图标
	 * 
	 * @param imageRes
	 */
	public void setRightActionImage(int imageRes) {
		mActionGo.setImageResource(imageRes);
	}

	/**
	 * 设置左边图标的可见性
	 * 
	 * @param visible
	 */
	public void setLeftActionVisibility(int visible) {
		// Takes a View visibility constant and applies it to the wrapper, so the tap area hides
		// with the icon.
		mActionBackWrapper.setVisibility(visible);
	}

	/**
	 * 设置右边图标的可见性
	 * 
	 * @param visible
	 */
	public void setRightActionVisibility(int visible) {
		mActionGoWrapper.setVisibility(visible);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps on either wrapper are ignored.
		if (v.getId() == R.id.action_back_wrapper) {
			if (mActionChangedListener != null) {
				mActionChangedListener.onLeftActionChanged();
			}
		} else if (v.getId() == R.id.action_go_wrapper) {
			if (mActionChangedListener != null) {
				mActionChangedListener.onRightActionChanged();
			}
		}
	}

	public interface OnActionChangedListener {
		// 左边的按钮被点中了
		public void onLeftActionChanged();

		// 右边的按钮被点中了
		public void onRightActionChanged();
	}

	/**
	 * 左右两边行为的改变，
	 * 
	 */
	public void setOnActionChangedListener(
			OnActionChangedListener onActionChangedListener) {
		mActionChangedListener = onActionChangedListener;
	}

	/**
	 * 设置右边图片的间距
	 */
	public void setRightActionImageExtraMarginRight(int dimen) {
		// The cast requires the go icon's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mActionGo
				.getLayoutParams();
		// dimen is a dimension resource id converted to pixels. It replaces the right margin
		// rather than adding to it.
		lParams.rightMargin = getResources().getDimensionPixelSize(dimen);
		mActionGo.setLayoutParams(lParams);
	}

}
