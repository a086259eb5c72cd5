/*
 * Carries one of two event types, ENTER or LEAVE. Both are direct subtypes of Event.ANY, so a
 * handler registered for one never receives the other.
 */
package org.cymeren.javafx.events;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * Tells a Page that it is entered (shown again) or left.
 */
public class VisitEvent extends Event {

	private static final long serialVersionUID = 1L;

	public final static EventType<VisitEvent> ENTER = new EventType<VisitEvent>(Event.ANY, "VISIT_ENTER");
	public final static EventType<VisitEvent> LEAVE = new EventType<VisitEvent>(Event.ANY, "VISIT_LEAVE");

	//-------------------------------------------------------------------
	public VisitEvent(EventType<VisitEvent> eventType) {
		super(eventType);
	}

}
