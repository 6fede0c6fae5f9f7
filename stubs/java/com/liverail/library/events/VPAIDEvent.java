// Stand-in for LiveRail's VPAID SDK (com.liverail.library), which no registry serves: an ad event,
// named by its VPAID type (AdLoaded, AdImpression, AdVideoComplete, AdStopped, AdError).
package com.liverail.library.events;

public class VPAIDEvent {
	private final String mType;

	public VPAIDEvent(String type) {
		mType = type;
	}

	public String getType() {
		return mType;
	}
}
