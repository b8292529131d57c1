/*
 * Gives the Windows implementation of the bootstrap: it loads a native library when the class
 * loads, finds the Notes directory, and wraps Win32 window calls made through SWT's OS class.
 * getNotesPath tries the lotus.notes.path property, then the registry, then each java.library.path
 * entry. A directory is accepted only when it holds both the Notes executable and the DLL. The
 * result is cached in a static field shared by all instances, and the version and install checks
 * both go through that cached path.
 */
package com.ibm.workplace.noteswc.win32;

import com.ibm.workplace.noteswc.NotesBootstrap;

import java.io.File;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.BidiUtil;
import org.eclipse.swt.internal.Callback;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.RECT;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.widgets.Control;

public class NotesBootstrapWin32 extends NotesBootstrap {

	private final static Logger _logger = BootstrapWin32Logger.get();

	// --- Constants ---
	private static final String NOTESWC_DLL = "nnoteswc.dll";
	private static final String NOTES_EXECUTABLE = "nlnotes.exe";
	
	/**
	 * Null means no search has stored a value yet, so the next getNotesPath call searches again.
	 */
	private static String notesRegPath = null;

	static {
		// A load failure is logged, not rethrown, so the class still loads; calls to
		// addNotesToPath would then raise UnsatisfiedLinkError.
		try {
			System.loadLibrary("notesbootstrap");
		} catch (UnsatisfiedLinkError e) {
			if ((_logger != null) && _logger.isLoggable(Level.SEVERE))
				_logger.log(Level.SEVERE, BootstrapWin32Logger.getResourceString("err.missing.library.exception"), e);
		} catch (Error e) {
			if ((_logger != null) && _logger.isLoggable(Level.SEVERE))
				_logger.log(Level.SEVERE, BootstrapWin32Logger.getResourceString("err.load.library.exception"), e);
		}
	}
	
	public int addToPath(String absolutePath) {
		return addNotesToPath(absolutePath);
	}
	
	public String getNotesPath(){
		
		// When no candidate holds both files, the last value stored here is returned and kept.
		// That value can be the property or registry path even though its files were missing.
		if (notesRegPath==null)
			{
			String sep = "\\";
            //first check if this System Property is set
			notesRegPath = System.getProperty("lotus.notes.path");
			if (notesRegPath != null){
				if (!notesRegPath.trim().equals("")){
					// A trailing backslash is added so the file names below concatenate into valid
					// paths.
					if (!notesRegPath.endsWith(sep))
						notesRegPath = notesRegPath.concat(sep);
					//check to see if the files we need are found there
					File f1 = new File(notesRegPath + NOTES_EXECUTABLE);
					File f2 = new File(notesRegPath + NOTESWC_DLL);
					if (f1.exists() &&
						f2.exists()){
						TraceMsg("notesRegPath(1): " + notesRegPath);
						return notesRegPath;
					}
				}
			}
			//then check the registry			
			TCHAR tcKeyName = new TCHAR(0, "SOFTWARE\\Lotus\\Notes", true);
			int keyHandle[] = new int[1];
			
			// A return of 0 is ERROR_SUCCESS; any other code skips the registry step.
			int ret = OS.RegOpenKeyEx(OS.HKEY_LOCAL_MACHINE, tcKeyName, 0, OS.KEY_READ, keyHandle);
			if(ret == 0) {
				// vtlen is in/out: it holds the buffer size going in and the number of bytes
				// written coming out.
				int[] vtlen = {256};
				TCHAR vbuf = new TCHAR(0, vtlen[0]);
				TCHAR vn = new TCHAR(0, "Path", true);						
				ret = OS.RegQueryValueEx(keyHandle[0], vn, 0, null, vbuf, vtlen);
				// The key is closed before the query result is checked, so the handle is released
				// on both paths.
				OS.RegCloseKey(keyHandle[0]);
				if(ret == 0) {
					// The byte count includes the UTF-16 terminator. For example, 40 bytes gives
					// (40-2)/2 = 19 characters.
					notesRegPath = vbuf.toString().substring(0, (vtlen[0] - 2)/2);
					if (!notesRegPath.endsWith(sep))
						notesRegPath = notesRegPath.concat(sep);
					//check to see if the files we need are found there
				File f1 = new File(notesRegPath + NOTES_EXECUTABLE);
				File f2 = new File(notesRegPath + NOTESWC_DLL);
				if(f1.exists() &&
				   f2.exists()){
					TraceMsg("notesRegPath(2): " + notesRegPath);
					return notesRegPath;
					}
				}
			}
			//lastly check the java library path
			String lAlternatePath = System.getProperty("java.library.path");
			// Entries are split on ';', the Windows path separator, and the first entry holding
			// both files wins.
			StringTokenizer st = new StringTokenizer(lAlternatePath, ";");
			while (st.hasMoreTokens()) {
				String temp = st.nextToken();
				if (!temp.endsWith(sep))
					temp = temp.concat(sep);
				File f1 = new File(temp + NOTES_EXECUTABLE);
				File f2 = new File(temp + NOTESWC_DLL);
				if(f1.exists() &&
				  f2.exists()){
					TraceMsg("notesRegPath(3): " + temp);
					notesRegPath = temp;
					return temp;
				}
			}
		}
		return notesRegPath;
	}
	public long setParent(long hwnd, long hwndParent) {
		return OS.SetParent((int) hwnd, (int) hwndParent);
	}
	public Point getWindowSize(long hwnd) {
		RECT rect = new RECT();
		Point size;
		
		// Width and height come from the edges of the window rectangle; if the call fails, the
		// size is (0, 0).
		if (OS.GetWindowRect((int) hwnd, rect)) {
			size = new Point(rect.right - rect.left, rect.bottom - rect.top);
		} else {
			size = new Point(0, 0);
		}
		return size;
	}
	
