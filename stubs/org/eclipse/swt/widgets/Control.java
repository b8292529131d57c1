/* Stand-in for the Windows host: a live control, of which this project reads only the window handle. */
package org.eclipse.swt.widgets;

/**
 * Unlike SWT's abstract Control, this stub is concrete and can be created directly.
 */
public class Control {
	public int handle;
}
