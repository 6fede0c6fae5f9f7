/*
 * Carries an authorization failure message together with the exception that caused it.
 */
package com.brimelia.tools.util.social.socialauth.android;

import android.util.Log;

public class SocialAuthError extends Throwable {

	private static final long serialVersionUID = 1L;
	private final Exception innerException;

	public SocialAuthError(String detailMessage, Exception innerException) {
		super(detailMessage);
		this.innerException = innerException;
		// innerException must not be null, because its toString is called here.
		Log.d("SocialAuthError", innerException.toString());
	}

	public Exception getInnerException() {
		return innerException;
	}

}
