package org.cymeren.javafx;

/**
 * An overlay that may refuse to be cancelled with ESC.
 */
public interface Wizard {

	/**
	 * @return true if the wizard may be closed as cancelled
	 */
	public boolean cancelConfirmed();

}
