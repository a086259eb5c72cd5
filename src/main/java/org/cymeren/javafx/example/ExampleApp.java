/*
 * Demonstrates the library in one window. populateNavigationPane lists three menu items, and
 * createPage builds a page for the item chosen, matched by its text. The lists page edits its
 * observable lists from their event handlers. The table page mixes header lines and entries in one
 * TableView skinned by GridPaneTableViewSkin. The dialogs page calls showAlertAndCall, which
 * returns the CloseType of the button pressed, opens a screen, and swaps between the light and
 * dark sheets.
 */
package org.cymeren.javafx.example;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.cymeren.javafx.AlertType;
import org.cymeren.javafx.ApplicationScreen;
import org.cymeren.javafx.Chip;
import org.cymeren.javafx.FlexibleApplication;
import org.cymeren.javafx.FlowItemList;
import org.cymeren.javafx.ListViewItemList;
import org.cymeren.javafx.NavigationPane;
import org.cymeren.javafx.Page;
import org.cymeren.javafx.ResponsiveControl;
import org.cymeren.javafx.ResponsiveControlManager;
import org.cymeren.javafx.WindowMode;
import org.cymeren.javafx.public_skins.GridPaneTableViewSkin;
import org.cymeren.javafx.public_skins.GridPaneTableViewSkin.HeaderLine;

/**
 * The library's example: a page per part, chosen in the navigation pane.
 */
public class ExampleApp extends FlexibleApplication {

	record Entry(String name, Integer rating, String note) {}

	//-------------------------------------------------------------------
	public static void main(String[] args) {
		launch(ExampleApp.class, args);
	}

	//-------------------------------------------------------------------
	@Override
	public void populateNavigationPane(NavigationPane navPane) {
		navPane.getItems().addAll(new MenuItem("Lists"), new MenuItem("Table"), new MenuItem("Dialogs"));
	}

	//-------------------------------------------------------------------
	@Override
	public Page createPage(MenuItem item) {
		// Any text other than Lists or Table falls to the dialogs page, so renaming an item in
		// populateNavigationPane needs the same change here.
		switch (item.getText()) {
		case "Lists": return createListsPage();
		case "Table": return createTablePage();
		default:      return createDialogsPage();
		}
	}

	//-------------------------------------------------------------------
	private Page createListsPage() {
		ListViewItemList<String> list = new ListViewItemList<>("Runners", FXCollections.observableArrayList("Ada", "Bo"));
		// The new number is one more than the current size: with Ada and Bo listed, the first
		// press adds Runner 3.
		list.setOnListAction(ev -> list.getItems().add("Runner "+(list.getItems().size()+1)));
		// The handler ignores the event type, so every item event that reaches it removes that
		// item; for equal strings, List.remove drops the first one.
		list.setOnItemAction(ev -> list.getItems().remove(ev.getItem()));

		FlowItemList<String> chips = new FlowItemList<>("Tags", FXCollections.observableArrayList("street", "magic", "matrix"));
		// The skin calls the renderer again for every item on each change of the list, so each
		// chip is new and holds its own tag.
		chips.setItemRenderer(tag -> {
			Chip chip = new Chip(tag, null, true);
			// The chip's remove button fires this ActionEvent; removing the tag changes the list,
			// and the flow is rebuilt without it.
			chip.addEventHandler(ActionEvent.ACTION, ev -> chips.getItems().remove(tag));
			return chip;
		});
		return new Page(new VBox(20, list, chips));
	}

	//-------------------------------------------------------------------
	private Page createTablePage() {
		// The rows are typed Object so that HeaderLine lambdas, each giving a section title, can
		// sit between the Entry records.
		ObservableList<Object> items = FXCollections.observableArrayList(
				(HeaderLine) () -> "Weapons",
				new Entry("Knife", 2, null),
				new Entry("Pistol", 4, "Holdout, fits a pocket"),
				(HeaderLine) () -> "Armor",
				new Entry("Jacket", 3, null));
		TableView<Object> table = new TableView<>(items);
		TableColumn<Object, String> colName = new TableColumn<>("Name");
		colName.setCellValueFactory(cdf -> new SimpleObjectProperty<>(((Entry)cdf.getValue()).name()));
		colName.setPrefWidth(200);
		TableColumn<Object, Integer> colRating = new TableColumn<>("Rating");
		colRating.setCellValueFactory(cdf -> new SimpleObjectProperty<>(((Entry)cdf.getValue()).rating()));
		table.getColumns().add(colName);
		table.getColumns().add(colRating);
		table.setPlaceholder(new Label("Nothing left"));
		// The function gives a row its optional extra node: a Label with the note, or null where
		// an entry has no note, as for Knife and Jacket.
		table.setSkin(new GridPaneTableViewSkin<>(table, true,
				it -> ((Entry)it).note()==null ? null : new Label(((Entry)it).note())));

		Button btnRemove = new Button("Remove selected");
		// With nothing selected, getSelectedItem returns null and removing null leaves the list
		// unchanged.
		btnRemove.setOnAction(ev -> items.remove(table.getSelectionModel().getSelectedItem()));
		return new Page(new VBox(10, table, btnRemove));
	}

	//-------------------------------------------------------------------
	private Page createDialogsPage() {
		Label result = new Label();
		Button btnQuestion = new Button("Ask a question");
		// Concatenation prints the returned CloseType by name, for example "Answer: CANCEL".
		btnQuestion.setOnAction(ev -> result.setText("Answer: "
				+ showAlertAndCall(AlertType.QUESTION, "Question", "Do you want to continue?")));
		Button btnName = new Button("Enter a name");
		btnName.setOnAction(ev -> {
			TextField field = new TextField();
			// The field is read only after the call returns, so the label shows the text as it was
			// when the dialog closed.
			result.setText(showAlertAndCall(AlertType.APPLY_CANCEL, "Name", field)+": "+field.getText());
		});
		Button btnScreen = new Button("Open a screen");
		btnScreen.setOnAction(ev -> openScreen(new ApplicationScreen(new Page(new Label("A screen over the main screen. ESC or < goes back.")))));
		Button btnStyle = new Button("Light / dark");
		// Only the dark sheet is checked, so a scene carrying neither sheet switches to dark.
		btnStyle.setOnAction(ev -> setStyle(btnStyle.getScene(),
				btnStyle.getScene().getStylesheets().contains(DARK_STYLE) ? LIGHT_STYLE : DARK_STYLE));
		return new Page(new VBox(10, new ModeLabel(), btnQuestion, btnName, btnScreen, btnStyle, result));
	}

	//-------------------------------------------------------------------
	/** Shows the window mode that ResponsiveControlManager gives it */
	static class ModeLabel extends Label implements ResponsiveControl {
		/**
		 * Setting the text here shows a mode from the start, before setResponsiveMode is called
		 * with a new one.
		 */
		ModeLabel() { setResponsiveMode(ResponsiveControlManager.getCurrentMode()); }
		public void setResponsiveMode(WindowMode value) { setText("Window mode: "+value); }
	}

}
