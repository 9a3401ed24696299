/*
 * Selectable tag tile that inflates its own layout into itself and toggles its TagBean's selected
 * flag when the background image is tapped. setModel binds the tag and the list it belongs to.
 * That list goes to TagService.getSelectedNum, so a new selection is refused once two tags are
 * selected, while deselecting is always allowed. After each accepted toggle the image state and
 * text colour are updated, and the listener, if set, gets the new selected count.
 */
package com.belnevia.qac.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevia.qac.R;
import com.belnevia.qac.beans.TagBean;
import com.belnevia.qac.logic.TagService;

import java.util.List;

public class QacTagItemView extends FrameLayout {
	private TextView mNameTextView;
	private ImageView mBgImageView;

	private TagBean mTagBean;
	private OnItemSelectedListener onItemClickListener;
	private List<TagBean> mTagBeanList;

	public QacTagItemView(Context context) {
		this(context, null);
	}

	public QacTagItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QacTagItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflates its own content here, so the view works when created in code. A view from XML
		// has attrs, and the inflater calls onFinishInflate itself.
		if (attrs == null) {
			// Runs the inflate-and-find step directly for views created in code, since no inflater
			// calls it then.
			onFinishInflate();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Attaching to this makes the layout this FrameLayout's children. It is done here rather
		// than in the constructor so views from XML get it as well.
		LayoutInflater.from(getContext()).inflate(R.layout.qac_tags_grid_item,
				this);

		mNameTextView = (TextView) findViewById(R.id.name_text_view);
		mBgImageView = (ImageView) findViewById(R.id.bg_image_view);

		mBgImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Needs setModel first; mTagBean and mTagBeanList stay null until then.
				int selectedNum = TagService.getInstance(getContext())
						.getSelectedNum(mTagBeanList);
				// Example: with 2 tags already selected, tapping an unselected tag shows the toast
				// and returns without calling the listener. Tapping one of the two selected tags
				// deselects it and reports 1.
				if (mTagBean.isSelected() || selectedNum < 2) {
					mTagBean.setSelected(!mTagBean.isSelected());
					mBgImageView.setSelected(mTagBean.isSelected());
					setTextColor();
				} else {
					Toast.makeText(getContext(), R.string.qac_tags_toast_most,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Selected item
				if (onItemClickListener != null) {
					// The count is taken again after the toggle, so it reflects the new state.
					onItemClickListener.onSelected(
							view,
							TagService.getInstance(getContext())
									.getSelectedNum(mTagBeanList));
				}
			}
		});
	}

	/**
	 * Bind model for view.
	 * 
	 * @param tagBean
	 *            TagBean, view bind to.
	 * @param tagBeanList
	 *            TagBean lists.
	 */
	public void setModel(TagBean tagBean, List<TagBean> tagBeanList) {
		mTagBean = tagBean;
		mTagBeanList = tagBeanList;
		bindView();
	}

	/**
	 * This view info set.
	 */
	private void bindView() {
		Log.d("QacTagItemView", "bindView:" + mTagBean.getId() + " "
				+ mTagBean.isSelected());
		mNameTextView.setText(mTagBean.getName());
		setTextColor();
		setBgImageView();
	}

	private void setBgImageView() {
		// Selected state is set together with the background image on every bind, so a reused view
		// shows the current tag's state.
		mBgImageView.setSelected(mTagBean.isSelected());
		mBgImageView.setImageResource(mTagBean.getBgRes());
	}

	private void setTextColor() {
		if (mTagBean.isSelected()) {
			mNameTextView.setTextColor(mTagBean.getSelectedColorRes());
		} else {
			mNameTextView.setTextColor(mTagBean.getColorRes());
		}
	}

	public void setOnItemClickListener(OnItemSelectedListener listener) {
		onItemClickListener = listener;
	}

	public interface OnItemSelectedListener {
		void onSelected(View v, int selectedNum);
	}
}
