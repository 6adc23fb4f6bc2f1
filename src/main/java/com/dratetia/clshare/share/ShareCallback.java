/*
 * Receives the outcome of a share: success, an error code with a message, or a result Bundle.
 */
package com.dratetia.clshare.share;

import android.os.Bundle;

public interface ShareCallback {
	
	void onSuccess();
	
	void onError(int ecode, String error);
	
	void onResult(final Bundle result);
}
