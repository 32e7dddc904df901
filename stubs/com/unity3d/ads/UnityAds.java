// Stand-in for the Unity Ads SDK: no network and no video ad. It never has an ad ready, so the
// game falls back on its interstitial.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public final class UnityAds {
	public enum FinishState {
	}

	public enum UnityAdsError {
	}

	private UnityAds() {
	}

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		Log.i("UnityAds", "initialize (stand-in) " + gameId);
	}

	/**
	 * Always false here; in Unity Ads it turns true once an ad is ready.
	 */
	public static boolean isReady() {
		return false;
	}

	public static void show(Activity activity) {
	}
}
