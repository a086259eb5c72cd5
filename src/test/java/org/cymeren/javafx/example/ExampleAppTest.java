/*
 * Starts the example application on a fresh stage, all on the FX thread, and selects the first
 * three navigation entries in turn. Each time it checks that the visible page holds the library's
 * parts: list views of both item list kinds, a table skinned by GridPaneTableViewSkin, then a
 * button.
 */
package org.cymeren.javafx.example;

import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.control.TableView;
import javafx.stage.Stage;

import org.cymeren.javafx.FlowItemList;
import org.cymeren.javafx.Fx;
import org.cymeren.javafx.ListViewItemList;
import org.cymeren.javafx.NavigationPane;
import org.cymeren.javafx.public_skins.GridPaneTableViewSkin;
import org.junit.jupiter.api.Test;

class ExampleAppTest {

	@Test
	void theExampleStartsAndItsPagesShowTheLibrarysParts() {
		Fx.run(() -> {
			ExampleApp app = new ExampleApp();
			Stage stage = new Stage();
			try {
				app.start(stage);
				NavigationPane nav = app.getAppLayout().getNavigationPane();
				nav.getSelectionModel().select(0);
				assertNotNull(stage.getScene().lookup(".list-view").lookup(".list-cell"));
				// lookupAll("*") returns the page and all its descendants, so the check finds the
				// list however deeply it is nested.
				assertTrue(app.getAppLayout().getVisiblePage().lookupAll("*").stream().anyMatch(n -> n instanceof ListViewItemList));
				assertTrue(app.getAppLayout().getVisiblePage().lookupAll("*").stream().anyMatch(n -> n instanceof FlowItemList));
				nav.getSelectionModel().select(1);
				TableView<?> table = (TableView<?>)app.getAppLayout().getVisiblePage().lookup(".table-view");
				assertInstanceOf(GridPaneTableViewSkin.class, table.getSkin());
				nav.getSelectionModel().select(2);
				assertNotNull(app.getAppLayout().getVisiblePage().lookup(".button"));
			} catch (Exception e) {
				// start throws checked exceptions, which a Runnable cannot; wrapped here, Fx.call
				// unwraps the cause into the AssertionError the test reports.
				throw new RuntimeException(e);
			} finally {
				stage.hide();
			}
		});
	}

}
