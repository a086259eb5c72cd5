package org.cymeren.javafx;

/**
 * The width bands that ResponsiveControlManager tells the ResponsiveControls of a scene.
 */
public enum WindowMode {
	MINIMAL,
	COMPACT,
	EXPANDED
}
