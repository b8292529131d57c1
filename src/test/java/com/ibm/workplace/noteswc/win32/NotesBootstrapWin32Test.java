/*
 * Exercises NotesBootstrapWin32 against OS's registry, window table and process environment: the
 * order in which the client directory is found, installed versus supported checks, PATH export,
 * window calls and the bidi check. A found path stays cached in the static notesRegPath, so
 * forgetFoundPath clears it and the lotus.notes.path property after every test, and it is also
 * called between cases inside one test. Each client() call creates a new temporary client
 * directory and overwrites the registry value, so the last call is the one the registry holds.
 */
package com.ibm.workplace.noteswc.win32;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.BidiUtil;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Control;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NotesBootstrapWin32Test {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private NotesBootstrapWin32 bootstrap = new NotesBootstrapWin32();

	@After
	public void forgetFoundPath() throws Exception {
		// Static state outlives the instance, so without this reset getNotesPath would keep
		// returning a directory cached by an earlier case or test.
		Field found = NotesBootstrapWin32.class.getDeclaredField("notesRegPath");
		found.setAccessible(true);
		found.set(null, null);
		System.clearProperty("lotus.notes.path");
	}

	/** A directory given as "dir/"; the code then names its files "dir/\name". */
	private String client(boolean supported) throws Exception {
		File dir = folder.newFolder();
		new File(dir, "\\nlnotes.exe").createNewFile();
		// The tests treat the dll as the mark of a supported client: without it the client counts
		// as installed but not supported.
		if (supported)
			new File(dir, "\\nnoteswc.dll").createNewFile();
		OS.setRegistryValue("SOFTWARE\\Lotus\\Notes", "Path", dir + "/");
		return dir + "/";
	}

	@Test
	public void findsClientByPropertyThenRegistryThenLibraryPath() throws Exception {
		// Both directories are supported, and the registry now holds the second one, which tells
		// the two lookup sources apart.
		String property = client(true), registry = client(true);
		System.setProperty("lotus.notes.path", property);
		assertEquals(property + "\\", bootstrap.getNotesPath());
		// A blank property is expected to be ignored, so the answer must come from the cache
		// filled just above, not the registry.
		System.setProperty("lotus.notes.path", " ");
		assertEquals("cached", property + "\\", bootstrap.getNotesPath());
		forgetFoundPath();

		// With the cache cleared, the same blank property must now fall through to the registry
		// entry written by the second client() call.
		System.setProperty("lotus.notes.path", " ");
		assertEquals(registry + "\\", bootstrap.getNotesPath());
		forgetFoundPath();

		// The registry now names an unsupported client, so the lookup is expected to pass it over.
		// It should then scan the ';'-separated java.library.path, skip "/nowhere" and take the
		// supported directory.
		client(false);
		String libraryPath = System.getProperty("java.library.path");
		System.setProperty("java.library.path", "/nowhere;" + property);
		assertEquals(property + "\\", bootstrap.getNotesPath());
		// System properties are shared by the whole JVM, so the original library path is put back
		// for later tests.
		System.setProperty("java.library.path", libraryPath);
	}

	@Test
	public void clientWithoutDllIsInstalledButNotSupported() throws Exception {
		// A registry value that is missing must still leave no key open, which the empty openKeys
		// map confirms.
		OS.setRegistryValue("SOFTWARE\\Lotus\\Notes", "Path", null);
		bootstrap.getNotesPath();
		assertTrue("key closed", OS.openKeys.isEmpty());
		client(false);
		assertTrue(bootstrap.isNotesClientInstalled());
		assertFalse(bootstrap.isNotesClientSupportedVersion());
	}

	@Test
	public void addToPathReachesChildProcesses() throws Exception {
		// 0 is the expected success result, and the new entry must come first in the PATH a child
		// shell sees, followed by ":".
		assertEquals(0, bootstrap.addToPath("/opt/client/"));
		Process shell = new ProcessBuilder("sh", "-c", "echo $PATH").start();
		String path = new BufferedReader(new InputStreamReader(shell.getInputStream())).readLine();
		assertTrue(path, path.startsWith("/opt/client/:"));
	}

	@Test
	public void managesClientWindow() {
		int parent = OS.createWindow(0, 0, 800, 600), child = OS.createWindow(10, 20, 330, 260);
		// SetParent returns the previous parent, so the first call gives 0 and a repeat gives the
		// parent just set.
		assertEquals(0, bootstrap.setParent(child, parent));
		assertEquals(parent, bootstrap.setParent(child, parent));
		// The rect (10,20)-(330,260) gives 330 - 10 = 320 wide and 260 - 20 = 240 high. An unknown
		// handle such as -1 gives (0, 0).
		assertEquals(new Point(320, 240), bootstrap.getWindowSize(child));
		assertEquals(new Point(0, 0), bootstrap.getWindowSize(-1));
		// Each call returns the earlier visibility, so the two false results show the window was
		// left hidden after each of the first two calls.
		assertTrue(bootstrap.showWindow(child, 23));
		assertFalse(bootstrap.showWindow(child, 5));
		assertFalse("only hide is acted on", bootstrap.showWindow(child, 23));
		bootstrap.setFocus(parent);
		// setFocus returns the handle that had focus before, here the parent focused on the line
		// above.
		assertEquals(parent, bootstrap.setFocus(child));
		assertEquals(0, bootstrap.getControlHandle(null));
		assertEquals(OS.WIN32_VERSION, bootstrap.getOSVersion());
	}

	@Test
	public void checksBidiAndRemovesLanguageListener() throws Exception {
		assertTrue(bootstrap.isBidiCheckCalled());
		Field bidi = BidiUtil.class.getDeclaredField("isBidiPlatform");
		bidi.setAccessible(true);
		assertEquals("Hebrew and Arabic are installed", 1, bidi.getInt(null));

		Control control = new Control();
		control.handle = OS.createWindow(0, 0, 10, 10);
		// addLanguageListener is expected to swap the window procedure, and removeLanguageListener
		// to restore the original, which the test compares through GetWindowLongPtr.
		int proc = OS.GetWindowLongPtr(control.handle, -4);
		BidiUtil.addLanguageListener(control.handle, null);
		assertTrue(proc != OS.GetWindowLongPtr(control.handle, -4));
		assertTrue(bootstrap.removeLanguageListener(control));
		assertEquals(proc, OS.GetWindowLongPtr(control.handle, -4));
	}
}
