package com.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

public class NetworkUtils {
	/**
	 * Checks whether a mobile network is connected
	 */
	public static boolean isMobileDataConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		int state = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Network[] networks = cm.getAllNetworks();
			for (int i = 0; i < networks.length; i++) {
				final NetworkInfo info = cm.getNetworkInfo(networks[i]);
				if (info == null) {
					continue;
				}
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					state = state | (info.isConnected() ? 2 : 0);
				}
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					state = state | (info.isConnected() ? 1 : 0);
				}
			}
		}
		return (state & 1) != 0;
	}

	/**
	 * Checks for network connection
	 * 
	 * @return true if network is connected
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		return isConnected;
	}

	/**
	 * Appends an HTTP style parameter to the URL in the form "&key=value", the value encoded
	 * 
	 * @param url
	 *            url to append to
	 * @param key
	 *            key of parameter
	 * @param value
	 *            value of parameter
	 */
	public static void appendParam(StringBuilder url, String key, String value) {
		url.append("&");
		url.append(key);
		url.append("=");
		url.append(Uri.encode(value));
	}

	/**
	 * Waits for network connection for limited number of times
	 */
	public static void waitForNetwork(Context context) {
		int tries = 25;
		while (!isNetworkConnected(context)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}

			if (tries-- <= 0) {
				break;
			}
		}
	}
}
