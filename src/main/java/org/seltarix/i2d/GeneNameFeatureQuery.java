/*
 * Fetches gene names for a batch of ids from the I2D GeneName endpoint and stores each one as a
 * "Gene Name" string feature on the matching network node. getNodeNames opens the response through
 * createURL. buildNodeNames turns its rows into detached Node objects that carry the names.
 * parseNodeNames copies those features onto the network's own nodes and then refreshes the views.
 */
package org.seltarix.i2d;

import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.StringFeature;

public class GeneNameFeatureQuery{
	public static final String geneNameKey = "Gene Name";
	private Network network;
	public boolean done;
	
	public GeneNameFeatureQuery(Network n){
		this.network = n;
		this.done = false;
	}
	
	public void itemStateChanged(ItemEvent event) {
	}
	
	protected URL createURL(String organism, String idType, String geneList){
		String urlString = I2DConstants.URL + "NavigatorBackend/GeneName?organism="+URLEncoder.encode(organism, StandardCharsets.UTF_8)+
				"&inputFormat="+URLEncoder.encode(idType, StandardCharsets.UTF_8)+"&proteins="+URLEncoder.encode(geneList, StandardCharsets.UTF_8);
		System.out.println(urlString);
		try {
			return new URL(urlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Results whose id is absent from the network are ignored; a null or empty list still triggers
	 * the view refresh.
	 */
	protected void parseNodeNames(ArrayList<Node> resultNodes){
		
		if(resultNodes != null && resultNodes.size() > 0){
			for(int i = 0; i < resultNodes.size(); i++){
				
				Node n = resultNodes.get(i);
				if(this.network.containsNode(n.id)){
					Node hashNode = this.network.getNode(n.id);
					if(hashNode != null && n.getFeature(geneNameKey) != null){
						hashNode.putFeature(geneNameKey, n.getFeature(geneNameKey));
					}
				}
			}
		}
		AppFrame.getCurrentOGLPanel().network.updateAllFeatureRelatedItems();
		AppFrame.getInstance().sidePanel.update();
	}
	
	protected ArrayList<Node> buildNodeNames(BufferedReader in){
		ArrayList<Node> nodes = new ArrayList<Node>();
		String line;
		String[] column;
		String id;
		String nameString;
		String name;
		
		try (in) {
			line = in.readLine();
			while(line != null && line.length() > 0){
				column = line.split("\t");
				// A row must have exactly two tab-separated columns, the id and an attribute
				// string; any other row is skipped.
				if(column.length != 2){
					line = in.readLine();
					continue;
				}
				id = column[0];
				nameString = column[1];
				if(nameString.indexOf("Name=") < 0 || nameString.indexOf(";") < 0){
					line = in.readLine();
					continue;
				}
				// The name runs from just after a leading "Name=" to the first semicolon, e.g.
				// "Name=TP53;Type=gene" gives substring(5, 9), which is "TP53".
				name = nameString.substring("Name=".length(),nameString.indexOf(";"));
				// Each row yields a new Node that is never added to the network; it only carries
				// the name over to parseNodeNames.
				Node node = new Node(id);
				node.putFeature(geneNameKey, new StringFeature(name));
				nodes.add(node);
				
				line = in.readLine();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return nodes;
	}
	
	/**
	 * Returns null when the stream cannot be opened, and buildNodeNames then throws a
	 * NullPointerException on its first read.
	 */
	protected BufferedReader getNodeNames(String organism, String idType, String geneList){
		
		URL url = createURL(organism, idType, geneList);
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(
			                            url.openStream()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}
}
