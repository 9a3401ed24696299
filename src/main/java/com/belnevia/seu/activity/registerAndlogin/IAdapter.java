/*
 * Adapter over a fixed ten rows, where row p stands for the current calendar year minus p: if the
 * year is Y, row 0 is Y and row 9 is Y-9. Rows are computed rather than stored, since getItem and
 * getView call currentYear each time, and every button gets the same click listener, which must
 * tell the rows apart from the clicked view.
 */
package com.belnevia.seu.activity.registerAndlogin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.Calendar;

/**
 * The school years to pick from, this year first: one radio button "<year>年" a row, each click
 * going to the listener given.
 */
public class IAdapter extends BaseAdapter {
	private static final int YEARS = 10;
	private final Context context;
	private final View.OnClickListener listener;

	public IAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public int currentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	@Override
	public int getCount() {
		return YEARS;
	}

	@Override
	public Object getItem(int position) {
		return currentYear() - position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioButton rb = convertView != null ? (RadioButton) convertView : new RadioButton(context);
		rb.setText((currentYear() - position) + "年");
		rb.setOnClickListener(listener);
		return rb;
	}
}
