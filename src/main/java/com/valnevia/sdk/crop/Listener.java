package com.valnevia.sdk.crop;

import com.valnevia.sdk.MQHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the listener of the crop in progress and reports its result to it.
 */
public class Listener {
	public static CropListener cropListener;

	/**
	 * result is "success" or "error". May be called from any thread.
	 */
	public static void CropListenerResult(String result) {
		CropListener listener = cropListener;
		if (listener == null) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put(MQHelper.RESULT, result);
			json.put(MQHelper.MESSAGE, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.OnResultListener(json.toString());
	}
}
