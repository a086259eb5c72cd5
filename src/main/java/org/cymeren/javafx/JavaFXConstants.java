package org.cymeren.javafx;

/**
 * Values shared by the classes of this library. The stylesheets and fonts that
 * FlexibleApplication loads are resolved relative to this class's package.
 */
public class JavaFXConstants {

	public final static System.Logger logger = System.getLogger("cymeren.jfx");

}
