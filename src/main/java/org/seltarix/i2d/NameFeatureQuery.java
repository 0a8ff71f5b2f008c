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

/**
 * Fetches short and long names for node IDs from the backend and writes them as node features into
 * the given network.
 */
public class NameFeatureQuery {

    public static final String shortNameKey = "Short Name";
    public static final String longNameKey = "Long Name";
    private Network network;
    public boolean done;

    public NameFeatureQuery(Network net) {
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
        // Parameters are URL-encoded, so values containing spaces or & do not change the request.
        String urlString = "http://ophid.utoronto.ca/NavigatorBackend/Name?organism=" + URLEncoder.encode(organism, StandardCharsets.UTF_8) + "&inputFormat=" + URLEncoder.encode(idType, StandardCharsets.UTF_8) + "&proteins=" + URLEncoder.encode(geneList, StandardCharsets.UTF_8);
        System.out.println(urlString);
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A null return makes getNodeNames fail when it dereferences the URL.
            return null;
        }
    }

    /**
     * 
     * @param resultNodes a list of ArrayList<Node> containing the feature 
     * names and the ids of the resulting nodes 
     */
    protected void parseNodeNames(ArrayList<Node> resultNodes) {
        // Only nodes already in the network get the features; unknown IDs are dropped and no new
        // nodes are created.
        if (resultNodes != null && resultNodes.size() > 0) {
            for (int i = 0; i < resultNodes.size(); i++) {
                Node resultNode = resultNodes.get(i);
                if (network.containsNode(resultNode.id)) {
                    Node hashNode = network.getNode(resultNode.id);
                    if (hashNode != null) {
                        if (resultNode.getFeature(shortNameKey) != null) {
                            hashNode.putFeature(shortNameKey, resultNode.getFeature(shortNameKey));
                        }
                        if (resultNode.getFeature(longNameKey) != null) {
                            hashNode.putFeature(longNameKey, resultNode.getFeature(longNameKey));
                        }
                    }
                }
            }
        }
        // The refresh is applied to the current panel's network, which need not be the network
        // given to the constructor.
        AppFrame.getCurrentOGLPanel().network.updateAllFeatureRelatedItems();
        AppFrame.getInstance().sidePanel.update();
    }

    /**
     * 
     * @param in is the buffered reader containing the results
     */
    protected ArrayList<Node> buildNodeNames(BufferedReader in) {
        ArrayList<Node> nodes = new ArrayList<Node>();
        String line, id, shortName, longName;
        Node node;
        String[] column;
        try (in) {
            line = in.readLine();
            // Reading stops at end of stream or at the first empty line; rows that do not have
            // exactly three columns are skipped.
            while (line != null && line.length() > 0) {
                column = line.split("\t");
                if (column.length == 3) {
                    id = column[0];
                    shortName = column[1];
                    longName = column[2];
                    node = new Node(id);
                    node.putFeature(shortNameKey, new StringFeature(shortName));
                    node.putFeature(longNameKey, new StringFeature(longName));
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
    protected BufferedReader getNodeNames(String organism, String idType, String geneList) {
        URL url = createURL(organism, idType, geneList);
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(url.openStream()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null if the connection fails; callers must check before reading.
        return in;
    }
}
