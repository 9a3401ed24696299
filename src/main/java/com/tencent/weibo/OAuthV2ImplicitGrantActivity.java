/*
 * Activity that adds no members and takes all behaviour from UMActivity.
 */
package com.tencent.weibo;

import com.belnevia.seu.common.activity.UMActivity;

public class OAuthV2ImplicitGrantActivity extends UMActivity {
}
