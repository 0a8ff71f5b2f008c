// Stand-in for the host program's main window, which loads plug-ins: graph views in tabs, a side
// panel with the features of the current graph's nodes, and a menu bar for the plug-ins' menus.
package org.seltarix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.plugin.Plugin;

public class AppFrame extends JFrame {

	/** Lists each node of the current graph with its features. */
	public class SidePanel extends JScrollPane {
		private final JTextArea text = new JTextArea();

		SidePanel() {
			setViewportView(text);
			text.setEditable(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			setPreferredSize(new Dimension(350, 500));
		}

		public void update() {
			StringBuilder out = new StringBuilder();
			OGLGraphPanel panel = getCurrentOGLPanel();
			for (Node node : panel == null ? List.<Node>of() : Collections.list(panel.network.nodeEnumeration())) {
				out.append(node.id).append('\n');
				for (Map.Entry<String, Feature> feature : node.features.entrySet()) {
					out.append("    ").append(feature.getKey()).append(": ").append(feature.getValue()).append('\n');
				}
			}
			text.setText(out.toString());
		}
	}

	private static AppFrame instance;
	private final JTabbedPane graphs = new JTabbedPane();
	public SidePanel sidePanel = new SidePanel();

	public AppFrame() {
		super("Graph host (stand-in)");
		instance = this;
		setJMenuBar(new JMenuBar());
		add(graphs, BorderLayout.CENTER);
		add(sidePanel, BorderLayout.EAST);
		graphs.addChangeListener(e -> sidePanel.update());
		setSize(900, 600);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	public static AppFrame getInstance() {
		return instance;
	}

	/** The graph view on show, or null when none is open. */
	public static OGLGraphPanel getCurrentOGLPanel() {
		return instance == null ? null : (OGLGraphPanel) instance.graphs.getSelectedComponent();
	}

	/** Adds the view and makes it the current one. */
	public void addOpenGLPanel(OGLGraphPanel panel) {
		graphs.addTab("Graph " + (graphs.getTabCount() + 1), panel);
		graphs.setSelectedComponent(panel);
	}

	/** Shows the frame and loads each plug-in class named in args onto the menu bar. */
	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AppFrame frame = new AppFrame();
			for (String name : args) {
				try {
					Plugin plugin = (Plugin) Class.forName(name).getDeclaredConstructor().newInstance();
					plugin.init(frame);
					frame.getJMenuBar().add(plugin.getPluginMenuItem());
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
			frame.setVisible(true);
		});
	}
}
