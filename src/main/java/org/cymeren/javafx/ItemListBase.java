/*
 * Base control for titled lists of items. It holds the items, a title, a headline HBox, a content
 * Region and a selection model as JavaFX properties. Two handler properties are turned into event
 * handlers: onListAction handles LIST_ADD, and onItemAction handles ITEM_DELETE, ITEM_INCREASE and
 * ITEM_DECREASE. fireOnAdd and fireOnDelete fire events with the control itself as target, so
 * these handlers and any others registered on it receive them. Subclasses supply the skin.
 */
package org.cymeren.javafx;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Control;
import javafx.scene.control.SelectionModel;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

import org.cymeren.javafx.event.ItemListEvent;

public abstract class ItemListBase<T> extends Control {
	
	private StringProperty titleProperty = new SimpleStringProperty(this, "title");

	/**
	 * Created on first use by itemsProperty; both constructors call setItems, so it exists once
	 * construction has finished.
	 */
	private ObjectProperty<ObservableList<T>> items;
	private ObjectProperty<EventHandler<ItemListEvent>> onListAction = new ObjectPropertyBase<EventHandler<ItemListEvent>>() {
		public Object getBean() { return ItemListBase.this; }
		public String getName() { return "onListAction"; }
		// Runs on every change; setting null passes null to setEventHandler, which removes the
		// LIST_ADD handler.
		protected void invalidated() { setEventHandler(ItemListEvent.LIST_ADD, get()); }
	};
	private ObjectProperty<EventHandler<ItemListEvent>> onItemAction = new ObjectPropertyBase<EventHandler<ItemListEvent>>() {
		public Object getBean() { return ItemListBase.this; }
		public String getName() { return "onItemAction"; }
		// One handler serves all three item event types, so it has to check the event type to tell
		// delete, increase and decrease apart.
		protected void invalidated() {
			setEventHandler(ItemListEvent.ITEM_DELETE, get());
			setEventHandler(ItemListEvent.ITEM_INCREASE, get());
			setEventHandler(ItemListEvent.ITEM_DECREASE, get());
		}
	};

	/**
	 * Starts with an empty HBox and is exposed only as read-only, so callers fill this HBox rather
	 * than replace it.
	 */
	private ObjectProperty<HBox> headline = new SimpleObjectProperty<HBox>(this, "headline", new HBox());
	private ObjectProperty<Region> content = new SimpleObjectProperty<Region>(this, "content");

	/**
	 * Null until setSelectionModel is called; no bean or name is given.
	 */
	private ObjectProperty<SelectionModel<T>> selectionModel = new SimpleObjectProperty<SelectionModel<T>>();

	//-------------------------------------------------------------------
	public ItemListBase() {
		// setEventHandler keeps one handler per event type, so registering ANY again here replaces
		// the handler already set by the delegated constructor.
		this(FXCollections.observableArrayList());
		this.setEventHandler(ItemListEvent.ANY, event -> System.err.println("ItemListBase: "+event));
	}

	//-------------------------------------------------------------------
	public ItemListBase(ObservableList<T> items) {
		setItems(items);
		// Prints every ItemListEvent to standard error, in addition to the handlers from
		// onListAction and onItemAction.
		this.setEventHandler(ItemListEvent.ANY, event -> System.err.println("ItemListBase: "+event));
	}

	//-------------------------------------------------------------------
	/**
	 * @return the titleProperty
	 */
	public StringProperty titleProperty() {
		return titleProperty;
	}
	
	public String getTitle() { return this.titleProperty.get(); }
	public ItemListBase<T> setTitle(String value) { this.titleProperty.set(value); return this; }

	//-------------------------------------------------------------------
	public final void setItems(ObservableList<T> value) {itemsProperty().set(value);}
	/**
	 * Returns null only before itemsProperty has created the property, without creating it.
	 */
	public final ObservableList<T> getItems() { return items==null ? null : items.get(); }
	public final ObjectProperty<ObservableList<T>> itemsProperty() {
		if (items == null) {items = new SimpleObjectProperty<>(this, "items");}
		return items;
	}

	//-------------------------------------------------------------------
	public final ObjectProperty<EventHandler<ItemListEvent>> onListActionProperty() { return onListAction; }
	public final void setOnListAction(EventHandler<ItemListEvent> value) { onListActionProperty().set(value); }
	public final EventHandler<ItemListEvent> getOnListAction() { return onListActionProperty().get(); }

	//-------------------------------------------------------------------
	public final ObjectProperty<EventHandler<ItemListEvent>> onItemActionProperty() { return onItemAction; }
	public final void setOnItemAction(EventHandler<ItemListEvent> value) { onItemActionProperty().set(value); }
	public final EventHandler<ItemListEvent> getOnItemAction() { return onItemActionProperty().get(); }

	//-------------------------------------------------------------------
	public ReadOnlyObjectProperty<HBox> headlineProperty() { return headline; }
	public HBox getHeadline() { return headlineProperty().get(); }

	//-------------------------------------------------------------------
	public ObjectProperty<Region> contentProperty() { return content; }
	public Region getContent() { return contentProperty().get(); }
	public ItemListBase<T> setContent(Region value) { contentProperty().set(value); return this; }

	//-------------------------------------------------------------------
	/**
	 * @return the selectionModel
	 */
	public ObjectProperty<SelectionModel<T>> selectionModelProperty() {
		return selectionModel;
	}
	
	public SelectionModel<T> getSelectionModel() {
		return selectionModel.get();
	}
	
	public ItemListBase<T> setSelectionModel(SelectionModel<T> value) {
		this.selectionModel.set(value);
		return this;
	}

	//-------------------------------------------------------------------
	public void fireOnAdd() {
		// Reaches the onListAction handler, because LIST_ADD is the type that handler is
		// registered for.
		Event.fireEvent(this,new ItemListEvent(ItemListEvent.LIST_ADD));
	}

	//-------------------------------------------------------------------
	public void fireOnDelete(T item) {
		// ITEM_DELETE carries the item in its first argument, kept as the event's item; the second
		// argument is left null.
		ItemListEvent event = new ItemListEvent(item, null, ItemListEvent.ITEM_DELETE);
		Event.fireEvent(this,event);
	}

	//-------------------------------------------------------------------
	public final ObjectProperty<EventHandler<ItemListEvent>> onActionProperty() { return onListAction; }
	public final void setOnAction(EventHandler<ItemListEvent> value) { onActionProperty().set(value); }
	public final EventHandler<ItemListEvent> getOnAction() { return onActionProperty().get(); }

}
