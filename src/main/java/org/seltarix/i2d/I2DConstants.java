/*
 * Holds the base server address that each feature query puts in front of its backend endpoint
 * path.
 */
package org.seltarix.i2d;

public class I2DConstants {
	
	public static final String URL = "http://i2d.example/";
	
}
