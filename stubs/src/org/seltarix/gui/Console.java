// Stand-in for the host program's message console: it prints each message with its type.
package org.seltarix.gui;

public class Console {

	public enum MESSAGE_TYPE { INFO, ERROR }

	private static final Console instance = new Console();

	public static Console getInstance() {
		return instance;
	}

	public void print(MESSAGE_TYPE type, String message) {
		(type == MESSAGE_TYPE.ERROR ? System.err : System.out).println("[" + type + "] " + message);
	}
}
