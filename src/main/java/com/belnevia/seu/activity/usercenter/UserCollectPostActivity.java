package com.belnevia.seu.activity.usercenter;

import com.belnevia.seu.common.activity.UMActivity;

/**
 * The user's favourite posts. refresh asks it to reload after a favourite was removed elsewhere.
 */
public class UserCollectPostActivity extends UMActivity {
	public static boolean refresh = false;
}
