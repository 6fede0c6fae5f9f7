package com.brimelia.tools.util.social.socialauth.android;

/**
 * SocialAuthListener can be implemented to receive callbacks
 * from SocialAuth after any third party data exchange call 
 * has been completed.
 */
public interface SocialAuthListener<T> {
	/**
	 * Called with the provider id and the call's result; onError is called instead on failure.
	 */
	public void onExecute(String providerId, T t);
	public void onError(SocialAuthError socialAuthError);	
}
