// Stand-in for the MNG ads SDK (com.mngads), which no registry serves: the native ad handed to
// MNGNativeListener.nativeObjectDidLoad. The project only passes it along.
package com.mngads;

public class MNGNativeObject {
}
