package org.cymeren.javafx.skin;

import javafx.scene.control.SkinBase;
import javafx.scene.layout.BorderPane;

import org.cymeren.javafx.MainScreen;

/**
 * Lays out a MainScreen: the navigation pane on the left, the visible page beside it.
 */
public class AppLayoutSkin extends SkinBase<MainScreen> {

	private BorderPane layout;

	//-------------------------------------------------------------------
	public AppLayoutSkin(MainScreen control) {
		super(control);
		layout = new BorderPane(control.getVisiblePage(), null, null, null, control.getNavigationPane());
		getChildren().add(layout);
		control.visiblePageProperty().addListener( (ov,o,n) -> layout.setCenter(n));
	}

}
