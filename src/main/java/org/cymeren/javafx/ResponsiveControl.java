package org.cymeren.javafx;

/**
 * A node that adapts its layout to the window mode, informed by ResponsiveControlManager.
 */
public interface ResponsiveControl {

	public void setResponsiveMode(WindowMode value);

}
