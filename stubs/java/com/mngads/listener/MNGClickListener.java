// Stand-in for the MNG ads SDK (com.mngads), which no registry serves: ad click callback.
package com.mngads.listener;

public interface MNGClickListener {
	void onAdClicked();
}
