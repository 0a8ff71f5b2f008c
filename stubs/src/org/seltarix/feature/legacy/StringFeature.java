// Stand-in for the host program's text feature: one value or a list of values.
package org.seltarix.feature.legacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.seltarix.feature.Feature;

public class StringFeature implements Feature {

	private final List<String> values;

	public StringFeature(String value) {
		this(Collections.singletonList(value));
	}

	public StringFeature(List<String> values) {
		this.values = new ArrayList<String>(values);
	}

	@Override
	public String toString() {
		return String.join(", ", values);
	}
}
