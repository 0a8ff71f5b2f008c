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
import java.util.Arrays;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.StringFeature;

/**
 * Fetches synonyms for node IDs from the backend and stores them as a list feature on the nodes
 * that are already in the network.
 */
public class SynonymFeatureQuery {

    public static final String synonymFeatureName = "Synonyms";
    private Network network;
    public boolean done;

    public SynonymFeatureQuery(Network net) {
        this.network = net;
        this.done = false;
    }

    public void itemStateChanged(ItemEvent event) {
    }

    /**
     * 
     * @param organism organism selected on the i2d dialog
     * @param idType is the type of id selected on the i2d dialog
     * @param geneList is a list of names/gene ids selected by the user
     * @return : the url that handles the query
     */
    protected URL createURL(String organism, String idType, String geneList) {
        // Values are URL-encoded.
        String urlString = "http://ophid.utoronto.ca/NavigatorBackend/Synonym?organism=" + URLEncoder.encode(organism, StandardCharsets.UTF_8) + "&inputFormat=" + URLEncoder.encode(idType, StandardCharsets.UTF_8) + "&proteins=" + URLEncoder.encode(geneList, StandardCharsets.UTF_8);
        System.out.println(urlString);
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 
     * @param resultNodes a list of ArrayList<Node> containing the feature 
     * names and the ids of the resulting nodes 
     */
    protected void parseNodeSynonyms(ArrayList<Node> resultNodes) {
        // Result IDs that are not in the network are ignored.
        if (resultNodes != null && resultNodes.size() > 0) {
            for (int i = 0; i < resultNodes.size(); i++) {
                Node resultNode = resultNodes.get(i);
                if (network.containsNode(resultNode.id)) {
                    Node hashNode = network.getNode(resultNode.id);
                    if (hashNode != null) {
                        if (resultNode.getFeature(synonymFeatureName) != null) {
                            hashNode.putFeature(synonymFeatureName, resultNode.getFeature(synonymFeatureName));
                        }
                    }
                }
            }
        }
        // The refresh runs on the current panel's network, which may not be the network being
        // updated.
        AppFrame.getCurrentOGLPanel().network.updateAllFeatureRelatedItems();
        AppFrame.getInstance().sidePanel.update();
    }

    /**
     * 
     * @param in is the buffered reader containing the results
     */
    protected ArrayList<Node> buildNodeSynonyms(BufferedReader in) {
        ArrayList<Node> nodes = new ArrayList<Node>();
        String line, id = "", synonyms = "";
        Node node;
        String[] column;
        try (in) {
            line = in.readLine();
            // Stops at the first empty line or end of stream; rows without two columns are
            // skipped.
            while (line != null && line.length() > 0) {
                column = line.split("\t");
                if (column.length == 2) {
                    id = column[0];
                    synonyms = column[1];
                    String[] synonym = synonyms.split("\u001F");
                    node = new Node(id);
                    StringFeature stringFeature = new StringFeature(Arrays.asList(synonym));
                    node.putFeature(synonymFeatureName, stringFeature);
                    nodes.add(node);
                }
                line = in.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nodes;
    }

    /**
     * Collects the readers required to read the results from an http request
     * @param organism organism selected on the i2d dialog
     * @param idType is the type of id selected on the i2d dialog
     * @param geneList is a list of names/gene ids selected by the user
     * @return BufferedReader object that is used to read the http result
     */
    protected BufferedReader getNodeSynonyms(String organism, String idType, String geneList) {
        URL url = createURL(organism, idType, geneList);
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(url.openStream()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null if the connection fails.
        return in;
    }
}
