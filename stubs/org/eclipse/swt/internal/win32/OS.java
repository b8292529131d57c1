/* Stand-in for the Windows host (user32, advapi32): the calls this project makes, done in memory. */
package org.eclipse.swt.internal.win32;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.internal.Callback;

public class OS {
	public static final int WIN32_VERSION = (6 << 16) + 1;	// Windows 7
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;
	public static final int KEY_READ = 0x20019;
	public static final int SW_HIDE = 0;
	public static final int LGRPID_INSTALLED = 1;

	static int[] languageGroups = {1, 13, 12};	// Western Europe, Hebrew, Arabic
	static Map<String, Map<String, String>> registry = new HashMap<String, Map<String, String>>();
	public static Map<Integer, Map<String, String>> openKeys = new HashMap<Integer, Map<String, String>>();
	static Map<Integer, Window> windows = new HashMap<Integer, Window>();
	static int nextHandle = 1, focus;

	static class Window extends RECT {
		int parent, proc = nextHandle++;
		boolean visible = true;
	}

	/** The stand-in's own, as are setRegistryValue (under HKEY_LOCAL_MACHINE) and Window. */
	public static int createWindow(int left, int top, int right, int bottom) {
		Window w = new Window();
		w.left = left; w.top = top; w.right = right; w.bottom = bottom;
		windows.put(nextHandle, w);
		return nextHandle++;
	}

	public static void setRegistryValue(String key, String name, String text) {
		if (!registry.containsKey(key)) registry.put(key, new HashMap<String, String>());
		registry.get(key).put(name, text);
	}

	public static final int RECT_sizeof() {
		return 16;
	}

	public static final int RegOpenKeyEx(int hKey, TCHAR lpSubKey, int ulOptions, int samDesired, int[] phkResult) {
		Map<String, String> key = registry.get(lpSubKey.toString(0, lpSubKey.strlen()));
		if (hKey != HKEY_LOCAL_MACHINE || key == null) return 2;
		openKeys.put(phkResult[0] = nextHandle++, key);
		return 0;
	}

	public static final int RegQueryValueEx(int hKey, TCHAR lpValueName, int lpReserved, int[] lpType, TCHAR lpData, int[] lpcbData) {
		String text = openKeys.get(hKey).get(lpValueName.toString(0, lpValueName.strlen()));
		if (text == null) return 2;
		// Windows' RegQueryValueEx answers ERROR_MORE_DATA when the buffer size passed in lpcbData
		// is too small. This stub ignores that size and copies into lpData.chars regardless.
		lpcbData[0] = (text.length() + 1) * 2;
		(text + '\0').getChars(0, text.length() + 1, lpData.chars, 0);
		return 0;
	}

	public static final int RegCloseKey(int hKey) {
		openKeys.remove(hKey);
		return 0;
	}

	public static final int SetParent(int hWndChild, int hWndNewParent) {
		Window w = windows.get(hWndChild);
		if (w == null) return 0;
		int old = w.parent;
		w.parent = hWndNewParent;
		return old;
	}

	public static final boolean GetWindowRect(int hWnd, RECT lpRect) {
		Window w = windows.get(hWnd);
		if (w == null) return false;
		lpRect.left = w.left; lpRect.top = w.top; lpRect.right = w.right; lpRect.bottom = w.bottom;
		return true;
	}

	public static final boolean ShowWindow(int hWnd, int nCmdShow) {
		Window w = windows.get(hWnd);
		boolean wasVisible = w != null && w.visible;
		if (w != null) w.visible = nCmdShow != SW_HIDE;
		return wasVisible;
	}

	public static final int SetFocus(int hWnd) {
		int old = focus;
		focus = hWnd;
		return old;
	}

	/** Only the window procedure (GWLP_WNDPROC) is kept. */
	public static final int GetWindowLongPtr(int hWnd, int nIndex) {
		// This stub ignores nIndex and always gives the window procedure, where Windows returns
		// the value stored at that index.
		return windows.get(hWnd).proc;
	}

	public static final int SetWindowLongPtr(int hWnd, int nIndex, int dwNewLong) {
		Window w = windows.get(hWnd);
		int old = w.proc;
		w.proc = dwNewLong;
		return old;
	}

	public static final boolean EnumSystemLanguageGroups(int lpLanguageGroupEnumProc, int dwFlags, int lParam) throws Exception {
		for (int i = 0; i < languageGroups.length; i++)
			if (Callback.call(lpLanguageGroupEnumProc, new int[] {languageGroups[i], 0, 0, dwFlags, lParam}) == 0) break;
		return true;
	}
}
