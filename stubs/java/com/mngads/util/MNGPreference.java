// Stand-in for the MNG ads SDK (com.mngads), which no registry serves: targeting preferences for a
// load. The project only creates it and passes it on, so it carries nothing.
package com.mngads.util;

public class MNGPreference {
	public MNGPreference() {
	}
}
