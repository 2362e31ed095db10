/*
 * Shows a one-button screen that opens MQActivity and closes itself, but only the first time in
 * each process.
 */
package com.tellelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ly.sdk.LYSDK;
import com.ly.sdk.test.R;
import com.valnevia.sdk.MQActivity;

public class SPlaneActivity extends  Activity{
	/**
	 * Static and never reset in this code, so after the first showing every new instance forwards
	 * its intent to LYSDK and finishes at once.
	 */
	public static boolean isShowed = false;
	Button btn = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		if(isShowed){
			LYSDK.getInstance().onNewIntent(this.getIntent());
			finish();
			return;
		}
		isShowed = true;
		btn = this.findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(SPlaneActivity.this, MQActivity.class);  
				 startActivity(intent);
				 finish();
			}
		});
	}
	@Override
	protected void onNewIntent(Intent intent) {
		LYSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}
}
