/*
 * Callback through which a finished request hands back its raw answer text together with the
 * request code it was started with.
 */
package com.lorvavo;

public interface OnNewsReceivedListener {

	void onResponseReceived(int requestType, String json);

}
