/*
 * Provides one shared logger for this package, bound to a resource bundle, and looks up messages
 * through it, falling back to the key itself.
 */
package com.ibm.workplace.noteswc.win32;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class BootstrapWin32Logger {
	
	private static final String PKG = BootstrapWin32Logger.class.getPackage().getName();
	/**
	 * The bundle name is the package plus its last segment, e.g.
	 * com.ibm.workplace.noteswc.win32.win32.
	 */
	private static final String LOG_RB = PKG + "." + PKG.substring(PKG.lastIndexOf('.') + 1);
	private static final Logger _logger = Logger.getLogger(PKG, LOG_RB);

	public final static Logger get() {
		return _logger;
	}
	
	public static String getResourceString(String key) {
		ResourceBundle rb = BootstrapWin32Logger.get().getResourceBundle();
		try {
			return (rb != null) ? rb.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}
	
}
