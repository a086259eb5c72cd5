/*
 * An ItemListBase drawn by FlowItemListSkin by default. It adds an itemRenderer property holding a
 * callback from an item to a Node, and its setters return this so calls can be chained.
 */
package org.cymeren.javafx;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Skin;
import javafx.util.Callback;

import org.cymeren.javafx.skin.FlowItemListSkin;

public class FlowItemList<T> extends ItemListBase<T> {
	
	/**
	 * The property reports its name as "renderer", not as itemRenderer.
	 */
	private ObjectProperty<Callback<T, Node>> itemRenderer = new SimpleObjectProperty<>(this, "renderer");

	//-------------------------------------------------------------------
	public FlowItemList(String title) {
		// Starts with the empty observable list that the ItemListBase default constructor creates.
		setTitle(title);
	}

	//-------------------------------------------------------------------
	public FlowItemList(String title, ObservableList<T> items) {
		super(items);
		setTitle(title);
	}

	//-------------------------------------------------------------------
	/**
	 * @return the itemRenderer
	 */
	public ObjectProperty<Callback<T, Node>> itemRendererProperty() {
		return itemRenderer;
	}
	public Callback<T, Node> getItemRenderer() { return itemRendererProperty().get(); }
	public FlowItemList<T> setItemRenderer(Callback<T,Node> value) { itemRendererProperty().set(value); return this; }

	//-------------------------------------------------------------------
	@Override
	protected Skin<?> createDefaultSkin() {
		// Used by Control when no skin has been set explicitly.
		return new FlowItemListSkin<>(this);
	}

}
