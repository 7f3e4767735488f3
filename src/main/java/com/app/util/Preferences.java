/*
 * Reads and writes user settings in one private SharedPreferences file named by Keys.SHARED_PREFS,
 * reached through a static Application reference. setApplication must run before any other method
 * except resolveInterfaceLanguage, which takes its own Context; until then the null field makes
 * calls throw. Writes use apply(), which queues the disk write in the background, while reads
 * through the same SharedPreferences see the new value at once. Missing values fall back to
 * Defaults or, for the audio and subtitle languages, to the country_code resource.
 */
package com.app.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.Pair;

import java.util.UUID;

public class Preferences {

	/**
	 * Set once at startup; every method except resolveInterfaceLanguage dereferences it.
	 */
	private static Application application;

	/**
	 * Sets application that is used in whole lifecycle of the application
	 */
	public static void setApplication(Application application) {
		Preferences.application = application;
	}

	/**
	 * Sets whether mobile data is enabled
	 */
	public static void setMobileDataEnabled(boolean enabled) {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The flag is stored inverted: setMobileDataEnabled(true) writes
		// disable_mobile_data=false.
		editor.putBoolean(Keys.PREFS_DISABLE_MOBILE_DATA, !enabled);
		editor.apply();
	}

	/**
	 * Checks if mobile data is disabled
	 */
	public static boolean isMobileDataDisabled() {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		// Defaults to false, so mobile data counts as enabled until the user changes it.
		return sharedPreferences.getBoolean(Keys.PREFS_DISABLE_MOBILE_DATA, Defaults.PREFS_DISABLE_MOBILE_DATA);
	}

	/**
	 * Gets currently set audio language
	 */
	public static String getAudioLanguage() {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		// When no audio language is stored, the country_code resource is returned instead.
		return sharedPreferences.getString(Keys.PREFS_AUDIO_LANGUAGE, LocaleHelper.getCountryCode(application));
	}

	/**
	 * Gets saved auto-provision token
	 */
	public static String getAutoProvisionToken() {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		// Null when no token was ever saved or after clearCredentials removed it.
		return sharedPreferences.getString(Keys.PREFS_AUTO_PROVISION_TOKEN, null);
	}

	/**
	 * Gets saved credentials
	 */
	public static Pair<String, String> getCredentials() {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		// Either half of the pair can be null; this class writes only the email key, and only in
		// saveCredentials.
		String email = sharedPreferences.getString(Keys.PREFS_EMAIL, null);
		String password = sharedPreferences.getString(Keys.PREFS_PASSWORD, null);
		return new Pair<>(email, password);
	}

