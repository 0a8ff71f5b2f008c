// Stand-in for the host program's plug-in interface: only the members that the I2D plug-in uses.
package org.seltarix.plugin;

import javax.swing.JMenuItem;

import org.seltarix.AppFrame;

public interface Plugin {

	/** The item that the host puts on its menu bar. */
	JMenuItem getPluginMenuItem();

	/** The item for the graph's popup menu, or null. */
	JMenuItem getPopupMenuItem();

	void init(AppFrame appFrame);

	void destroy();
}
