/*
 * A JavaFX event for adding to a list of items and for deleting, increasing or decreasing one
 * item; it carries the item it concerns across dispatch. The four event types sit directly under
 * Event.ANY, and copyFor and getEventType narrow the inherited results to this class.
 */
package org.cymeren.javafx.event;

import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;

public class ItemListEvent extends Event {
	
	public final static EventType<ItemListEvent> LIST_ADD = new EventType<ItemListEvent>(Event.ANY, "ADD");
	public final static EventType<ItemListEvent> ITEM_DELETE = new EventType<ItemListEvent>(Event.ANY, "DELETE");
	public final static EventType<ItemListEvent> ITEM_INCREASE = new EventType<ItemListEvent>(Event.ANY, "INCREASE");
	public final static EventType<ItemListEvent> ITEM_DECREASE = new EventType<ItemListEvent>(Event.ANY, "DECREASE");

	private static final long serialVersionUID = 2169689021597015571L;

	/** The source given at construction, kept when dispatch replaces the source */
	private transient Object item;

	//-------------------------------------------------------------------
	public ItemListEvent(EventType<ItemListEvent> eventType) {
		// Leaves the item null, as this constructor takes no source.
		super(eventType);
	}

	//-------------------------------------------------------------------
	public ItemListEvent(Object source, EventTarget target,
			EventType<ItemListEvent> eventType) {
		super(source, target, eventType);
		// Event.copyFor works on a shallow clone, so this field survives while dispatch swaps the
		// source for each handler's node. Being transient, it is null after deserialization.
		this.item = source;
	}

	//-------------------------------------------------------------------
	/**
	 * @return the item the event is about, for the ITEM_ types
	 */
	public Object getItem() {
		return item;
	}

	//-------------------------------------------------------------------
	/**
	 * @see javafx.event.Event#copyFor(java.lang.Object, javafx.event.EventTarget)
	 */
	@Override
	public ItemListEvent copyFor(Object newSource, EventTarget newTarget) {
		// The cast holds because the inherited copy is a clone of this object's own class.
		return (ItemListEvent) super.copyFor(newSource, newTarget);
	}

	//-------------------------------------------------------------------
	/**
	 * @see javafx.event.Event#getEventType()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public EventType<? extends ItemListEvent> getEventType() {
		// The cast is unchecked, but the constructors only accept EventType<ItemListEvent>, so it
		// matches events built through them.
		return (EventType<? extends ItemListEvent>) super.getEventType();
	}

}
