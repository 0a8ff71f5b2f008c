// Stand-in for the host program's graph: its nodes and edges, and the nodes the user selected.
package org.seltarix.datastructure;

import java.util.Enumeration;

public class Network extends NetworkSubset {

	/** Which nodes an enumeration covers; this stand-in has no subsets, so every node is covered. */
	public enum nodes_to_consider { NO_SUBSETS }

	public NetworkSubset selection = new NetworkSubset(this);

	public Network() {
		super(null);
	}

	public Enumeration<Node> nodeEnumeration(nodes_to_consider which) {
		return nodeEnumeration(false);
	}

	public Enumeration<Node> nodeEnumeration() {
		return nodeEnumeration(false);
	}

	/** The host redraws what depends on features here; the stand-in's views read them when shown. */
	public void updateAllFeatureRelatedItems() {
	}

	/** Adds the parts of the paste that were resolved; the flag of the host's signature is not used. */
	public void paste(NetworkPaste paste, boolean select) {
		if (paste.nodes != null) {
			for (Enumeration<Node> e = paste.subset.nodeEnumeration(false); e.hasMoreElements();) {
				addNode(e.nextElement());
			}
		}
		if (paste.edges != null) {
			for (Edge edge : paste.subset.edges()) {
				addEdge(edge);
			}
		}
	}
}
