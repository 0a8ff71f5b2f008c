// Stand-in for the host program's reader of delimited interaction files: lines that start with '#'
// are skipped, and the first two fields of every other line are two nodes joined by an edge.
package org.seltarix.file.legacy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NetworkSubset;

public class NavigatorLegacyTxtHandler {

	public NavigatorLegacyTxtHandler(AppFrame frame) {
	}

	/** Returns false when the file cannot be read. */
	public boolean readFile(File file, NetworkSubset subset, String delimiter) {
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] fields = line.split(delimiter);
				if (line.startsWith("#") || fields.length < 2) {
					continue;
				}
				subset.addNode(new Node(fields[0]));
				subset.addNode(new Node(fields[1]));
				subset.addEdge(new NetworkSubset.Edge(fields[0], fields[1]));
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
