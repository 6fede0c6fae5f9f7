// Stand-in for the MNG ads SDK (com.mngads), which no registry serves: the standard ad sizes, in dp.
package com.mngads.util;

public class MNGAdSize {
	public static final MNGFrame MNG_DYNAMIC_BANNER = new MNGFrame(320, 50);
	public static final MNGFrame MNG_DYNAMIC_LEADERBOARD = new MNGFrame(728, 90);
	public static final MNGFrame MNG_MEDIUM_RECTANGLE = new MNGFrame(300, 250);

	private MNGAdSize() {
	}
}
