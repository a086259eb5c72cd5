/*
 * Puts a ListView under the base skin's headline, with its items bound to the control's items and
 * its selection model handed to the control. Add and delete buttons in the headline's button bar
 * call the control's add and delete hooks. The delete button passes the selected item and is
 * disabled while nothing is selected. The base constructor runs first, so the button bar already
 * exists when the list parts are built. Setting the list as content fires the base skin's content
 * listener, which shows the list.
 */
package org.cymeren.javafx.skin;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Button;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionModel;

import org.cymeren.javafx.ListViewItemList;
import org.cymeren.javafx.SymbolIcon;

public class ListViewItemListSkin<T> extends ItemListBaseSkin<T,ListViewItemList<T>> {

	protected Button btnAdd;
	protected Button btnDel;
	protected ListView<T> list;
	
	//-------------------------------------------------------------------
	public ListViewItemListSkin(ListViewItemList<T> control) {
		super(control);

		initListComponents();
		initListLayout();
		initListInteractivity();
	}

	//-------------------------------------------------------------------
	private void initListComponents() {
		list = new ListView<>();
		list.itemsProperty().bind(getSkinnable().itemsProperty());
		list.setMaxHeight(Double.MAX_VALUE);
		// The control's selection model is the list's own, so a selection read through the control
		// follows clicks in this list.
		getSkinnable().setSelectionModel(list.getSelectionModel());
		
		btnAdd = new Button(null, new SymbolIcon("add"));
		btnDel = new Button(null, new SymbolIcon("delete"));
		
		// Starts disabled; the binding in initListInteractivity then tracks the selection from
		// there on.
		btnDel.setDisable(true);
		
		buttons.getChildren().addAll(btnAdd, btnDel);
	}

	//-------------------------------------------------------------------
	protected void initListLayout() {
		// The base skin has already put headerText and buttons into the headline.
		getSkinnable().contentProperty().set(list);
	}

	//-------------------------------------------------------------------
	protected void initListInteractivity() {
		btnAdd.setOnAction(ev -> getSkinnable().fireOnAdd());
		btnDel.setOnAction(ev -> getSkinnable().fireOnDelete(list.getSelectionModel().getSelectedItem()));
		btnDel.disableProperty().bind(list.getSelectionModel().selectedItemProperty().isNull());
		// The control's cell factory receives the item and gives the cell whose text and graphic the
		// list's own cell shows: a cell outside a ListView would be measured at width 0.
		list.cellFactoryProperty().bind(Bindings.createObjectBinding( () -> getSkinnable().getCellFactory()==null ? null
				: lv -> new ListCell<T>() {
					protected void updateItem(T item, boolean empty) {
						super.updateItem(item, empty);
						// Empty or null rows get no text or graphic, so a reused cell that once
						// showed an item is cleared.
						ListCell<T> shown = (empty || item==null) ? null : getSkinnable().getCellFactory().call(item);
						setText(shown==null ? null : shown.getText());
						setGraphic(shown==null ? null : shown.getGraphic());
					}
				}, getSkinnable().cellFactoryProperty()));
	}

	//-------------------------------------------------------------------
	public SelectionModel<T> getSelectionModel() {
		return list.getSelectionModel();
	}

}
