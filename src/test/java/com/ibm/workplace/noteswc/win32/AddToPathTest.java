package com.ibm.workplace.noteswc.win32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

public class AddToPathTest {

	@Test
	public void childProcessSeesDirectoryFirstOnPath() throws Exception {
		String dir = "/opt/client/";
		assertEquals(0, new NotesBootstrapWin32().addToPath(dir));
		Process p = new ProcessBuilder("sh", "-c", "echo $PATH").start();
		String path = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		assertTrue(path, path.startsWith(dir + ":"));
	}
}
