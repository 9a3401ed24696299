/*
 * Holder with a single TextView field, atName, for use by code in this package.
 */
package com.belnevia.seu.activity.activities;

import android.widget.TextView;

class MyView2 {
	TextView atName;
}
