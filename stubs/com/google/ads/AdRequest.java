// Stand-in for the ad library's AdRequest: the ad service is not rebuilt here.
package com.google.ads;

public class AdRequest {
}
