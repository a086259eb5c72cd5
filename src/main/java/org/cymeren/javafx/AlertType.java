package org.cymeren.javafx;

/**
 * Chooses the buttons of a dialog shown by FlexibleApplication.showAlertAndCall.
 * NOTIFICATION, as any type without its own set, gets a single OK button.
 */
public enum AlertType {
	QUESTION,
	CONFIRMATION,
	YES_NO_CANCEL,
	APPLY_CANCEL,
	NOTIFICATION
}
