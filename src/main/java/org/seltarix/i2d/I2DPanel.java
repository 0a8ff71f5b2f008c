/*
 * Builds a Swing side panel for choosing which node IDs to send to an interaction server, and with
 * which ID type, version and organism, and exposes those choices through getters. initialize first
 * fetches a server root from a routing address. It then fetches a tab-separated metadata list from
 * that root and sorts each row into one of three lists that fill the combo boxes, or returns false
 * and builds nothing if a fetch fails. The IDs come from the text area, the graph's nodes or its
 * selected nodes, picked with radio buttons whose listener greys out the text area when a graph
 * source is chosen.
 */
package org.seltarix.i2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class I2DPanel extends JPanel implements ActionListener{

	private JRadioButton useGraphButton;
	private JRadioButton useGraphSelectionButton;
	private JRadioButton useTextBoxButton;
	private JScrollPane idInputScroll;
	private JTextArea idInputArea;
	private JPanel commandPanel;
	private JComboBox idType;
	private JLabel idTypeLabel;
	private JComboBox version;
	private JLabel versionLabel;
	private JComboBox organism;
	private JLabel organismLabel;
	private JProgressBar jProgressBar = null;
	/**
	 * Set to the last line read from the routing address; the metadata page is fetched relative to
	 * it.
	 */
	private String root; // server url
	/**
	 * These three lists receive the rows named inputFormat, ophidVersion and ophidOrganism, and
	 * initialize copies each one into its combo box.
	 */
	private ArrayList<Metadata> idFormat;
	private ArrayList<Metadata> ophidVersion;
	private ArrayList<Metadata> ophidOrganism;

	OGLGraphPanel panel;

	/**
	 * These decide which groups initialize adds to the panel; the three combo boxes are built
	 * either way, so their getters still work when a group is hidden.
	 */
	boolean showId, showIdType, showOrganism, showVersion;

	/**
	 * Set by the Metadata constructor when a row's value matches a fixed name; being static, they
	 * hold the last match made by any panel.
	 */
	static Metadata defaultIdItem, defaultVersionItem, defaultOrganismItem;

	/**
	 * Returns the allowed value of the chosen row, not its display text; needs initialize to have
	 * returned true so the box exists.
	 */
	public String getIdType(){
		return ((Metadata) idType.getSelectedItem()).param_allowed_value;
	}

	public String getOrganism(){
		return ((Metadata) organism.getSelectedItem()).param_allowed_value;
	}

	public String getVersion(){
		return ((Metadata) version.getSelectedItem()).param_allowed_value;
	}

	/**
	 * The radio buttons and text area exist only when showId was true at initialize; with no
	 * button selected the result is null.
	 */
	public String getIds(){
		if(useTextBoxButton.isSelected())
			return idInputArea.getText();
		else if(useGraphButton.isSelected()){
			String searchString = ""; // String for querying
			// Each pass trims before appending, so only a single ID keeps its leading space: nodes
			// A then B give " A" and then "A B", and an empty graph gives an empty string.
			for(Enumeration<Node> i = panel.network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS); i.hasMoreElements(); )
				searchString = searchString.trim() + " " +  i.nextElement().id;

			return searchString;
		}
		else if(useGraphSelectionButton.isSelected()){
			String searchString = ""; // String for querying
			// Same joining as above, but over the nodes of the graph's selection.
			for(Enumeration<Node> i = panel.network.selection.nodeEnumeration(false); i.hasMoreElements(); )
				searchString = searchString.trim() + " " +  i.nextElement().id;

			return searchString;
		}
		else
			return null;
	}

	public void setIds(String ids){
		idInputArea.setText(ids);
	}

	/**
	 * Only stores the options; no components exist until initialize is called.
	 */
	public I2DPanel(OGLGraphPanel panel, boolean showId, boolean showIdType, boolean showOrganism, boolean showVersion){
		this.panel = panel;
		this.showId = showId;
		this.showIdType = showIdType;
		this.showOrganism = showOrganism;
		this.showVersion = showVersion;
	}

	/**
	 * Must run after construction; on a failed metadata fetch it returns false and adds no
	 * components.
	 */
	protected boolean initialize(){
		
		//get all the query parameters
		if(!getQueryParameters())
			return false;

		// Create the top pane
		setLayout(new BorderLayout());

		// Initialize command Panel
		commandPanel = new JPanel();
		// Groups are stacked top to bottom in the order they are added below.
		commandPanel.setLayout(new BoxLayout(commandPanel, BoxLayout.Y_AXIS));

		// IdGroup
		if(showId){
			JLabel label = new JLabel("Node ID Entry");
			label.setAlignmentX(Component.RIGHT_ALIGNMENT);
			// Lets the label stretch to the column width in the BoxLayout while keeping its own
			// height.
			label.setMaximumSize(new Dimension(Integer.MAX_VALUE, label.getMaximumSize().height));
			commandPanel.add(label);

			idInputScroll = new JScrollPane();
			idInputScroll.setPreferredSize(new Dimension(250, 80));
			idInputScroll.setMinimumSize(new Dimension(250, 80));
			idInputScroll.setAlignmentX(Component.CENTER_ALIGNMENT);
			idInputArea = new JTextArea();
			idInputArea.setLineWrap(true);
			idInputArea.setWrapStyleWord(true);
			idInputArea.setDisabledTextColor(Color.gray);
			idInputScroll.setViewportView(idInputArea);
			commandPanel.add(idInputScroll);

			JPanel idOptions = new JPanel();
			useGraphButton = new JRadioButton("Use Graph");
			useGraphSelectionButton = new JRadioButton("Use Graph Selection");
			useTextBoxButton = new JRadioButton("Manual Entry");
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(useGraphButton);
			buttonGroup.add(useGraphSelectionButton);
			buttonGroup.add(useTextBoxButton);
			useGraphButton.addActionListener(this);
			useGraphSelectionButton.addActionListener(this);
			useTextBoxButton.addActionListener(this);

			idOptions.add(useGraphButton);
			idOptions.add(useGraphSelectionButton);
			idOptions.add(useTextBoxButton);
			idOptions.setAlignmentX(Component.CENTER_ALIGNMENT);
			// With no graph panel only manual entry is possible; otherwise the graph is the
			// default source and the text area starts disabled and grey, as actionPerformed sets
			// it for the graph buttons.
			if(panel == null){
				useGraphButton.setEnabled(false);
				useGraphSelectionButton.setEnabled(false);
				useTextBoxButton.setSelected(true);
			}
			else{
				useGraphButton.setSelected(true);
				idInputArea.setEnabled(false);
				idInputArea.setBackground(Color.lightGray);
			}
			commandPanel.add(idOptions);
		}

		// idTypes
		idType = new JComboBox<Metadata>();
		idType.setName("idTypes");
		if(!idFormat.isEmpty()){
			for(Metadata meta : idFormat)
				idType.addItem(meta);

		}
		// If the default row is not among the items, JComboBox keeps the first added item
		// selected.
		idType.setSelectedItem(defaultIdItem);
		idType.setBackground(Color.white);

		idTypeLabel = new JLabel("Id Type:");
		idTypeLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, idTypeLabel.getMaximumSize().height));
		idTypeLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		// version 
		version = new JComboBox<Metadata>();
		version.setName("ophid version");
		if(!ophidVersion.isEmpty()){
			for(Metadata meta: ophidVersion)
				version.addItem(meta);
		}
		// Always starts on the first version row, which needs the server to have sent at least one
		// ophidVersion row.
		version.setSelectedIndex(0);
		version.setBackground(Color.white);

		versionLabel = new JLabel("I2D versions:");
		versionLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, versionLabel.getMaximumSize().height));
		versionLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		// organism 
		organism = new JComboBox<Metadata>();
		organism.setName("ophid organism:");
		if(!ophidOrganism.isEmpty()){
			for(Metadata meta: ophidOrganism)
				organism.addItem(meta);
		}
		organism.setSelectedItem(defaultOrganismItem);
		organism.setBackground(Color.white);

		organismLabel = new JLabel("Organism:");
		organismLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, organismLabel.getMaximumSize().height));
		organismLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// add everything if requested
		if(showIdType){
			commandPanel.add(idTypeLabel);
			commandPanel.add(idType);
		}
		if(showVersion){
			versionLabel.setAlignmentX(commandPanel.getAlignmentX());
			commandPanel.add(versionLabel);
			commandPanel.add(version);
		}
		if(showOrganism){
			organismLabel.setAlignmentX(commandPanel.getAlignmentX());
			commandPanel.add(organismLabel);
			commandPanel.add(organism);
		}

		// progress bar
		jProgressBar = new JProgressBar(0,100);
		// Hidden at start, with a range of 0 to 100.
		jProgressBar.setVisible(false);
		commandPanel.add(jProgressBar);
		add(commandPanel, BorderLayout.EAST);

		setMaximumSize(new Dimension(Integer.MAX_VALUE, getMaximumSize().height));
		return true;
	}

	/**
	 * Resets the three lists first, so a repeat call does not keep old rows. Returns false after
	 * reporting to the console on a bad address, an unknown host or any other I/O failure.
	 */
	private boolean getQueryParameters() {
		URL url = null;
		BufferedReader in = null;
		idFormat = new ArrayList<Metadata>();
		ophidVersion = new ArrayList<Metadata>();
		ophidOrganism = new ArrayList<Metadata>();
		try {

			// read the server url in
			url = new URL("http://interactions.example/navigatorServletRouting");
			in = new BufferedReader(new InputStreamReader(url.openStream()));
			String line;
			// The routing reply may have several lines; each overwrites root, so the last line
			// wins.
			while ((line = in.readLine()) != null) 
				root = line;
			in.close();

			// parse the parameters from the metadata.jsp page
			System.out.println(root);
			url = new URL(root + "/metadata.jsp");
			in = new BufferedReader(new InputStreamReader(url.openStream()));
			while ((line = in.readLine()) != null) {

				// parse line
				String[] split_line = line.split("\t");

				// stops at the first line without exactly three fields
				if(split_line.length!=3)
					break;

				// put the parameter in the correct list
				Metadata meta = new Metadata(split_line[0],split_line[1],split_line[2]);
				// A row is name, allowed value and display name, and its name picks the list
				// without regard to case. The Metadata is built before this check, so a row with
				// an unrecognised name can still become a default.
				if(meta.param_name.equalsIgnoreCase("inputFormat")){
					idFormat.add(meta);
				}
				else if(meta.param_name.equalsIgnoreCase("ophidVersion")){
					ophidVersion.add(meta);
				}
				else if(meta.param_name.equalsIgnoreCase("ophidOrganism")){
					ophidOrganism.add(meta);
				}
				else{
					System.err.println("read parameter from " + url.toString() + " that is not recognized");
				}
			}
			in.close();
			return true;
		} catch (MalformedURLException e) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, e.getMessage());
			e.printStackTrace();
			return false;
		} catch (UnknownHostException e) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, "Unable to connect to host: " + e.getMessage());
			e.printStackTrace();
			return false;

		} catch (IOException e) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			// closes the open reader on the failure paths too
			try {
				// On the normal path the reader is already closed here; closing a BufferedReader
				// again has no effect.
				if(in != null)
					in.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Splits on commas, tabs, newlines, colons, semicolons or whitespace, and returns false for
	 * null or more than 300 pieces. Adjacent separators leave empty pieces that count, so "a,,b"
	 * is three.
	 */
	private boolean checkNumberOfIds(String input){
		if(input == null) return false;
		String[] ids = input.split(",|\t|\n|:|;|\\s");
		if(ids != null && ids.length > 0)
		{
			if(ids.length > 300)
				return false;
			else
				return true;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * One server row; toString gives the display name shown in the combo boxes, while the getters
	 * return the allowed value.
	 */
	public class Metadata{
		// saving the metadata parameters that are passed by the server
		String param_name, param_allowed_value, param_display_name;
		public Metadata(String param_name, String value, String param_display_name) {
			this.param_name = param_name;
			this.param_allowed_value = value;
			this.param_display_name = param_display_name;
			// A later matching row replaces an earlier one as the default.
			if(param_allowed_value.equals("SWISSPROT_ID"))
				defaultIdItem = this;
			else if(param_allowed_value.equals("HUMAN"))
				defaultOrganismItem = this;
		}
		@Override
		public String toString(){
			return param_display_name;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the text area's enabled state and colour change here; getIds reads the radio
		// buttons directly.
		if (e.getSource() == useGraphButton){
			idInputArea.setEnabled(false);
			idInputArea.setBackground(Color.lightGray);
		}
		else if (e.getSource() == useGraphSelectionButton){
			idInputArea.setEnabled(false);
			idInputArea.setBackground(Color.lightGray);
		}
		else if (e.getSource() == useTextBoxButton){
			idInputArea.setEnabled(true);
			idInputArea.setBackground(Color.white);
		}
	}


}
