/*
 * An ItemListBase drawn by ListViewItemListSkin by default. It adds a cellFactory property holding
 * a callback from an item to a ListCell, and setCellFactory returns this so calls can be chained.
 */
package org.cymeren.javafx;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.ListCell;
import javafx.scene.control.Skin;
import javafx.util.Callback;

import org.cymeren.javafx.skin.ListViewItemListSkin;

public class ListViewItemList<T> extends ItemListBase<T> {
	
	/**
	 * Unlike ListView's own cell factory, this callback takes an item, not a ListView.
	 */
	private ObjectProperty<Callback<T, ListCell<T>>> cellFactory = new SimpleObjectProperty<>(this, "cellFactory");

	//-------------------------------------------------------------------
	public ListViewItemList(String title) {
		// Keeps the empty observable list created by the ItemListBase default constructor.
		super.setTitle(title);
	}

	//-------------------------------------------------------------------
	public ListViewItemList(String title, ObservableList<T> items) {
		super(items);
		super.setTitle(title);
	}

	//-------------------------------------------------------------------
	/**
	 * @return the cellFactory
	 */
	public ObjectProperty<Callback<T, ListCell<T>>> cellFactoryProperty() {
		return cellFactory;
	}
	
	public Callback<T, ListCell<T>> getCellFactory() {
		return cellFactoryProperty().get();
	}
	public ListViewItemList<T> setCellFactory(Callback<T, ListCell<T>> value) {
		cellFactoryProperty().set(value);
		return this;
	}

	//-------------------------------------------------------------------
	@Override
	protected Skin<?> createDefaultSkin() {
		// Used by Control when no skin has been set explicitly.
		return new ListViewItemListSkin<>(this);
	}

}
