/*
 * Starts MainGroupActivity and finishes at once, so Back from the main screen does not come back
 * here.
 */
package com.norbebex.gxgqjd.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：打开 MainGroupActivity
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainGroupActivity.class));
		finish();
	}
}
