/*
 * Resolves language and country values, mostly from string resources and Preferences. applyLocale
 * sets the JVM default Locale. On Android N and later it also returns a Context whose
 * configuration carries that locale and its layout direction; on older versions it returns the
 * context unchanged. The language_off resource value is treated as a request to use the
 * country_locale resource instead. The language getters all return the interface language, and the
 * language key returns the country code.
 */
package com.app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.elviren.tv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleHelper {

	public static Context applyLocale(Context context, String language) {

		// A null language leaves both the context and the default Locale untouched.
		if (language == null) {
			return context;
		}

		// Matches the localized "off" entry that getLanguageOptions puts first in its list.
		if (language.equals(context.getString(R.string.language_off))) {
			language = getCountryLocale(context);
		}

		// The string is taken as a language code, which Locale lowercases; for example, "ES"
		// becomes language "es".
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		// The default Locale has already changed on every version; only N and later also get a new
		// configuration context.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return createLocaleContext(context, locale);
		} else {
			return context;
		}
	}

	@TargetApi(Build.VERSION_CODES.N)
	private static Context createLocaleContext(Context context, Locale locale) {
		Resources resources = context.getResources();
		Configuration configuration = new Configuration(resources.getConfiguration());

		Locale appLocale = locale;

		Locale.setDefault(appLocale);
		configuration.setLocale(appLocale);
		configuration.setLayoutDirection(appLocale);
		// The passed context is not modified; only the returned context carries the new locale.
		Context updatedContext = context.createConfigurationContext(configuration);
		return updatedContext;
	}

	public static String getCountryCode(Context context) {
		return context.getString(R.string.country_code);
	}

	/**
	 * The list always holds ES then EN, preceded by the localized "off" entry when
	 * enableOffLanguage is true.
	 */
	public static List<String> getLanguageOptions(boolean enableOffLanguage, Context context) {
		List<String> languageList = new ArrayList<>();

		if (enableOffLanguage) {
			languageList.add(context.getString(R.string.language_off));
		}

		languageList.add("ES");
		languageList.add("EN");

		return languageList;
	}

	public static String getMobilePhoneCode(Context context) {
		return context.getString(R.string.mobile_phone_code);
	}

	/**
	 * Gives LT 1, LV 2 and EE 3; any other country_code resource value gives 0.
	 */
	public static int getCountryCodeIndex(Context context) {
		switch (context.getString(R.string.country_code)) {
			case "LT":
				return 1;
			case "LV":
				return 2;
			case "EE":
				return 3;
			default:
				return 0;
		}
	}

	/**
	 * Returns the interface language as resolved by Preferences; for example, a stored "EN" gives
	 * "EN".
	 */
	public static String getCurrentCountryCode() {
		if (!Preferences.getInterfaceLanguage().equals("EE")) {
			return Preferences.getInterfaceLanguage();
		}
		return "EE";
	}

	/**
	 * Key of asset translations: the current interface language.
	 */
	public static String getLanguageCode() {
		return getCurrentCountryCode();
	}

	public static String getLanguage() {
		return getCurrentCountryCode();
	}

	/**
	 * Key of carousel element titles: the country code.
	 */
	public static String getLanguageKey(Context context) {
		return getCountryCode(context);
	}

	public static String getCountryLocale(Context context) {
		return context.getString(R.string.country_locale);
	}
}
