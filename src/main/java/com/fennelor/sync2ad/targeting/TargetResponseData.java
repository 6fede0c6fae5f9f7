/*
 * Gson fills the two arrays from the response's "cids" and "errors" JSON keys.
 */
package com.fennelor.sync2ad.targeting;

import com.google.gson.annotations.SerializedName;
import com.fennelor.sync2ad.error.BaseError;

public class TargetResponseData {
	
	@SerializedName("cids")
	public String campaignIds[];
	
	@SerializedName("errors")
	public BaseError errors[];

}
