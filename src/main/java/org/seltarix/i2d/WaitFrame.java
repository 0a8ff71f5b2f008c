/*
 * Shows a small wait dialog with a wait cursor and an indeterminate "Executing" progress bar,
 * centred on its parent and visible once constructed.
 */
package org.seltarix.i2d;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

public class WaitFrame extends JDialog{

	protected JProgressBar jProgressBar = null;
	
	public WaitFrame(JFrame parent){
		// This constructor makes the dialog non-modal, so the final setVisible returns at once and
		// the caller keeps running.
		super(parent,"Searching...");
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		jProgressBar = new JProgressBar();

		jProgressBar.setMinimumSize(new Dimension(200, 20));
		jProgressBar.setMaximumSize(new Dimension(200, 20));
		jProgressBar.setPreferredSize(new Dimension(200, 20));
		jProgressBar.setIndeterminate(true);
		jProgressBar.setString("Executing");
		jProgressBar.setStringPainted(true);
		super.getContentPane().add(jProgressBar);
		jProgressBar.setVisible(true);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}
}
