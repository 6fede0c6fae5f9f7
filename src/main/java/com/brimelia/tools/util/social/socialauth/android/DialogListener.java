package com.brimelia.tools.util.social.socialauth.android;

import android.os.Bundle;

/**
 * DialogListener can be implemented to receive call backs 
 * from SocialAuthDialog on successful user authorization and 
 * failures.
 *
 */
public interface DialogListener {
	/**
	 * onComplete receives the result bundle; onError, onCancel and onBack report the other
	 * outcomes.
	 */
	public void onComplete(Bundle values);
	public void onError(SocialAuthError error);
	public void onCancel();
	public void onBack();
}
