/*
 * Builds Google Mobile Ads requests and creates interstitial and banner ads whose listeners retry
 * a failed load. Each factory starts the first load before attaching its listener, and each
 * listener keeps its own counter, so one ad object is reloaded at most three times after failures.
 * The static flag NOT_NEED_TO_LOAD_ADD is read only by the plain interstitial's listener, at
 * failure time; the auto-showing interstitial instead stops once its Activity is finishing.
 */
package hit.widgets;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import hit.util.DebugLog;

public class AdHelper {
	/**
	 * Retry cap per ad object: with the counter starting at 0, failures one to three each trigger
	 * a reload and the fourth is ignored.
	 */
	private static final int MAX_LOAD_COUNT = 3;

	/**
	 * Checked on each failure by loadAdFull's listener; while true, failures are logged and
	 * neither retried nor counted.
	 */
	public static boolean NOT_NEED_TO_LOAD_ADD = false;

	private AdHelper() {
	}

	/**
	 * Builds a fresh request on every call, registering the listed devices as test devices so they
	 * receive test ads.
	 */
	public static AdRequest genAdRequest() {
		AdRequest.Builder build = new AdRequest.Builder();
		build.addTestDevice("9C5E7DA2D9FF13C96B8C2BC3659EF6BC")
				.addTestDevice("9C5E7DA2D9FF13C96B8C2BC3659EF6BC")
				.addTestDevice("D80C394745BDFB50D83B31641734CDC0")
				.addTestDevice("40A2D4EF3E6249CD6A3D14FF02383FA9")
				.addTestDevice("A642F954F06237F234EF57FBE6FF8BE6")
				.addTestDevice("65A4500A3820FAAF81D8D3CE841E8CA8");
		return build.build();
	}

	/**
	 * Returns the interstitial without showing it; the caller decides when to check isLoaded and
	 * call show.
	 */
	public static InterstitialAd loadAdFull(Context context, String adID) {
		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(adID);
		interstitialAd.loadAd(genAdRequest());
		interstitialAd.setAdListener(new AdListener() {
			// Counts only the failures seen while retrying was allowed.
			int countFull = 0;

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (NOT_NEED_TO_LOAD_ADD) {
					DebugLog.i("not need to load adv");
				} else {
					if (countFull < MAX_LOAD_COUNT) {
						interstitialAd.loadAd(genAdRequest());
					}
					countFull++;
				}
			}
		});
		return interstitialAd;
	}

	/**
	 * Same retry scheme, but the ad is shown as soon as it loads unless the Context is an Activity
	 * that is finishing.
	 */
	public static InterstitialAd loadAdFullAndShow(final Context context, String adID) {
		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(adID);
		interstitialAd.loadAd(genAdRequest());
		interstitialAd.setAdListener(new AdListener() {
			int countFull = 0;

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A null context or a finishing Activity ends retries without counting the
				// failure.
				if (context == null || (context instanceof Activity && (Activity.class.cast(context)).isFinishing())) {
					DebugLog.i("not need to load adv");
				} else {
					if (countFull < MAX_LOAD_COUNT && interstitialAd != null) {
						interstitialAd.loadAd(genAdRequest());
					}
					countFull++;
				}
			}

			@Override
			public void onAdLoaded() {
				if (context != null && context instanceof Activity && (Activity.class.cast(context)).isFinishing()) {
				} else {
					// The isLoaded check keeps show from running on an ad that is not ready.
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}
			}
		});
		return interstitialAd;
	}

	/**
	 * Returns the standard-size banner without attaching it to any layout.
	 */
	public static AdView loadAdBanner(Context context, String adID) {
		final AdView adView = new AdView(context);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(adID);
		adView.loadAd(genAdRequest());
		adView.setAdListener(new AdListener() {
			int countFull = 0;

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (countFull < MAX_LOAD_COUNT && adView != null) {
					adView.loadAd(genAdRequest());
				}
				countFull++;
			}
		});
		return adView;
	}

	/**
	 * Variant for an existing banner whose size and unit ID are already set; it loads once and
	 * retries up to three times.
	 */
	public static void loadAdBanner(final AdView adView) {
		adView.loadAd(AdHelper.genAdRequest());
		adView.setAdListener(new AdListener() {
			int countFull = 0;

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (countFull < MAX_LOAD_COUNT && adView != null) {
					adView.loadAd(AdHelper.genAdRequest());
				}
				countFull++;
			}
		});
	}
}
