package Util;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Check licence expiry against a date grabbed from a time server website.
 * 
 */
public class CL_TimeStamp implements CL_Constants {

	private static String URL_TIMESTAMP = "https://licence-time.example/time.aspx";

	public static boolean isLicenceExpired() {
		// The code is read from index 2 up to the first "-", so the name must contain a "-" after
		// index 1.
		String sUser = CL_RegistryUser.getName();
		// GR, EN and SI licences are not checked
		if (sUser.substring(2, sUser.indexOf("-"))
				.equals("GR")
				|| sUser.substring(2, sUser.indexOf("-"))
						.equals("EN")
				|| sUser.substring(2, sUser.indexOf("-"))
						.equals("SI")) {
			return false;
		}

		Date d1 = null;
		Date d2 = null;
		try {
			try {
				d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine()); // ddMMyyyy format
			} catch (ParseException e1) {
				// This fallback fetches the online time a second time.
				d1 = DATEFORMATMMyyyy.parse(getTimeOnLine()); // MMyyyy format
			}
			// Read 6 MMyyyy chars from the end
			d2 = DATEFORMATMMyyyy.parse(sUser.substring(sUser.length() - 6));
		} catch (ParseException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "ClicCapture", JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		}

		// Expired once today is no longer before the expiry month.
		return !d1.before(d2);
	}

	/**
	 * Calculate time left for Client.
	 */
	public static int getTimeLeft(String _user) {
		if (_user.equals(""))
			return 0;

		Date d1 = null;
		Date d2 = null;
		try {
			try {
				d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine()); // ddMMyyyy format
			} catch (ParseException e1) {
				d1 = DATEFORMATMMyyyy.parse(getTimeOnLine()); // MMyyyy format
			}
			// Read 6 MMyyyy chars from the end
			d2 = DATEFORMATMMyyyy.parse(_user.substring(_user.length() - 6));
		} catch (ParseException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "ClicCapture", JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		}

		// The result is positive while the date from the name lies after today.
		int d = calculateDifference(d2, d1);
		if (_user.substring(2, _user.indexOf("-")).equals("GR") || _user.substring(2, _user.indexOf("-")).equals("EN")
				|| _user.substring(2, _user.indexOf("-")).equals("SI")) {
			// A non-positive count is moved forward by whole 365-day steps, so -10 becomes 355.
			while (d <= 0)
				d += 365;
		}

		return d;
	}

	/**
	 * Grabbing date from the time server website.
	 */
	public static String getTimeOnLine() {
		String sResult = null;
		BufferedReader in = null;
		try {
			URL homepage = new URL(URL_TIMESTAMP);
			URLConnection myConnection = homepage.openConnection();
			in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));

			String inputLine = null;

			while ((inputLine = in.readLine()) != null) {
				// Only digits and slashes between "DDD" markers are taken, and the last match on
				// the page wins.
				Pattern myPattern = Pattern.compile("DDD[0-9/]+DDD");
				Matcher myMatcher = myPattern.matcher(inputLine);

				while (myMatcher.find()) {
					Pattern myPattern2 = Pattern.compile("[0-9/]+");
					Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());

					while (myMatcher2.find()) {
						sResult = myMatcher2.group();
					}
				}
			}
		} catch (Exception e) {
			// Any failure here, including no network, ends the process.
			JOptionPane.showMessageDialog(null, e.getMessage(), "ClicCapture", JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		} finally {
			try {
				// closing connection
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}

		// This stays null when no marker is found.
		return sResult;
	}

	/**
	 * Function that provides the currently difference from two dates.
	 * 
	 * @param start should be end date evaluated
	 * @param end should be today date
	 * @return Difference in days
	 */
	private static int calculateDifference(Date start, Date end) {
		int difference = 0;
		Calendar cA = Calendar.getInstance();
		Calendar cB = Calendar.getInstance();
		cA.setTime(start);
		cB.setTime(end);
		difference = cA.get(Calendar.YEAR) - cB.get(Calendar.YEAR);
		// Every year counts as 365 days, so day 1 of next year against day 365 of this year gives
		// 365 + 1 - 365 = 1.
		difference = 365 * difference + cA.get(Calendar.DAY_OF_YEAR) - cB.get(Calendar.DAY_OF_YEAR);
		return difference;
	}

}
