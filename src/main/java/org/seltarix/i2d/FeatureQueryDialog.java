/*
 * Shows a modal dialog where the user picks which annotation features to fetch from the I2D server
 * for the network's nodes, then runs those queries when Search is pressed. The constructor builds
 * the feature checkboxes, an I2DPanel that supplies organism and id type, a selection toggle and a
 * FinalPanel whose Search and Cancel buttons call back into actionPerformed. executeProcs walks
 * the chosen nodes, packs their ids into comma-separated batches and, for each batch, runs every
 * checked feature query, which fetches rows from the server and writes the results onto matching
 * nodes.
 */
package org.seltarix.i2d;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;

public class FeatureQueryDialog extends JDialog implements ActionListener{
	private I2DPanel i2dPanel;
	private JCheckBox useSelection = null;
	private JLabel collectLabel = new JLabel("Features to add:");
	private JCheckBox getPmid;
	private JCheckBox getGO;
	private JCheckBox getSynonyms;
	private JCheckBox getNames;
	private JCheckBox getGeneName;
	private FinalPanel finalPanel;
	/**
	 * Network whose nodes supply the ids to query and receive the fetched features.
	 */
	public Network network;
	/**
	 * Set to true once executeProcs has processed every batch.
	 */
	boolean done;
	
	public FeatureQueryDialog(Network network){
		super(AppFrame.getInstance(), "I2D Connection", true);
		this.network = network;
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new GridBagLayout());
		
		useSelection = new JCheckBox("Search Selection Only");
		useSelection.setAlignmentX(JCheckBox.CENTER_ALIGNMENT);
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		this.collectLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		contentPane.add(this.collectLabel, c);
		
		c.anchor = GridBagConstraints.CENTER;
		c.gridy++;
		contentPane.add(this.featurePanel(), c);
		
		// The I2DPanel must connect before the dialog is finished; if initialize fails, an error
		// is shown and the constructor returns before the remaining rows are added or the dialog
		// is made visible.
		this.i2dPanel = new I2DPanel(null, false, true, true, false);
		if (!this.i2dPanel.initialize()) {
			JOptionPane.showMessageDialog(this, "Unable to connect to I2D Server",
						"I2D Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.i2dPanel.setAlignmentX(CENTER_ALIGNMENT);
		c.gridy++;
		contentPane.add(this.i2dPanel, c);
		
		
		c.gridy++;
		
		contentPane.add(this.useSelection, c);
		
		// Only Search and Cancel are listened to here; a Clear button that FinalPanel may add gets
		// no listener from this dialog.
		this.finalPanel = new FinalPanel(this.i2dPanel);
		this.finalPanel.search.addActionListener(this);
		this.finalPanel.cancel.addActionListener(this);
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		contentPane.add(this.finalPanel, c);
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		pack();
		this.setTitle("Get Annotations");
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(AppFrame.getInstance());
		// The dialog is modal, so this call blocks until Search, Cancel or the close box disposes
		// it.
		setVisible(true);
	}
	
	public JPanel featurePanel(){
		JPanel featurePanel = new JPanel();
		this.getGO = new JCheckBox("Gene Ontology");
		featurePanel.add(this.getGO);
		this.getPmid = new JCheckBox("PubMed IDs");
		featurePanel.add(this.getPmid);
		this.getNames = new JCheckBox("Names");
		featurePanel.add(this.getNames);
		this.getGeneName = new JCheckBox("Gene Name");
		featurePanel.add(this.getGeneName);
		this.getSynonyms = new JCheckBox("Synonyms");
		featurePanel.add(this.getSynonyms);
		
		featurePanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
		return featurePanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == this.finalPanel.search){
			// The dialog is hidden first so only the wait frame shows while the queries run
			// synchronously inside this handler; both windows are disposed afterwards.
			this.setVisible(false);
			WaitFrame waitFrame = new WaitFrame(AppFrame.getInstance());
			try{
				this.executeProcs();
			}catch(NullPointerException ex){
				JOptionPane.showMessageDialog(this, "Unable to connect to I2D Server",
						"I2D Error", JOptionPane.ERROR_MESSAGE);
			}
			waitFrame.dispose();
			this.dispose();
		}else if(e.getSource() == this.finalPanel.cancel){
			this.dispose();
		}
	}
	
	private void executeProcs(){
		Enumeration<Node> enumeration;
		// With the option checked only selected nodes are sent; otherwise every node from the
		// NO_SUBSETS enumeration is sent.
		if(this.useSelection.isSelected()){
			enumeration = network.selection.nodeEnumeration(false);
		}else{
			enumeration = network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
		}
		String geneList = null;
		
		// For ids A, B and C whose joined list stays within 1000 characters, the loop continues
		// after A and after B and sends the single batch "A,B,C" once C is added, because no ids
		// are left.
		while(enumeration.hasMoreElements()){
			if(geneList == null){
				geneList = enumeration.nextElement().id;
			}else{
				geneList += ","+enumeration.nextElement().id;
			}
			//Ids are sent in batches; a batch is sent once the list exceeds 1000 characters
			//or no ids are left.
			if(enumeration.hasMoreElements() && geneList.length() <= 1000
					){
				continue;
			}
			// Each checked feature gets a new query object per batch; its chain opens the server
			// response, parses it into results and applies them to the network, except GO, which
			// applies its results while parsing.
			if(this.getPmid.isSelected()){
				PMIDFeatureQuery pmidQuery = new PMIDFeatureQuery(this.network);
				pmidQuery.parseNodePmids(
						pmidQuery.buildNodePmids(
								pmidQuery.getNodePmids(i2dPanel.getOrganism(), i2dPanel.getIdType(), 
										geneList
										)
								)
						);
			}
			
			if(this.getGO.isSelected()){
				GOFeatureQuery goQuery = new GOFeatureQuery(this.network);
				goQuery.buildNodeGOInfo(
						goQuery.getGOInfo(i2dPanel.getOrganism(), i2dPanel.getIdType(),
								geneList
								)
						);
			}
			
			if(this.getSynonyms.isSelected()){
				SynonymFeatureQuery synonymQuery = new SynonymFeatureQuery(this.network);
				synonymQuery.parseNodeSynonyms(
						synonymQuery.buildNodeSynonyms(
								synonymQuery.getNodeSynonyms(i2dPanel.getOrganism(), i2dPanel.getIdType(),
										geneList
										)
								)
						);
			}
			
			if(this.getGeneName.isSelected()){
				GeneNameFeatureQuery geneNameQuery = new GeneNameFeatureQuery(this.network);
				geneNameQuery.parseNodeNames(
						geneNameQuery.buildNodeNames(
								geneNameQuery.getNodeNames(i2dPanel.getOrganism(), i2dPanel.getIdType(),
										geneList
										)
								)
						);
			}

			if(this.getNames.isSelected()){
				NameFeatureQuery nameQuery = new NameFeatureQuery(this.network);
				nameQuery.parseNodeNames(
						nameQuery.buildNodeNames(
								nameQuery.getNodeNames(i2dPanel.getOrganism(), i2dPanel.getIdType(),
										geneList
										)
								)
						);
			}

			// Clearing the list starts the next batch, so each id is appended once and sent in
			// exactly one batch.
			geneList = null;
		}
		this.done = true;
	}
}
