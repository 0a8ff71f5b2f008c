/*
 * Adds an I2D menu with two items to the host application and opens query dialogs from them. init
 * stores the frame and wires both static items to this listener. Feature lookup needs a current
 * graph panel, while the interaction query opens without one.
 */
package org.seltarix.i2d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.seltarix.AppFrame;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.plugin.Plugin;

public class  I2DPlugin implements Plugin, ActionListener
{
	//Plugin properties

	private static final String version = "1.0";
	AppFrame parent;
	
	private static JMenuItem i2dMenu = new I2DMenu();
	private static JMenuItem findFeatures = new JMenuItem("Get Node Features...");
	private static JMenuItem findInteractions = new JMenuItem("Get Interactions...");
	
	public JMenuItem getPluginMenuItem(){return i2dMenu;}
	public JMenuItem getPopupMenuItem(){return null;} 

	public void init(AppFrame appFrame)
	{
		System.out.print("(Version " + version + ")...");
		
		parent = appFrame;
		i2dMenu.add(findFeatures);
		i2dMenu.add(findInteractions);
		findFeatures.addActionListener(this);
		findInteractions.addActionListener(this);
	}
	
	/**
	 * Reads the current panel at click time; a feature click with no panel does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		if(e.getSource() == findFeatures && panel != null)
		{
			new FeatureQueryDialog(panel.network);
		}
		else if(e.getSource() == findInteractions)
		{
			new I2DQueryDialog();
		}
	}
	
	public void destroy()
	{
	}
	
	protected static class I2DMenu extends JMenu 
	{
		public I2DMenu() 
		{
			super("I2D");
		}
		
		/**
		 * Refreshes the feature item's enabled state just before the popup appears, so it matches
		 * whether a graph panel is open at that moment.
		 */
		public void setPopupMenuVisible(boolean input)
		{
			if(input)
			{
				findFeatures.setEnabled(AppFrame.getCurrentOGLPanel() != null);
			}
			super.setPopupMenuVisible(input);
		}
	}
}
