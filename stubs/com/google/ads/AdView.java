// Stand-in for the ad library's AdView: the ad service is not rebuilt here.
// loadAd shows the ad unit id as the banner's text; destroy clears it.
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		setText(adUnitId);
	}

	public void destroy() {
		setText(null);
	}
}
