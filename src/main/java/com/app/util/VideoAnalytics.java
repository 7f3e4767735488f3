/*
 * Sends playback and ad events to Firebase Analytics, each carrying a Bundle that describes the
 * asset. Every public log method builds that Bundle and passes an event name to sendEvent. Until
 * init has set the shared FirebaseAnalytics instance, sendEvent drops the event and only writes an
 * info log. init therefore has to run, with a Context, before any event is worth logging.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.TVPlayApplication;
import com.lanrorio.ContentAsset;
import com.google.firebase.analytics.FirebaseAnalytics;

import tv.freewheel.ad.interfaces.IConstants;

public class VideoAnalytics {
	private static final String TAG = "b";

	/**
	 * Null until init runs; shared by every logging method.
	 */
	private static FirebaseAnalytics analytics;

	public static void init(Context context) {
		analytics = FirebaseAnalytics.getInstance(context);
	}

	/**
	 * Any other time position class sends nothing; the ad start method below uses the same mapping
	 * with '_start' names.
	 */
	public static void logAdFinish(ContentAsset asset, IConstants.TimePositionClass timePositionClass) {
		if (timePositionClass == IConstants.TimePositionClass.PREROLL) {
			sendEvent("Preroll_finish", buildParams(asset));
		} else if (timePositionClass == IConstants.TimePositionClass.MIDROLL) {
			sendEvent("Midroll_finish", buildParams(asset));
		} else if (timePositionClass == IConstants.TimePositionClass.POSTROLL) {
			sendEvent("Postroll_finish", buildParams(asset));
		}
	}

	public static void logAdStart(ContentAsset asset, IConstants.TimePositionClass timePositionClass) {
		if (timePositionClass == IConstants.TimePositionClass.PREROLL) {
			sendEvent("Preroll_start", buildParams(asset));
		} else if (timePositionClass == IConstants.TimePositionClass.MIDROLL) {
			sendEvent("Midroll_start", buildParams(asset));
		} else if (timePositionClass == IConstants.TimePositionClass.POSTROLL) {
			sendEvent("Postroll_start", buildParams(asset));
		}
	}

	public static void logEnterFullscreen(ContentAsset asset) {
		sendEvent("Enter_Fullscreen", buildParams(asset));
	}

	/**
	 * Without init the event is not queued, only logged, so it is lost.
	 */
	private static void sendEvent(String eventName, Bundle params) {
		if (analytics !=  null) {
			Logger.logDebug(TAG, "Sending " + eventName + " event");
			analytics.logEvent(eventName, params);
		} else {
			Logger.logInfo(TAG, "Trying to send " + eventName + " event");
		}
	}

	public static void logExitFullscreen(ContentAsset asset) {
		sendEvent("Exit_Fullscreen", buildParams(asset));
	}

	/**
	 * midrollIdx 2 yields 'Midroll2_finish'; the format uses the default locale, which the
	 * suppression allows.
	 */
	@SuppressLint("DefaultLocale")
	public static void logMidrollFinish(ContentAsset asset, int midrollIdx) {
		sendEvent(String.format("Midroll%d_finish", midrollIdx), buildParams(asset));
	}

	@SuppressLint("DefaultLocale")
	public static void logMidrollStart(ContentAsset asset, int midrollIdx) {
		sendEvent(String.format("Midroll%d_start", midrollIdx), buildParams(asset));
	}

	public static void logPause(ContentAsset asset) {
		sendEvent("Pause", buildParams(asset));
	}

	public static void logPlay(ContentAsset asset) {
		sendEvent("Play", buildParams(asset));
	}

	public static void logShare(ContentAsset asset) {
		sendEvent("Share", buildParams(asset));
	}

	public static void logTotalStart(ContentAsset asset) {
		sendEvent("Total_Start", buildParams(asset));
	}

	/**
	 * percents 25 yields 'Video_Progress_25'; any int is accepted, and each distinct value becomes
	 * a separate event name.
	 */
	@SuppressLint("DefaultLocale")
	public static void logVideoProgress(ContentAsset asset, int percents) {
		sendEvent(String.format("Video_Progress_%d", percents), buildParams(asset));
	}

	public static void logStart(ContentAsset asset) {
		sendEvent("Start", buildParams(asset));
	}
	public static void logStop(ContentAsset asset) {
		sendEvent("Stop", buildParams(asset));
	}

	/**
	 * The asset, its video type and its title must be non-null. Category repeats the video type
	 * name, and Country holds whatever Preferences resolves as the interface language.
	 */
	private static Bundle buildParams(ContentAsset asset) {
		Bundle bundle = new Bundle();
		bundle.putString("PlaybackAssetID", asset.getIdAsString());
		bundle.putString("VideoType", asset.getVideoType().name());
		bundle.putString("VideoTitle", asset.getTitle().getName());
		bundle.putString("Category", asset.getVideoType().name());

		String countryCode = Preferences.resolveInterfaceLanguage(TVPlayApplication.getAppContext());
		bundle.putString("Country", countryCode);
		if (asset.getMetadata() != null) {
			if (asset.getMetadata().getPublishDate() != null) {
				bundle.putString("PublishDate", asset.getMetadata().getPublishDate());
			}
			// Season and episode are added whenever metadata exists, unlike the optional publish
			// date and format.
			bundle.putString("Season", String.valueOf(asset.getMetadata().getSeason()));
			bundle.putString("Episode", String.valueOf(asset.getMetadata().getEpisode()));
			if (asset.getMetadata().getFormat() != null) {
				bundle.putString("Format", asset.getMetadata().getFormat().name());
			}
		}
		return bundle;
	}

}
