package com.belnevia.seu.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnevia.seu.R;

/**
 * A dialog of up to eight stacked buttons at the bottom of the screen. Callers set each button's
 * text and listener and hide the ones they don't use.
 */
public class CommonDialog extends Dialog {
	public Button button1, button2, button3, button4, button5, button6, button7, button8;

	public CommonDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.common_more_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		button1 = (Button) findViewById(R.id.common_dialog_button1);
		button2 = (Button) findViewById(R.id.common_dialog_button2);
		button3 = (Button) findViewById(R.id.common_dialog_button3);
		button4 = (Button) findViewById(R.id.common_dialog_button4);
		button5 = (Button) findViewById(R.id.common_dialog_button5);
		button6 = (Button) findViewById(R.id.common_dialog_button6);
		button7 = (Button) findViewById(R.id.common_dialog_button7);
		button8 = (Button) findViewById(R.id.common_dialog_button8);
	}
}
