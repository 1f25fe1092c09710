/*
 * Activity that only passes onCreate to the base activity; it sets no layout and its setup hooks
 * do nothing.
 */
package com.brirobex.helper.ui.opera_mode;

import android.os.Bundle;

import com.brirobex.helper.ui.base.BaseFragmentActivity;

public class OperaModeController extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUpViews() {
	}

	@Override
	public void setUpData() {

	}

}
