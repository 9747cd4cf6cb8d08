package com.belneren.d;

/**
 * Callback that receives the text read by PlaylistReaderTask, or null.
 */
public interface PlaylistResultListener {
	void onResult(String result);
}
