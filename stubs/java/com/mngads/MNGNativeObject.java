// Stand-in for the MNG ads SDK (com.mngads), which no registry serves: the native ad handed to
// MNGNativeListener.nativeObjectDidLoad. The project only passes it along, so it holds just the
// placement it was loaded for.
package com.mngads;

public class MNGNativeObject {
	final String mPlacementId;

	MNGNativeObject(String placementId) {
		mPlacementId = placementId;
	}
}
