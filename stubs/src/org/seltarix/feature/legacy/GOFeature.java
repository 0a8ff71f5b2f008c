// Stand-in for the host program's Gene Ontology feature: a node's terms by category, keyed by GO id.
package org.seltarix.feature.legacy;

import java.util.Map;
import java.util.TreeMap;

import org.seltarix.feature.Feature;

public class GOFeature implements Feature {

	/** The broad category that the terms fall in. */
	public String ontology;

	private final Map<String, GOObject> biologicalProcess = new TreeMap<String, GOObject>();
	private final Map<String, GOObject> cellularComponent = new TreeMap<String, GOObject>();
	private final Map<String, GOObject> molecularFunction = new TreeMap<String, GOObject>();

	public void addBiologicalProcess(String goid, GOObject object) {
		biologicalProcess.put(goid, object);
	}

	public void addCellularComponent(String goid, GOObject object) {
		cellularComponent.put(goid, object);
	}

	public void addMolecularFunction(String goid, GOObject object) {
		molecularFunction.put(goid, object);
	}

	public Map<String, GOObject> getGo_biological_process() {
		return biologicalProcess;
	}

	public Map<String, GOObject> getGo_cellular_component() {
		return cellularComponent;
	}

	public Map<String, GOObject> getGo_molecular_function() {
		return molecularFunction;
	}

	@Override
	public String toString() {
		return "ontology " + ontology + "; biological process " + biologicalProcess.values()
				+ "; cellular component " + cellularComponent.values()
				+ "; molecular function " + molecularFunction.values();
	}
}
