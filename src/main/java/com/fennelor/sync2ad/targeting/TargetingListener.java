package com.fennelor.sync2ad.targeting;

/**
 * Receives the outcome of a targeting request: either an error text or the parsed data.
 */
public interface TargetingListener {
	/**
	 * This method called if response from server with errors
	 * @param error error response
	 */
	void onTargetDataReceivedError(String error);
	/**
	 * This method called if response from server with data
	 * @param targetData form server
	 */
	void onTargetDataReceivedSuccess(TargetResponseData targetData);
}
