// Stand-in for the MNG ads SDK (com.mngads), which no registry serves: infeed load callbacks.
package com.mngads.listener;

import android.view.View;

public interface MNGInfeedListener {
	void infeedDidLoad(View view);

	void infeedDidFail(Exception adsException);
}
