/*
 * A dialog without a title that wraps a ListView. setArray fills the list from a string-array
 * resource using the platform's one-line item layout, and the dialog itself handles the taps.
 */
package com.belnevia.qac.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Dialog listing the items of a string array; a tap reports the item's position and closes it.
 */
public class MenuDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface OnMenuClick {
		/**
		 * position is the zero-based index into the string array.
		 */
		void onMenuClickChanged(MenuDialog dialog, int position);
	}

	private ListView mListView;

	private OnMenuClick mOnMenuClick;

	public MenuDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mListView = new ListView(context);
		mListView.setOnItemClickListener(this);
		setContentView(mListView);
	}

	public void setArray(int arrayRes) {
		mListView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, getContext().getResources().getStringArray(arrayRes)));
	}

	public void setOnMenuClick(OnMenuClick onMenuClick) {
		mOnMenuClick = onMenuClick;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog closes before the callback runs. With no listener set, a tap only closes the
		// dialog.
		dismiss();
		if (mOnMenuClick != null) {
			mOnMenuClick.onMenuClickChanged(this, position);
		}
	}
}
