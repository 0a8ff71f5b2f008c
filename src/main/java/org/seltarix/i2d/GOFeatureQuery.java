/*
 * Fetches Gene Ontology annotations for a batch of ids from the I2D GO endpoint and stores them on
 * matching network nodes as GOFeature objects. getGOInfo builds the request with createURL and
 * opens a reader on it. buildNodeGOInfo then consumes that reader, sorting each returned term into
 * the biological process, cellular component or molecular function group. Afterwards it recomputes
 * the ontology summary of every annotated node and refreshes the application's views.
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
import java.util.Enumeration;
import java.util.Iterator;

import krb.database.AddOntology;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.feature.legacy.GOObject;

public class GOFeatureQuery{
	/**
	 * Feature key under which each node's GOFeature is stored and looked up.
	 */
	public static final String goFeatureName = "GO Info";
	private Network network;
	
	public boolean done;
	
	public GOFeatureQuery(Network n){
		this.network = n;
		this.done = false;
	}
	
	public void itemStateChanged(ItemEvent event) {
	}
	
	/**
	 * Parameters are URL-encoded, so spaces or '&' in the organism, id type or ids reach the
	 * server as they are. Returns null on a malformed URL.
	 */
	protected URL createURL(String organism, String idType, String geneList){
		String urlString = I2DConstants.URL + "NavigatorBackend/GO?organism="+URLEncoder.encode(organism, StandardCharsets.UTF_8)+
				"&inputFormat="+URLEncoder.encode(idType, StandardCharsets.UTF_8)+"&proteins="+URLEncoder.encode(geneList, StandardCharsets.UTF_8);
		// The full request URL is printed to standard output for every batch.
		System.out.println(urlString);
		try {
			return new URL(urlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads tab-separated rows of id, term, GO id, evidence code and category until the end of the
	 * stream or the first empty line; rows whose id is not in the network are skipped.
	 */
	protected void buildNodeGOInfo(BufferedReader in){
		String line;
		String[] column;
		String id = "";
		String goterm = "";
		String goid = "";
		String evidencecode = "";
		String category = "";
		int categoryInt;
		// try-with-resources closes the reader even when parsing stops partway.
		try (in) {
			line = in.readLine();
			while(line != null && line.length() > 0){
				column = line.split("\t");
				id = column[0];
				goterm = column[1];
				goid = column[2];
				evidencecode = column[3];
				category = column[4];
				categoryInt = -1;
				if(category != null){
					categoryInt = GOObject.getGOCategory(category);
				}
				
				Node node = this.network.getNode(id);
				if(node != null){
					// An existing GOFeature is reused, so terms from earlier batches accumulate on
					// the same node.
					GOFeature goFeature = (GOFeature) node.getFeature(goFeatureName);
					GOObject object = new GOObject(goid, goterm, evidencecode, categoryInt);
					if(goFeature == null){
						goFeature = new GOFeature();
					}
					//2 = biological process, 0 = cellular component, 1 = molecular function
					if(object.getGocat() == 2){
						goFeature.addBiologicalProcess(object.getGoid(), object);
					}else if(object.getGocat() == 0){
						goFeature.addCellularComponent(object.getGoid(), object);
					}else if(object.getGocat() == 1){
						// A term whose category maps to none of these three values is not added,
						// but the feature is still stored on the node.
						goFeature.addMolecularFunction(object.getGoid(), object);
					}
					node.putFeature(goFeatureName, goFeature);
				}
				
				line = in.readLine();
			}
			// This pass covers every node in the network, not only this batch's. It joins each
			// GOFeature's term descriptions with leading spaces, so terms "x" and "y" give " x y",
			// and stores AddOntology.categorySelect's result as the ontology.
			Enumeration<Node> enumeration = this.network.nodeEnumeration();
			while(enumeration.hasMoreElements()){
				Node node = enumeration.nextElement();
				Feature feature = node.getFeature(goFeatureName);
				if(feature == null || !(feature instanceof GOFeature)){
					continue;
				}
				GOFeature goFeature = (GOFeature)feature;
				String temp = "";
				Iterator<GOObject> it = this.getAllGOTerms(goFeature).iterator();
				while(it.hasNext()){
					GOObject o = it.next();
					temp = temp + " " + o.getGodesc();
				}
				goFeature.ontology = AddOntology.categorySelect(temp);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The views refresh even after an IOException, through the current panel's network rather
		// than this query's.
		AppFrame.getCurrentOGLPanel().network.updateAllFeatureRelatedItems();
		AppFrame.getInstance().sidePanel.update();
	}
	
	/**
	 * Copies all terms in a fixed order: biological process, then cellular component, then
	 * molecular function.
	 */
	public ArrayList<GOObject> getAllGOTerms(GOFeature feature){
		ArrayList<GOObject> al = new ArrayList<GOObject>();
		Iterator<GOObject> it = feature.getGo_biological_process().values().iterator();
		while(it.hasNext()){
			al.add(it.next());
		}
		it = feature.getGo_cellular_component().values().iterator();
		while(it.hasNext()){
			al.add(it.next());
		}
		it = feature.getGo_molecular_function().values().iterator();
		while(it.hasNext()){
			al.add(it.next());
		}
		return al;
	}
	
	/**
	 * Returns null when the stream cannot be opened, and buildNodeGOInfo then throws a
	 * NullPointerException on its first read.
	 */
	protected BufferedReader getGOInfo(String organism, String idType, String geneList){
		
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
