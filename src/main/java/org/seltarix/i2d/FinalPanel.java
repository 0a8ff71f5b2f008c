/*
 * Lays out the dialog buttons in order: Search, a Clear button only when the given I2DPanel's
 * showId is set, then Cancel.
 */
package org.seltarix.i2d;

import javax.swing.JButton;
import javax.swing.JPanel;

public class FinalPanel extends JPanel {
	
	protected JButton search = new JButton("Search");
	protected JButton clear;
	protected JButton cancel;
	
	public FinalPanel(I2DPanel i2dPanel) {
		add(this.search);
		
		if (i2dPanel.showId) {
			this.clear = new JButton("Clear");
			add(this.clear);
		}
		
		this.cancel = new JButton("Cancel");
		add(this.cancel);
	}
	
}
