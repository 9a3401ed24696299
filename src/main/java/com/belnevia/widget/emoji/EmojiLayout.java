/*
 * Builds a paged panel of faces from the shared face list. The list is split into grid pages of
 * two rows of seven, and one indicator dot is added per page. The ViewPager shows the prebuilt
 * pages, a page change moves the selected dot, and tapping a cell reports that page's face to the
 * listener.
 */
package com.belnevia.widget.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnevia.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The face panel: pages of faces with a dot for each page; a tap reports the face.
 */
public class EmojiLayout extends LinearLayout {
	private static final int COLUMNS = 7;
	/**
	 * Fourteen faces per page. The 21 faces give pages 0-13 and 14-20, so there are two pages and
	 * two dots.
	 */
	private static final int PAGE_SIZE = COLUMNS * 2;

	public interface OnCorpusSelectedListener {
		void onCorpusSelected(Emoji emoji);
	}

	private OnCorpusSelectedListener mOnCorpusSelectedListener;
	private LinearLayout mDots;

	public EmojiLayout(Context context) {
		this(context, null);
	}

	public EmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.widget_emoji_container, this);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_contains);
		mDots = (LinearLayout) findViewById(R.id.ll_dots);

		List<Emoji> emojis = EmojiConversionUtil.getInstance(context).getEmojis();
		final List<View> pages = new ArrayList<View>();
		for (int start = 0; start < emojis.size(); start += PAGE_SIZE) {
			// subList keeps the last page short instead of failing: with 21 faces the second page
			// holds 7.
			pages.add(newPage(emojis.subList(start, Math.min(start + PAGE_SIZE, emojis.size()))));
			ImageView dot = new ImageView(context);
			dot.setPadding(4, 4, 4, 4);
			mDots.addView(dot);
		}
		// Pages are built up front, so instantiateItem re-adds the same view each time, and that
		// view is also the key isViewFromObject compares against.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the page from the pager is required before instantiateItem can add the
				// same view again later.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// Marks the first dot as selected, because no page change is reported for the page shown
		// at start.
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ImageView) mDots.getChildAt(i)).setImageResource(i == position ? R.drawable.widget_dot_select
					: R.drawable.widget_dot_normal);
		}
	}

	private GridView newPage(final List<Emoji> emojis) {
		GridView grid = new GridView(getContext());
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return emojis.size();
			}

			@Override
			public Emoji getItem(int position) {
				return emojis.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Grid cells are inflated only when there is no recycled view, and the drawable is
				// reset on every call.
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_emoji, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.iv_emoji)).setImageResource(getItem(position).getId());
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnCorpusSelectedListener != null) {
					// The list is this page's sublist, so position is counted within the page.
					mOnCorpusSelectedListener.onCorpusSelected(emojis.get(position));
				}
			}
		});
		return grid;
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mOnCorpusSelectedListener = listener;
	}
}
