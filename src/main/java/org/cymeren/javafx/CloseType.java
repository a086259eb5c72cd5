package org.cymeren.javafx;

/**
 * The buttons a ManagedDialog can have, and the answer it was closed with.
 */
public enum CloseType {
	OK,
	CANCEL,
	YES,
	NO,
	APPLY
}
