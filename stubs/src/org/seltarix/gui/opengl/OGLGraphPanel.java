// Stand-in for the host program's OpenGL graph view: a plain list of the network's nodes and edges.
// The nodes that the user selects in the list make up network.selection.
package org.seltarix.gui.opengl;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;

public class OGLGraphPanel extends JPanel {

	/** Stand-in for the host's graph layout: nothing moves, so it only redraws the list when the network changes. */
	public class GraphLayout {
		public void stop() {
		}

		public void start() {
		}

		public void networkStructureChange() {
			model.clear();
			for (Enumeration<Node> e = network.nodeEnumeration(); e.hasMoreElements();) {
				model.addElement(e.nextElement());
			}
			for (NetworkSubset.Edge edge : network.edges()) {
				model.addElement(edge);
			}
			if (AppFrame.getInstance() != null) {
				AppFrame.getInstance().sidePanel.update();
			}
		}
	}

	public Network network;
	public GraphLayout layout = new GraphLayout();
	private final DefaultListModel<Object> model = new DefaultListModel<Object>();
	private final JList<Object> list = new JList<Object>(model);

	/** The flag and the number of the host's signature set up its OpenGL view, which this has not. */
	public OGLGraphPanel(Network network, boolean showNow, int detail) {
		super(new BorderLayout());
		this.network = network;
		add(new JScrollPane(list));
		list.addListSelectionListener(e -> {
			network.selection.clear();
			for (Object selected : list.getSelectedValuesList()) {
				if (selected instanceof Node) {
					network.selection.addNode((Node) selected);
				}
			}
		});
		layout.networkStructureChange();
	}
}
