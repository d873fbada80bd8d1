/*
 * Stand-in, not part of the program: com.sun.awt.AWTUtilities was removed from the JDK in Java 9.
 * setWindowShape hands on to Window.setShape, which took its place.
 */
package com.sun.awt;

import java.awt.Shape;
import java.awt.Window;

public class AWTUtilities {
	public static void setWindowShape(Window window, Shape shape) {
		window.setShape(shape);
	}
}
