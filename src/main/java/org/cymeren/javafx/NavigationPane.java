package org.cymeren.javafx;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;

/**
 * The navigation of the MainScreen: a list of the MenuItems that the application adds
 * in populateNavigationPane, showing their text and graphic. Choosing one selects it.
 */
public class NavigationPane extends ListView<MenuItem> {

	//-------------------------------------------------------------------
	public NavigationPane() {
		getStyleClass().add("navigation-pane");
		setCellFactory(lv -> new ListCell<MenuItem>() {
			protected void updateItem(MenuItem item, boolean empty) {
				super.updateItem(item, empty);
				setText(empty || item==null ? null : item.getText());
				setGraphic(empty || item==null ? null : item.getGraphic());
			}
		});
	}

}
