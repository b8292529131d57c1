/*
 * Checks that BootstrapWin32Logger.getResourceString returns the bundle's text for a known key and
 * echoes an unknown key back unchanged.
 */
package com.ibm.workplace.noteswc.win32;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BootstrapWin32LoggerTest {

	@Test
	public void resourceStringGivesBundleTextOrKey() {
		assertEquals("The native library notesbootstrap could not be loaded.",
			BootstrapWin32Logger.getResourceString("err.load.library.exception"));
		assertEquals("no.such.key", BootstrapWin32Logger.getResourceString("no.such.key"));
	}
}
