/*
 * Checks the Get Interactions dialog end to end. The search helper opens the dialog, fills the id
 * area or picks a source, and presses Search. TestHost.answer then reads the resulting option pane
 * and presses one of its buttons. The tests check which nodes and edges reach a new or the current
 * graph and the messages for bad input, and that no navigator.temp.file is left behind.
 */
package org.seltarix.i2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class I2DQueryDialogTest {

	@Before
	public void newFrame() throws Exception {
		TestHost.newFrame();
	}

	/** Opens Get Interactions, enters the ids (or picks the source), and presses Search. */
	private FutureTask<Void> search(String source, String ids) throws Exception {
		// The menu click is not awaited because the modal dialog keeps doClick from returning
		// until it closes.
		TestHost.click(TestHost.item("Get Interactions..."));
		JDialog dialog = TestHost.dialog("Protein-Protein Search");
		if (source != null) {
			// Waiting on the radio button's click makes sure its handler has run before Search is
			// pressed.
			TestHost.click(TestHost.find(dialog, JRadioButton.class, source)).get();
		} else {
			// With null text, find returns the first JTextArea in a depth-first walk of the
			// dialog.
			SwingUtilities.invokeAndWait(() -> TestHost.find(dialog, JTextArea.class, null).setText(ids));
		}
		// The returned task ends when the Search handler returns, which the tests either wait on
		// or leave to TestHost.answer.
		return TestHost.click(TestHost.find(dialog, javax.swing.JButton.class, "Search"));
	}

	private static List<String> ids(Network network) {
		// Ids are listed in the network's node order, so the expected lists below also check the
		// order nodes are added in.
		List<String> ids = new ArrayList<String>();
		for (Node node : Collections.list(network.nodeEnumeration())) {
			ids.add(node.id);
		}
		return ids;
	}

	@Test
	public void manualIdsGoToANewGraph() throws Exception {
		// Search returns to the event thread while the query runs
		search(null, "P04637 Q00987").get(5, TimeUnit.SECONDS);
		// Pressing "Add to New Graph" closes the pane; answer then waits for the event thread so
		// the new graph is current before it is read.
		assertEquals("Found 4 nodes and 4 edges", TestHost.answer("Add Network Objects", "Add to New Graph"));

		Network network = AppFrame.getCurrentOGLPanel().network;
		// The two entered ids come first, followed by the partners found for them.
		assertEquals(List.of("P04637", "Q00987", "P38398", "Q09472"), ids(network));
		assertEquals("[P04637 -- Q00987, P04637 -- P38398, P04637 -- Q09472, Q00987 -- Q09472]",
				network.edges().toString());
		// The temporary interaction file must be gone once the import is done.
		assertFalse(new File("navigator.temp.file").exists());
	}

	@Test
	public void graphSelectionSendsOnlyTheSelectedIds() throws Exception {
		OGLGraphPanel panel = TestHost.openGraph("P38398", "P06493");
		panel.network.selection.addNode(panel.network.getNode("P38398"));

		search("Use Graph Selection", null);
		// Only P38398 is sent, so the 3 nodes found are P38398 and its two partners, joined by 2
		// edges.
		assertEquals("Found 3 nodes and 2 edges", TestHost.answer("Add Network Objects", "Add to Current Graph"));

		// Merging into the current graph keeps P38398 and P06493 and appends the two new partners,
		// 2 + 2 = 4 nodes.
		assertEquals(List.of("P38398", "P06493", "P04637", "Q09472"), ids(panel.network));
		assertEquals(2, panel.network.edgeSize());
	}

	@Test
	public void mistakesShowTheirMessages() throws Exception {
		// An empty area gives zero ids, below the lower limit of 1.
		search(null, "");
		assertTrue(TestHost.answer("Message", "OK").startsWith("Number of IDs submitted should be between 1 and 300."));

		// This is 1 + 300 = 301 ids, one past the upper limit of 300.
		String many = "P04637" + " X".repeat(300);
		search(null, many);
		assertTrue(TestHost.answer("Message", "OK").startsWith("Number of IDs submitted should be between 1 and 300."));

		// P02768 is an id the test expects to yield no interactions, which gives an error pane
		// instead of the results pane.
		search(null, "P02768");
		assertEquals("Input id's did not generate any ophid results", TestHost.answer("Error", "OK"));
		assertFalse(new File("navigator.temp.file").exists());
		// None of the three searches opened a graph in the fresh window, so none is current.
		assertNull(AppFrame.getCurrentOGLPanel());
	}
}
