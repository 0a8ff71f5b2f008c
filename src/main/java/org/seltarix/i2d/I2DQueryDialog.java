package org.seltarix.i2d;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.file.legacy.NavigatorLegacyTxtHandler;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Modal dialog that loads query parameters from the ophid server, collects IDs through an
 * I2DPanel, runs an I2DQuery and pastes the resulting network into the current or a new graph
 * panel.
 */
public class I2DQueryDialog extends JDialog implements ActionListener, WindowListener {

    private I2DPanel i2dPanel;
    private Container commandPanel;
    private FinalPanel finalPanel;
    private I2DQuery opq;
    private ArrayList<Metadata> idFormat;
    private ArrayList<Metadata> ophidVersion;
    private ArrayList<Metadata> ophidOrganism;
    File file = null;
    private WaitFrame waitFrame;

    /**
     * Constructor
     */
    public I2DQueryDialog() {
        super(AppFrame.getInstance(), "Protein-Protein Search", true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.addWindowListener(this);
        // If parameters or the panel fail to load, the constructor returns before pack and
        // setVisible, so the dialog is never shown to the user.
        if (!this.initialize()) {
            return;
        }
        this.pack();
        this.setLocationRelativeTo(AppFrame.getInstance());
        this.setVisible(true);
    }

    /**
     * Creates the dialog assemble all of the components
     *
     * @return false if the query parameters or the I2D panel could not be loaded
     */
    private boolean initialize() {
        //get parameters
        boolean success = this.getQueryParameters();
        // Skipping the layout here leaves the content pane empty; the caller only gets the dialog
        // back unshown.
        if (!success) {
            return false;
        }

        // create content pane
        ((JPanel) (getContentPane())).setBorder(new EmptyBorder(5, 5, 5, 5));
        commandPanel = this.getContentPane();
        commandPanel.setLayout(new GridBagLayout());

        // create ophid panel
        i2dPanel = new I2DPanel(AppFrame.getCurrentOGLPanel(), true, true, true, true);
        // A failed initialize is reported as a connection failure, and the message is shown before
        // the dialog itself is visible.
        success = i2dPanel.initialize();
        if (!success) {
            JOptionPane.showMessageDialog(this, "Unable to connect to I2D Server", "I2D Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // constraints
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        commandPanel.add(i2dPanel, c);

        finalPanel = new FinalPanel(i2dPanel);
        // FinalPanel goes in the row below the I2D panel, right-aligned; the same constraints
        // object is reused, so only gridy and anchor change.
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        // Search, Clear and Cancel all come back to actionPerformed, which tells them apart by
        // event source.
        finalPanel.search.addActionListener(this);
        finalPanel.clear.addActionListener(this);
        finalPanel.cancel.addActionListener(this);
        commandPanel.add(finalPanel, c);
        return true;
    }

    /**
     * Contacts the ophid server and retrieves query parameters for various
     * fields(e.g inputFormat,ophidVersion,ophidOrganism)
     *
     * @return false if unable to connect to ophid
     */
    private boolean getQueryParameters() {
        URL url = null;
        BufferedReader in = null;
        // The lists are recreated on every call, so a repeat call never leaves values from an
        // earlier read.
        idFormat = new ArrayList<Metadata>();
        ophidVersion = new ArrayList<Metadata>();
        ophidOrganism = new ArrayList<Metadata>();

        String line;

        try {
            url = new URL("http://ophid.utoronto.ca/ophidv2.201/metadata.jsp");
            in = new BufferedReader(new InputStreamReader(url.openStream()));
            while ((line = in.readLine()) != null) {
                String[] split_line = line.split("\t");
                // Each line must have exactly three tab-separated fields (name, allowed value,
                // display name); the first line that does not stops the read, and lines after it
                // are ignored.
                if (split_line.length != 3) {
                    break;
                }

                Metadata meta = new Metadata(split_line[0], split_line[1], split_line[2]);

                // store the metadata
                if (meta.param_name.equalsIgnoreCase("inputFormat")) {
                    idFormat.add(meta);
                } else if (meta.param_name.equalsIgnoreCase("ophidVersion")) {
                    ophidVersion.add(meta);
                } else if (meta.param_name.equalsIgnoreCase("ophidOrganism")) {
                    ophidOrganism.add(meta);
                } else {
                    // Unknown parameter names are logged and skipped, not treated as an error.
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
            // closes the reader on the failure paths too
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns false for null, for no ids or for more than 300 ids. Every whitespace character and
     * each of , : ; splits, and the empty strings between adjacent separators are not counted, so
     * "a, b" gives two ids.
     */
    private boolean checkNumberOfIds(String input) {
        if (input == null) {
            return false;
        }
        String[] ids = input.split(",|\t|\n|:|;|\\s");
        long count = Arrays.stream(ids).filter(id -> !id.isEmpty()).count();
        if (count <= 0) {
            return false;
        } else if (count > 300) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts an ophid data search based on entered information
     */
    private void startQuery() {
        // The 300 here must stay the same as the limit in checkNumberOfIds, which the message
        // quotes.
        if (!checkNumberOfIds(i2dPanel.getIds())) {
            JOptionPane.showMessageDialog(this, "Number of IDs submitted should be between 1 and "
                    + 300 + ". For larger queries submit queries from\n http://ophid.utoronto.ca");
            return;
        }
        opq = new I2DQuery(this, i2dPanel.getIds(), i2dPanel.getIdType(), i2dPanel.getOrganism(), i2dPanel.getVersion());
        // The query runs on its own thread, so the event thread stays free while it waits for the
        // server; endQuery is reached after this method returns.
        opq.start();
    }

    /**
     * Sends query result to a NavigatorLegacyTxtHandler object if there were
     * matches. File format: tab delimited text file
     *
     * @param ophidQuerySuccess whether the query completed successfully
     */
    public void endQuery(boolean ophidQuerySuccess) {
        // The query thread hands the result over to the event thread, which shows and pastes it.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> endQuery(ophidQuerySuccess));
            return;
        }
        AppFrame parentFrame = AppFrame.getInstance();
        if (ophidQuerySuccess) {
            try {
                // An exception while checking the file is reported, but the read below still goes
                // ahead.
                if (!this.foundResult(opq.getFile())) {
                    JOptionPane.showMessageDialog(parentFrame, "Input id's did not generate any ophid results", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    opq.getFile().delete();
                    this.setVisible(false);
                    this.dispose();
                    return;
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(parentFrame, "Unknown error:\n" + e.getMessage(), "Error",
                        JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
            NavigatorLegacyTxtHandler handler = new NavigatorLegacyTxtHandler(parentFrame);
            this.file = opq.getFile();
            NetworkSubset subset = new NetworkSubset(null);
            try {
                // The result file is parsed as tab-delimited text into a detached subset before
                // the user chooses where it goes.
                if (handler.readFile(file, subset, "\t")) {
                    String message = "Read file with " + subset.nodeSize() + " entities";
                    message += " and " + subset.edgeSize() + " interactions";
                    Console.getInstance().print(Console.MESSAGE_TYPE.INFO, message);
                    Object[] options = {"Add to Current Graph",
                        "Add to New Graph", "Cancel"};
                    int choice = JOptionPane.showOptionDialog(this,
                            "Found " + subset.nodeSize() + " nodes and " + subset.edgeSize() + " edges",
                            "Add Network Objects",
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                            null, options, options[2]);
                    OGLGraphPanel panel = null;
                    // Option indexes follow the options array: 0 = current graph, 1 = new graph, 2
                    // or closing the dialog = nothing added.
                    if (choice == 0) {
                        // add to current graph
                        panel = AppFrame.getCurrentOGLPanel();
                    } else if (choice == 1) {
                        // add to new graph
                        panel = new OGLGraphPanel(new Network(), true, 7);
                        AppFrame.getInstance().addOpenGLPanel(panel);
                    }
                    if (panel != null) {
                        // The paste targets whatever panel is current at this point, not the local
                        // panel variable; whether these match for a new graph depends on what
                        // addOpenGLPanel does.
                        NetworkPaste networkPaste = new NetworkPaste(subset, AppFrame.getCurrentOGLPanel().network);
                        networkPaste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
                        networkPaste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
                        networkPaste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
                        // The layout is stopped while the paste happens, told the structure
                        // changed, and then restarted.
                        panel.layout.stop();
                        panel.network.paste(networkPaste, true);
                        panel.layout.networkStructureChange();
                        panel.layout.start();
                    }
                } else {
                    JOptionPane.showMessageDialog(parentFrame, "file " + file.getName() + " could not be read", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(parentFrame, "Unknown error:\n" + e.getMessage(), "Error",
                        JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        } else {
            String message = opq.getErrors();
            if (message != null) {
                // Long error text is cut to 75 characters so the message dialog stays small, e.g.
                // 100 characters become 75 plus " ... ".
                if (message.length() > 75) {
                    message = message.substring(0, 75) + " ... ";
                }
                JOptionPane.showMessageDialog(parentFrame,
                        "Error encountered during ophid root operation:\n" + message, "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        // file is assigned only after foundResult passes; the no-result path deletes its file
        // itself before it returns.
        if (file != null) {
            // delete temporary files
            file.delete();
        }
        //close this frame
        this.setVisible(false);
        this.dispose();
    }

    /**
     * determines whether query with given input found any matching.
     *
     *
     * @param file result file
     * @return true if file contains interactions otherwise false (i.e empty
     * file)
     * @throws IOException
     * @throws FileNotFoundException
     * @throws NullPointerException
     */
    private boolean foundResult(File file) throws IOException, FileNotFoundException, NullPointerException {
        // Returns true when line 8 of the file (index 7) starts with "#" and a tab, or has at
        // least two tabs; a file with 7 lines or fewer returns false. The first seven lines are
        // echoed to stdout.
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        String line;
        for (int counter = 0; ((line = in.readLine()) != null) && counter < 7; counter++) {
            System.out.println(line);
        }
        System.out.println("*****" + line);
        if (line != null && (line.matches("#\t.*") || line.matches(".*\t.*\t.*"))) {
            in.close();
            return true;
        }
        in.close();
        return false;
    }

    /**
     * ActionListener: handles action from the 'Search', 'Clear' and 'Cancel'
     * buttons
     *
     * @param e action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == finalPanel.search) {
            // The dialog is hidden before the query so that only the wait frame shows; because it
            // is modal, hiding it also frees the caller blocked in setVisible. Closing the wait
            // frame asks, as closing this dialog does, whether to cancel the query.
            setVisible(false);
            waitFrame = new WaitFrame(AppFrame.getInstance());
            waitFrame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            waitFrame.addWindowListener(this);
            try {
                this.startQuery();
            } catch (NullPointerException ex) {
                JOptionPane.showMessageDialog(this, "Unable to connect to I2D Server", "I2D Error", JOptionPane.ERROR_MESSAGE);
            }
            // A started query disposes this dialog and the wait frame from endQuery.
            if (opq == null) {
                this.dispose();
            }
        } else if (e.getSource() == finalPanel.clear) {
            i2dPanel.setIds("");
        } else if (e.getSource() == finalPanel.cancel) {
            this.dispose();
        }
    }

    @Override
    public void dispose() {
        // dispose may run more than once (from endQuery and from windowClosing), so opq is nulled
        // to make later calls skip the stop.
        if (opq != null) {
            if (opq.isAlive() && !opq.isInterrupted()) {
                // Thread.stop is deprecated and unsupported on newer JVMs.
                opq.stop();
            }
            opq = null;
        }
        if (waitFrame != null) {
            waitFrame.dispose();
        }
        super.dispose();
    }

    /**
     * Metadata is used for storing ophid query parameters and their
     * corresponding display and allowed values.
     *
     */
    public class Metadata {

        /**
         * <code>String param_name</code>: parameter name
         */
        String param_name;
        /**
         * <code>param_allowed_value</code> possible value of the parameter
         */
        String param_allowed_value;
        /**
         * <code>param_display_name</code> : display name
         */
        String param_display_name;

        /**
         * Constructor
         *
         * @param param_name parameter name
         * @param value possible values
         * @param param_display_name possible display value
         */
        public Metadata(String param_name, String value, String param_display_name) {
            this.param_name = param_name;
            this.param_allowed_value = value;
            this.param_display_name = param_display_name;
        }
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // A close request asks for confirmation only once a query object exists; otherwise the
        // window closes at once.
        if (opq != null) {
            int response = JOptionPane.showConfirmDialog(this, "Are you sure you want to cancel the database query?", "Confirm", JOptionPane.YES_NO_OPTION);
            if (response == JOptionPane.YES_OPTION) {
                this.setVisible(false);
                this.dispose();
            }
        } else {
            this.setVisible(false);
            this.dispose();
        }
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
}
