/*
 * Checks the plug-in's menu title and its two items, and that Get Node Features is disabled until
 * a graph is open, reading the state each time the menu's popup is shown.
 */
package org.seltarix.i2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class I2DPluginTest {

	@Test
	public void menuHoldsBothItemsAndFeaturesNeedAGraph() throws Exception {
		// There is no @Before here, so the test starts its own fresh window.
		TestHost.newFrame();
		assertEquals("I2D", TestHost.menu.getText());
		JMenuItem features = TestHost.item("Get Node Features...");
		// TestHost.item throws AssertionError for a missing item, so this line alone checks that
		// the item exists.
		TestHost.item("Get Interactions...");

		// The enabled state is read only after the popup is shown on the event thread, the moment
		// at which the test expects the plug-in to update it.
		SwingUtilities.invokeAndWait(() -> TestHost.menu.setPopupMenuVisible(true));
		assertFalse(features.isEnabled());

		TestHost.openGraph("P04637");
		SwingUtilities.invokeAndWait(() -> TestHost.menu.setPopupMenuVisible(true));
		assertTrue(features.isEnabled());
		// The popup is closed so it does not stay open into later tests.
		SwingUtilities.invokeAndWait(() -> TestHost.menu.setPopupMenuVisible(false));
	}
}
