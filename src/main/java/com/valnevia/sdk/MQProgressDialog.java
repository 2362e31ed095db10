/*
 * A ProgressDialog in the device-default light theme that also holds a tips string and an auto
 * flag for callers to set and read back; the dialog itself does nothing with either.
 */
package com.valnevia.sdk;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 菊花自定义.
 */
class MQProgressDialog extends ProgressDialog
{
    private boolean mAutoFlag = false;
	//tips
	private String mTips;
	
	public boolean getAutoFlag() { return mAutoFlag; }
	public String getTips() { return mTips; }
	public void setAutoFlag(boolean flag) { this.mAutoFlag = flag; }
	public void setTips(String tips) { this.mTips = tips; }
    
    public MQProgressDialog(Context context)
    {
		super(context, THEME_DEVICE_DEFAULT_LIGHT);
    }
}
