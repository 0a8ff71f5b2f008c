// Stand-in for the host program's paste of a subset into a network. Each resolve call says how one
// part of the subset is pasted; Network.paste then pastes the parts that were resolved.
package org.seltarix.datastructure;

public class NetworkPaste {

	/** OVERWRITE: a node with an id that the network holds already takes its place. */
	public enum PasteFunction { OVERWRITE }

	final NetworkSubset subset;
	PasteFunction nodes, edges;

	/** Network.paste pastes into its own network, so the target is not kept. */
	public NetworkPaste(NetworkSubset subset, Network target) {
		this.subset = subset;
	}

	public void resolveNodes(PasteFunction function) {
		nodes = function;
	}

	public void resolveEdges(PasteFunction function) {
		edges = function;
	}

	/** The stand-in's subsets hold no subsets of their own, so there is nothing more to paste. */
	public void resolveSubsets(PasteFunction function) {
	}
}
