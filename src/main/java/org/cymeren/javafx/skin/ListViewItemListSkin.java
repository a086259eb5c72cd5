package org.cymeren.javafx.skin;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionModel;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.cymeren.javafx.ListViewItemList;
import org.cymeren.javafx.SymbolIcon;

public class ListViewItemListSkin<T> extends ItemListBaseSkin<T,ListViewItemList<T>> {

	protected Button btnAdd;
	protected Button btnDel;
	protected ListView<T> list;
	
	//-------------------------------------------------------------------
	public ListViewItemListSkin(ListViewItemList<T> control) {
		// The base constructor runs first, so headerText and buttons already exist when the list
		// components are added.
		super(control);

		initListComponents();
		initListLayout();
	}

	//-------------------------------------------------------------------
	private void initListComponents() {
		list = new ListView<>();
		list.setMaxHeight(Double.MAX_VALUE);
		// The control shares the ListView's own selection model, so selection queries on the
		// control read the list directly.
		getSkinnable().setSelectionModel(list.getSelectionModel());
		
		btnAdd = new Button(null, new SymbolIcon("add"));
		btnDel = new Button(null, new SymbolIcon("delete"));
		
		// Delete starts disabled because nothing is selected yet.
		btnDel.setDisable(true);
		
		buttons.getChildren().addAll(btnAdd, btnDel);
	}

	//-------------------------------------------------------------------
	protected void initListLayout() {
		HBox headLine = (HBox)getSkinnable().headlineProperty().get();
		headLine.getChildren().addAll(headerText, buttons);
		HBox.setHgrow(headerText, Priority.ALWAYS);
		
		getSkinnable().contentProperty().set(list);
	}

	//-------------------------------------------------------------------
	protected void initListInteractivity() {
		btnAdd.setOnAction(ev -> getSkinnable().fireOnAdd());
		// The selected item is passed as is, which is null when nothing is selected.
		btnDel.setOnAction(ev -> getSkinnable().fireOnDelete(list.getSelectionModel().getSelectedItem()));
		
	}

	//-------------------------------------------------------------------
	public SelectionModel<T> getSelectionModel() {
		// This is the same model that was handed to the control in initListComponents.
		return list.getSelectionModel();
	}

}
