package org.seltarix.i2d;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Joins the plug-in as the host does, with the server stand-in behind the proxy setting, and finds
 * and presses the modal dialogs' buttons from the test thread.
 */
class TestHost {

	/**
	 * The menu is built once, with the plug-in, and moved to every new frame.
	 */
	static final JMenu menu;

	static {
		try {
			// Port 0 takes a free port. The proxy properties must be set before the plug-in
			// starts, so that its HTTP requests reach this server.
			int port = i2dserver.I2DServer.start(0, new File("stubs/data")).getAddress().getPort();
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(port));
			AppFrame.main(new String[] { I2DPlugin.class.getName() });
			menu = AppFrame.getInstance().getJMenuBar().getMenu(0);
		} catch (Exception e) {
			// A failure here makes every later use of the class fail with NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	/** A new host window with the plug-in's menu and no graph open. */
	static void newFrame() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AppFrame old = AppFrame.getInstance();
			// A Swing component has only one parent, so adding the menu to the new bar takes it
			// off the old frame before that frame is disposed.
			new AppFrame().getJMenuBar().add(menu);
			old.dispose();
		});
	}

	static JMenuItem item(String text) {
		for (Component c : menu.getMenuComponents()) {
			// Every menu component must be a JMenuItem; anything else fails the cast.
			if (((JMenuItem) c).getText().equals(text)) {
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Presses the button on the event thread; the task ends when the modal dialogs it opens close. */
	static FutureTask<Void> click(AbstractButton button) {
		// The task is run on the event thread and gives null as its result.
		FutureTask<Void> task = new FutureTask<Void>(button::doClick, null);
		SwingUtilities.invokeLater(task);
		return task;
	}

	static OGLGraphPanel openGraph(String... ids) throws Exception {
		Network network = new Network();
		for (String id : ids) {
			network.addNode(new Node(id));
		}
		OGLGraphPanel panel = new OGLGraphPanel(network, true, 7);
		SwingUtilities.invokeAndWait(() -> AppFrame.getInstance().addOpenGLPanel(panel));
		return panel;
	}

	static JDialog dialog(String title) throws InterruptedException {
		// Polls for up to 200 × 50 ms, which is 10 seconds.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// isShowing leaves out hidden or disposed dialogs with the same title.
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			// With a text, a match is cast to AbstractButton, so only button types may be looked
			// up by text. A null text takes the first component of the type, depth-first.
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Presses a button of the option pane titled so, waits until what the answer resumed on the event
	 * thread has run, and returns the pane's message.
	 */
	static String answer(String title, String button) throws Exception {
		JDialog dialog = dialog(title);
		// The message is read before the press, which closes the pane.
		String message = String.valueOf(find(dialog, JOptionPane.class, null).getMessage());
		click(find(dialog, AbstractButton.class, button)).get();
		// An empty task runs only after the events already queued, so the work posted by the
		// resumed code has run.
		SwingUtilities.invokeAndWait(() -> { });
		return message;
	}
}
