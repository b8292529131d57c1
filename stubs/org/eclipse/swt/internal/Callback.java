/* Stand-in for the Windows host: SWT's native callbacks, an address for a Java method, called in memory. */
package org.eclipse.swt.internal;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Callback {
	static Map<Integer, Callback> bound = new HashMap<Integer, Callback>();
	static int nextAddress = 0x10000;	// apart from the window handles
	Object object;
	Method method;
	int address;

	/** Binds the static method of the class object that takes argCount ints. */
	public Callback(Object object, String method, int argCount) {
		this.object = object;
		Class<?>[] types = new Class<?>[argCount];
		Arrays.fill(types, int.class);
		try {
			// This stub always casts object to Class, so only static methods bind; SWT's Callback
			// also binds instance methods when given an object.
			this.method = ((Class<?>) object).getDeclaredMethod(method, types);
		} catch (NoSuchMethodException e) {
			return;	// not bound: the address stays 0
		}
		this.method.setAccessible(true);
		bound.put(address = nextAddress++, this);
	}

	public int getAddress() {
		return address;
	}

	public void dispose() {
		bound.remove(address);
		address = 0;
	}

	/** The stand-in's own: Windows calling the method behind an address. */
	public static int call(int address, int[] args) throws Exception {
		Callback callback = bound.get(address);
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) values[i] = args[i];
		return ((Number) callback.method.invoke(callback.object, values)).intValue();
	}
}
