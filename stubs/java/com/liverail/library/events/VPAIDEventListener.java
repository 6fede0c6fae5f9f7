// Stand-in for LiveRail's VPAID SDK (com.liverail.library), which no registry serves: the callback
// of an ad event.
package com.liverail.library.events;

public interface VPAIDEventListener {
	void onEvent(VPAIDEvent event);
}