	static native final int addNotesToPath(String absolutePath);
	

	/**
	 * Only checks that the DLL exists in the found directory; getNotesPath may trigger the search.
	 */
	public boolean isNotesClientSupportedVersion() {
		boolean result = false;
		//check to see if the Notes client version is supported
		//if not, return false
		String lNotesRegPath = getNotesPath();		
		if(lNotesRegPath != null) {			
			File f2 = new File(lNotesRegPath + NOTESWC_DLL);
			if(f2.exists())
				 result = true;
		}
		return result;
	}
	
	public boolean isNotesClientInstalled() {
		boolean result = false;
		String lNotesRegPath = getNotesPath();		
		if(lNotesRegPath != null){
			// The same lookup as the version check, but it tests for the executable.
			File f1 = new File(lNotesRegPath + NOTES_EXECUTABLE);
			if(f1.exists())
				result = true;
		}
		return result;
	}
	
	private void TraceMsg(String msg) {
		if ((_logger != null) && _logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, msg);
	}
	
	/**
	 * Only SWT.Hide is acted on; any other value returns false.
	 */
	public boolean showWindow(long hwnd, int nCmdShow) {
		boolean bRet = false;
		switch(nCmdShow) {
		// hide request
		case SWT.Hide:
			// Win32 ShowWindow reports whether the window was visible before, not whether hiding
			// succeeded.
			bRet = OS.ShowWindow((int) hwnd, OS.SW_HIDE);
			break;
		}
		return bRet;
	}
	
	public long setFocus(long hwnd) {
		return OS.SetFocus((int) hwnd);
	}
	
	public boolean canNotesProcessRequest() {
		return true;
	}
	
	public long getControlHandle(Control control) {
		// A null control maps to handle 0.
		return control != null ? control.handle : 0;
	}
	
	public int getOSVersion(){
		return OS.WIN32_VERSION;
	}
	
	public boolean isBidiCheckCalled(){
		Class os;
		Callback callback = null;
		try {
			// Reflection turns missing classes, methods or fields into a caught exception, so the
			// method returns false rather than failing to link.
			os = Class.forName ("org.eclipse.swt.internal.win32.OS");
	
			callback = new Callback (Class.forName ("org.eclipse.swt.internal.BidiUtil"),
				"EnumSystemLanguageGroupsProc", 5);
			int /*long*/ proc = callback.getAddress ();
			// SWT.error throws a runtime exception, which the catch below turns into false.
			if (proc == 0) SWT.error (SWT.ERROR_NO_MORE_CALLBACKS);
			
			Method method = os.getMethod("EnumSystemLanguageGroups", new Class[] {int.class, int.class, int.class});		
			// Enumerates installed language groups through BidiUtil's callback; true means the
			// call completed without throwing.
			method.invoke(os, new Object[] {new Integer(proc), os.getField("LGRPID_INSTALLED").getInt(os), new Integer(0)});		
			callback.dispose();
		} catch (Exception e) {
			// The callback is disposed on the failure path too, so its native slot is released.
			if (callback != null)
				callback.dispose();
			return false;
		}
		return true;		
	}
	
	public boolean removeLanguageListener(Control button) {		
		BidiUtil.removeLanguageListener((int)getControlHandle(button));
		return true;
	}
}
