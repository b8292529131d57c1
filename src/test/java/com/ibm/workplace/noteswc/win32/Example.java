/*
 * Registers args[0] as the client directory, then runs each NotesBootstrapWin32 call once by hand
 * and prints what it returns.
 */
package com.ibm.workplace.noteswc.win32;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.eclipse.swt.internal.win32.OS;

/** Plays the installer and the caller: java ...Example /some/dir/ */
public class Example {

	public static void main(String[] args) throws Exception {
		// args[0] must be given. As in the tests, a directory ending in "/" is expected back from
		// getNotesPath with a backslash appended.
		OS.setRegistryValue("SOFTWARE\\Lotus\\Notes", "Path", args[0]);
		NotesBootstrapWin32 bootstrap = new NotesBootstrapWin32();
		String path = bootstrap.getNotesPath();
		System.out.println(path + ": installed " + bootstrap.isNotesClientInstalled()
			+ ", supported " + bootstrap.isNotesClientSupportedVersion() + ", addToPath " + bootstrap.addToPath(path));
		// A child shell shows whether addToPath changed the environment that new processes
		// inherit.
		Process shell = new ProcessBuilder("sh", "-c", "echo $PATH").start();
		System.out.println("child's PATH: " + new BufferedReader(new InputStreamReader(shell.getInputStream())).readLine());
		int client = OS.createWindow(0, 0, 640, 480);
		bootstrap.setParent(client, OS.createWindow(0, 0, 800, 600));
		System.out.println("window size " + bootstrap.getWindowSize(client) + ", was visible " + bootstrap.showWindow(client, 23)
			+ ", focus was on " + bootstrap.setFocus(client));
		// getOSVersion is expected to equal OS.WIN32_VERSION, (6 << 16) + 1, so this prints 60001.
		System.out.println("OS version " + Integer.toHexString(bootstrap.getOSVersion()) + ", bidi check " + bootstrap.isBidiCheckCalled());
	}
}
