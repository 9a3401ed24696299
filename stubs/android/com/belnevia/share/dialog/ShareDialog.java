/* Stand-in for the share module's ShareDialog: one button per third party, reporting the pick. */
package com.belnevia.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnevia.share.listener.OnShareSelectedListener;
import com.belnevia.share.thirdparty.ThirdParty;

public class ShareDialog extends Dialog {
	private OnShareSelectedListener listener;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setOnShareSelectedListener(OnShareSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		for (final ThirdParty tp : ThirdParty.values()) {
			Button b = new Button(getContext());
			b.setText(tp.name());
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onShareSelected(tp);
					}
				}
			});
			layout.addView(b);
		}
		setContentView(layout);
	}
}
