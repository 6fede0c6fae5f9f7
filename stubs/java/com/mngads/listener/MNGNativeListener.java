// Stand-in for the MNG ads SDK (com.mngads), which no registry serves: native ad load callbacks.
package com.mngads.listener;

import com.mngads.MNGNativeObject;

public interface MNGNativeListener {
	void nativeObjectDidLoad(MNGNativeObject mngNativeObject);

	void nativeObjectDidFail(Exception adsException);
}
