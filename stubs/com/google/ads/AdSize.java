// Stand-in for the ad library's AdSize: the ad service is not rebuilt here.
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