	/**
	 * Gets interface language
	 */
	public static String getInterfaceLanguage() {
		//this doesn't need to be called with a context
		return resolveInterfaceLanguage(application);
	}
	//make a method so that it can be called with a context
	public static String resolveInterfaceLanguage(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		// The "" default separates "never chosen" from any stored choice.
		String langSelected = sharedPreferences.getString(Keys.PREFS_INTERFACE_LANGUAGE, "");
		//only relevant if the user hasn't selected a language manually
		if (langSelected.length() == 0) {
			Configuration config = context.getResources().getConfiguration();
			// Below Android N, or when the locale list is empty, control falls through to the
			// stored value or the "ES" default.
			if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				LocaleList localeList = config.getLocales();
				// Uses the first system locale: es-ES gives "ES" and en-US gives "EN".
				if (localeList != null && localeList.size() > 0) {
					//use the language of the first system locale
					return localeList.get(0).getLanguage().toUpperCase();
				}
			}
		}
		//return the manually selected language or the default
		return sharedPreferences.getString(Keys.PREFS_INTERFACE_LANGUAGE, Defaults.PREFS_INTERFACE_LANGUAGE);
	}

	/**
	 * Gets subtitle language
	 */
	public static String getSubtitleLanguage() {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		return sharedPreferences.getString(Keys.PREFS_SUBTITLE_LANGUAGE, LocaleHelper.getCountryCode(application));
	}

	/**
	 * Gets saved Tenant ID
	 */
	public static String getTenantId() {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		// Returns "0" when no tenant ID has been saved.
		return sharedPreferences.getString(Keys.PREFS_TENANT_ID, Defaults.PREFS_TENANT_ID);
	}

	/**
	 * Gets saved Device ID
	 */
	public static String getDeviceId() {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		// Null until ensureDeviceId has written an ID.
		return sharedPreferences.getString(Keys.PREFS_DEVICE_ID, null);
	}

	public static boolean isFacebookAutoLogin() {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		// Defaults to false; clearCredentials removes this flag, which returns it to the default.
		return sharedPreferences.getBoolean(Keys.PREFS_FACEBOOK_AUTO_LOGIN, Defaults.PREFS_FACEBOOK_AUTO_LOGIN);
	}

	public static boolean isGoogleAutoLogin() {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		// Defaults to false and is also removed by clearCredentials.
		return sharedPreferences.getBoolean(Keys.PREFS_GOOGLE_AUTO_LOGIN, Defaults.PREFS_GOOGLE_AUTO_LOGIN);
	}

	/**
	 * Clears credential values from sharedPreferences
	 */
	public static void clearCredentials() {
		// Removes the login-related keys, including the tenant ID and the auto-provision token, in
		// one apply(). The device ID, language choices and mobile-data flag are kept.
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(Keys.PREFS_EMAIL);
		editor.remove(Keys.PREFS_PASSWORD);
		editor.remove(Keys.PREFS_FACEBOOK_AUTO_LOGIN);
		editor.remove(Keys.PREFS_GOOGLE_AUTO_LOGIN);
		editor.remove(Keys.PREFS_URL_FOR_AUTO_LOGIN_WITH_FACEBOOK_OR_GOOGLE);
		editor.remove(Keys.PREFS_AUTO_PROVISION_TOKEN);
		editor.remove(Keys.PREFS_TENANT_ID);
		editor.apply();
	}

	/**
	 * Sets audio language
	 */
	public static void setAudioLanguage(String language) {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Keys.PREFS_AUDIO_LANGUAGE, language);
		editor.apply();
	}

	/**
	 * Sets auto-provision token
	 */
	public static void setAutoProvisionToken(String token) {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Keys.PREFS_AUTO_PROVISION_TOKEN, token);
		editor.apply();
	}

	/**
	 * Saves the e-mail only: the password is not kept, as the relogin uses the auto-provision token
	 */
	public static void saveCredentials(String email) {
		// Overwrites any earlier email and leaves all other keys untouched.
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Keys.PREFS_EMAIL, email);
		editor.apply();
	}

	/**
	 * Sets interface language
	 */
	public static void setInterfaceLanguage(String language) {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Once any value is stored here, resolveInterfaceLanguage stops following the system
		// locale.
		editor.putString(Keys.PREFS_INTERFACE_LANGUAGE, language);
		editor.apply();
	}

	/**
	 * Sets subtitle language
	 */
	public static void setSubtitleLanguage(String language) {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Keys.PREFS_SUBTITLE_LANGUAGE, language);
		editor.apply();
	}

	/**
	 * Writes Tenant ID into sharedPreferences
	 */
	public static void setTenantId(String tenantId) {
		SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Keys.PREFS_TENANT_ID, tenantId);
		editor.apply();
	}

	/**
	 * Ensures that preferences has device ID saved;
	 */
	public static void ensureDeviceId() {
		// The UUID is generated only when no device ID exists, so repeated calls keep the first
		// one; clearCredentials does not remove it.
		if (getDeviceId() == null) {
			SharedPreferences sharedPreferences = application.getSharedPreferences(Keys.SHARED_PREFS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String deviceId = UUID.randomUUID().toString();
			editor.putString(Keys.PREFS_DEVICE_ID, deviceId);
			editor.apply();
		}
	}

	/**
	 * Key names of the stored values; renaming one leaves the values already stored under the old
	 * name unread.
	 */
	private static class Keys {
		static final String SHARED_PREFS = "shared_prefs";

		static final String PREFS_EMAIL = "email";
		static final String PREFS_PASSWORD = "password";
		static final String PREFS_TENANT_ID = "tenant_id";
		static final String PREFS_AUTO_PROVISION_TOKEN = "auto_provision_token";

		static final String PREFS_DISABLE_MOBILE_DATA = "disable_mobile_data";
		static final String PREFS_DEVICE_ID = "device_id";
		static final String PREFS_FACEBOOK_AUTO_LOGIN = "facebook_auto_login";
		static final String PREFS_GOOGLE_AUTO_LOGIN = "google_auto_login";
		static final String PREFS_URL_FOR_AUTO_LOGIN_WITH_FACEBOOK_OR_GOOGLE = "facebook_google_auto_login_url";

		static final String PREFS_AUDIO_LANGUAGE = "audio_language";
		static final String PREFS_INTERFACE_LANGUAGE = "interface_language";
		static final String PREFS_SUBTITLE_LANGUAGE = "subtitle_language";
	}

	/**
	 * Fallback values used when a key has never been written.
	 */
	private static class Defaults {
		static final String PREFS_TENANT_ID = "0";
		static final boolean PREFS_DISABLE_MOBILE_DATA = false;
		static final String PREFS_INTERFACE_LANGUAGE = "ES";
		static final boolean PREFS_FACEBOOK_AUTO_LOGIN = false;
		static final boolean PREFS_GOOGLE_AUTO_LOGIN = false;
	}
}
