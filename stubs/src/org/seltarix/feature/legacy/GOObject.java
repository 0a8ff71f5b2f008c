// Stand-in for the host program's Gene Ontology term.
package org.seltarix.feature.legacy;

public class GOObject {

	private final String goid, godesc, evidencecode;
	private final int gocat;

	public GOObject(String goid, String goterm, String evidencecode, int category) {
		this.goid = goid;
		this.godesc = goterm;
		this.evidencecode = evidencecode;
		this.gocat = category;
	}

	/** 2 = biological process, 0 = cellular component, 1 = molecular function, -1 = anything else. */
	public static int getGOCategory(String name) {
		switch (name.trim().replace('_', ' ').toLowerCase()) {
		case "biological process":
			return 2;
		case "cellular component":
			return 0;
		case "molecular function":
			return 1;
		default:
			return -1;
		}
	}

	public int getGocat() {
		return gocat;
	}

	public String getGoid() {
		return goid;
	}

	public String getGodesc() {
		return godesc;
	}

	@Override
	public String toString() {
		return goid + " " + godesc + " (" + evidencecode + ")";
	}
}
