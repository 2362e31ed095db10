package com.valnevia.sdk.crop;

/**
 * Receives the crop result as JSON, e.g. {"result":"success","message":""}.
 */
public interface CropListener {
	void OnResultListener(String jsonData);
}
