package com.belnevia.seu.activity.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area a paper plane flies across (see PaperPlane).
 */
public class FlyContainer extends FrameLayout {

	public FlyContainer(Context context) {
		super(context);
	}

	public FlyContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
