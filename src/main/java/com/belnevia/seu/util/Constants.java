/*
 * Static values shared by every screen, plus small helpers that show toasts or a list dialog. The
 * screen list and the flags live in static fields for as long as the process does.
 */
package com.belnevia.seu.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belnevia.seu.activity.registerAndlogin.IAdapter;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	/** The app's open screens. */
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static boolean refreshCircleHomePage = false;
	public static int COLLECT_NO = 0;
	public static String USERSEX = "";

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/** A short toast in the middle of the screen. */
	public static void showCommentToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** A dialog listing the adapter's rows. */
	public static Dialog getInstituteDialog(Context context, AdapterView.OnItemClickListener listener,
			IAdapter adapter) {
		// Returned without being shown: the caller calls show and dismisses the dialog itself, for
		// example from the listener.
		Dialog dialog = new Dialog(context);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		dialog.setContentView(listView);
		return dialog;
	}
}
