package com.app.util;

import com.TVPlayApplication;
import com.exceptions.InvalidNumberException;

public class MsisdnFormatter {

	public static String normalizeMsisdn(String msisdn) throws InvalidNumberException {
		// Remove white spaces from numbers
		msisdn = msisdn.replaceAll("\\s+", "");

		// check if number is just 8 characters if it is - we just add country
		// code
		if (msisdn.length() == 8)
			return LocaleHelper.getMobilePhoneCode(TVPlayApplication.getInstance()) + msisdn;

		// Check if number has more than 12 numbers then it is invalid!
		if (msisdn.length() > 12) {
			throw new InvalidNumberException();
		}

		if (msisdn.contains("+")) {
			msisdn = msisdn.replace("+", "");
		}

		if (!msisdn.startsWith(LocaleHelper.getMobilePhoneCode(TVPlayApplication.getInstance()))) {
			throw new InvalidNumberException();
		}

		return msisdn;
	}

	public static String normalizeLocalMsisdn(String msisdn) throws InvalidNumberException {
		// Remove white spaces from numbers
		msisdn = msisdn.replaceAll("\\s+", "");

		// a number of just 8 characters is returned as is
		if (msisdn.length() == 8)
			return msisdn;

		// Check if number has more than 12 numbers then it is invalid!
		if (msisdn.length() > 12) {
			throw new InvalidNumberException();
		}

		if (msisdn.contains("+")) {
			msisdn = msisdn.replace("+", "");
		}

		return msisdn;
	}

	public static String removeCountryPrefix(String msisdn) {
		if (msisdn.startsWith(LocaleHelper.getMobilePhoneCode(TVPlayApplication.getInstance())))
			return msisdn.substring(3, msisdn.length());
		return msisdn;
	}
}
