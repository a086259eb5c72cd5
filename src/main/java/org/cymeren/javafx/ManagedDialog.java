package org.cymeren.javafx;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * A dialog that FlexibleApplication shows as an overlay over its screens: a header, the
 * content and one button per CloseType. A button closes the dialog through its manager.
 */
public class ManagedDialog extends StackPane {

	private FlexibleApplication manager;
	private Node content;

	//-------------------------------------------------------------------
	public ManagedDialog(String header, Node content, CloseType... buttons) {
		this.content = content;
		getStyleClass().add("managed-dialog");
		Label lbHeader = new Label(header);
		lbHeader.getStyleClass().add("subtitle");

		HBox buttonBar = new HBox(10);
		buttonBar.setAlignment(Pos.CENTER_RIGHT);
		for (CloseType type : buttons) {
			Button button = new Button(type.name().charAt(0)+type.name().substring(1).toLowerCase());
			button.setUserData(type);
			button.setOnAction(ev -> manager.close(this, type));
			buttonBar.getChildren().add(button);
		}

		VBox box = new VBox(10, lbHeader, content, buttonBar);
		box.getStyleClass().add("dialog-box");
		box.setMaxSize(600, USE_PREF_SIZE);
		getChildren().add(box);
	}

	//-------------------------------------------------------------------
	public void setManager(FlexibleApplication value) { this.manager = value; }

	//-------------------------------------------------------------------
	/**
	 * Focusing the dialog, as FlexibleApplication does when it shows it, focuses its content
	 */
	@Override
	public void requestFocus() {
		content.requestFocus();
	}

	//-------------------------------------------------------------------
	/**
	 * Called after the dialog has been closed
	 */
	public void onClose(CloseType type) {
	}

}
