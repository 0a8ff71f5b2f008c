/*
 * Checks that the Get Node Features dialog puts the queried features onto the nodes of an open
 * graph. Each test gets a fresh host window and builds a graph through TestHost, then presses the
 * menu item, ticks check boxes, and presses Search. It waits for the menu item's click to finish
 * and then reads the nodes' features. The last test skips the dialog and feeds a made-up server
 * answer straight to GeneNameFeatureQuery.buildNodeNames to pin down how it parses.
 */
package org.seltarix.i2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.Before;
import org.junit.Test;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.GOFeature;

public class FeatureQueryDialogTest {

	/**
	 * A new frame per test makes AppFrame.getCurrentOGLPanel see only the graph this test opens,
	 * since graphs from earlier tests stay in the disposed window.
	 */
	@Before
	public void newFrame() throws Exception {
		TestHost.newFrame();
	}

	/** Runs Get Node Features on the current graph with the boxes named checked. */
	private void getFeatures(String... boxes) throws Exception {
		// The menu click is started first and not awaited: its dialog is modal, so doClick on the
		// event thread returns, and `done` completes, only after Search closes it. TestHost.dialog
		// polls 200 times at 50 ms, giving the dialog up to 10 seconds to appear.
		FutureTask<Void> done = TestHost.click(TestHost.item("Get Node Features..."));
		JDialog dialog = TestHost.dialog("Get Annotations");
		for (String box : boxes) {
			// A label with no matching box makes find return null, so the test fails here with a
			// NullPointerException.
			TestHost.find(dialog, JCheckBox.class, box).setSelected(true);
		}
		TestHost.click(TestHost.find(dialog, JButton.class, "Search"));
		// The Search click itself is not awaited; this waits for the whole menu action, and a
		// TimeoutException after 20 seconds fails the test.
		done.get(20, TimeUnit.SECONDS);
	}

	private static String feature(Network network, String id, String name) {
		// String.valueOf turns a missing feature into "null" instead of throwing, and otherwise
		// compares the feature by its toString text.
		return String.valueOf(network.getNode(id).getFeature(name));
	}

	@Test
	public void allFiveFeaturesReachTheNodes() throws Exception {
		// X00000 is an id the test expects the server to know nothing about, so it must end with
		// no features at all.
		Network network = TestHost.openGraph("P04637", "X00000").network;
		getFeatures("Gene Ontology", "PubMed IDs", "Names", "Gene Name", "Synonyms");

		GOFeature go = (GOFeature) network.getNode("P04637").getFeature("GO Info");
		// The key sets print in id order because GOFeature keeps each category in a TreeMap.
		assertEquals("[GO:0006915, GO:0006974]", go.getGo_biological_process().keySet().toString());
		assertEquals("[GO:0005634]", go.getGo_cellular_component().keySet().toString());
		assertEquals("[GO:0003700]", go.getGo_molecular_function().keySet().toString());
		assertEquals("Cell death", go.ontology);
		assertEquals("8023157, 8875929", feature(network, "P04637", "PubMed IDs"));
		// The Names box yields two features, Short Name and Long Name.
		assertEquals("p53", feature(network, "P04637", "Short Name"));
		assertEquals("Cellular tumor antigen p53", feature(network, "P04637", "Long Name"));
		assertEquals("TP53", feature(network, "P04637", "Gene Name"));
		assertEquals("P53", feature(network, "P04637", "Synonyms"));
		assertEquals(0, network.getNode("X00000").features.size());
	}

	@Test
	public void selectionOnlyTouchesTheSelectedNodes() throws Exception {
		Network network = TestHost.openGraph("P04637", "Q00987").network;
		// Only Q00987 is selected, so with Search Selection Only ticked, P04637 must come back
		// without a Short Name.
		network.selection.addNode(network.getNode("Q00987"));
		getFeatures("Names", "Search Selection Only");

		assertNull(network.getNode("P04637").getFeature("Short Name"));
		assertEquals("Mdm2", feature(network, "Q00987", "Short Name"));
	}

	@Test
	public void idsPastOneThousandCharactersAllGetTheirFeatures() throws Exception {
		// The ids add up to 6 + 200 × 6 + 6 = 1,212 characters before any separators. The known
		// ids sit first and last, so both ends of the long list must reach the server.
		List<String> ids = new ArrayList<String>(List.of("P04637"));
		for (int i = 0; i < 200; i++) {
			ids.add(String.format("X%05d", i));
		}
		ids.add("Q00987");
		Network network = TestHost.openGraph(ids.toArray(new String[0])).network;
		getFeatures("Gene Name");

		assertEquals("TP53", feature(network, "P04637", "Gene Name"));
		assertEquals("MDM2", feature(network, "Q00987", "Gene Name"));
	}

	@Test
	public void geneNameIsTheTextBetweenNameAndSemicolon() {
		// Only P1 has both "Name=" and a following ";". P2 has no Name, P3 no semicolon, and P4
		// carries a third tab-separated field. The test expects all three to be dropped and ABC
		// taken as the text between "Name=" and the first ";".
		String answer = "P1\tName=ABC; Synonyms=D;\nP2\tSynonyms=E;\nP3\tName=F\nP4\tName=G;\tH\n";
		List<Node> nodes = new GeneNameFeatureQuery(new Network()).buildNodeNames(new BufferedReader(new StringReader(answer)));

		assertEquals(1, nodes.size());
		assertEquals("P1", nodes.get(0).id);
		assertEquals("ABC", nodes.get(0).getFeature("Gene Name").toString());
	}
}
