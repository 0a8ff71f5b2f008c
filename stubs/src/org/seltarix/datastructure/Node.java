// Stand-in for the host program's graph node: an id and its named features.
package org.seltarix.datastructure;

import java.util.LinkedHashMap;
import java.util.Map;

import org.seltarix.feature.Feature;

public class Node {

	public String id;
	public final Map<String, Feature> features = new LinkedHashMap<String, Feature>();

	public Node(String id) {
		this.id = id;
	}

	public Feature getFeature(String name) {
		return features.get(name);
	}

	public void putFeature(String name, Feature feature) {
		features.put(name, feature);
	}

	@Override
	public String toString() {
		return id;
	}
}
