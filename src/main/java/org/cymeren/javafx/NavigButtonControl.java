package org.cymeren.javafx;

/**
 * Handed in by the caller of showAlertAndCall, to take control of a dialog's buttons
 * before it is shown.
 */
public interface NavigButtonControl {

	public void initialize(FlexibleApplication app, ManagedDialog dialog);

}
