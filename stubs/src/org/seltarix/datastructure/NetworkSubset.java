// Stand-in for the host program's set of nodes and edges, which may belong to a network or to none.
package org.seltarix.datastructure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetworkSubset {

	/** An edge joins two nodes by their ids. */
	public record Edge(String source, String target) {
		@Override
		public String toString() {
			return source + " -- " + target;
		}
	}

	protected final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
	protected final List<Edge> edges = new ArrayList<Edge>();

	/** The network that the subset belongs to is not kept by this stand-in. */
	public NetworkSubset(Network network) {
	}

	public int nodeSize() {
		return nodes.size();
	}

	public int edgeSize() {
		return edges.size();
	}

	/** The flag of the host's signature is not used here. */
	public Enumeration<Node> nodeEnumeration(boolean recursive) {
		return Collections.enumeration(new ArrayList<Node>(nodes.values()));
	}

	public List<Edge> edges() {
		return Collections.unmodifiableList(edges);
	}

	public Node getNode(String id) {
		return nodes.get(id);
	}

	public boolean containsNode(String id) {
		return nodes.containsKey(id);
	}

	/** Adds the node, or puts it in place of the node with the same id. */
	public void addNode(Node node) {
		nodes.put(node.id, node);
	}

	/** Adds the edge once; its nodes must be added too. */
	public void addEdge(Edge edge) {
		if (!edges.contains(edge)) {
			edges.add(edge);
		}
	}

	public void clear() {
		nodes.clear();
		edges.clear();
	}
}
