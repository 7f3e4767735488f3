/*
 * Reports whether a package name exactly matches the one hard-coded entry; the list is rebuilt on
 * every call.
 */
package com.app.util;

import java.util.ArrayList;
import java.util.List;

public class TrustedPackages {

	public static boolean isTrustedPackage(String packageName) {
		List<String> trustedPackages = new ArrayList<>();
		trustedPackages.add("com.mediaclass.tv");
		return trustedPackages.contains(packageName);
	}

}
