package com.fennelor.sync2ad.targeting;

import android.os.Bundle;

public class TargetingManager {
	private Bundle targets;
	
	public TargetingManager(){
		super();
		 targets = new Bundle();
	}
	
	/**
	 * Method for destroy object
	 */
	public void destroy() {
		// The object cannot be used after destroy.
		targets.clear();
		targets = null;
	}
	
	
	/**
	 * Add string targeting variable
	 * @param key target key
	 * @param value target value
	 */
	public void addStringTarget(String key, String value) {
		// Empty values and a single space are not stored. The value must not be null.
		if (!value.isEmpty() && !" ".equals(value)) {
			targets.putString(key, value);
		}
	}

	/**
	 * Remove targeting variable by key
	 * @param key target key
	 */
	public void removeStringTarget(String key) {
		if (targets.containsKey(key)) {
			targets.remove(key);
		}
	}

	/**
	 * Get targeting variable by key
	 * @param key target key
	 * @return value
	 */
	public String getStringTarget(String key) {
		return targets.getString(key);
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder("");
		for (String key : targets.keySet()) {
			Object value = targets.get(key);
			// "&" goes only between pairs, e.g. a=1&b=2. Pair order follows the Bundle's key set.
			if (!ret.toString().isEmpty()) {
				ret.append("&");
			}
			ret.append(key).append("=").append(value);
		}
		return ret.toString();
	}
}
