/*
 * A StackPane holding the given nodes, with one handler property for entering and one for leaving,
 * both taking VisitEvents. The page fires neither itself. In the tests, closing a screen runs the
 * closed screen's page leave handler, then the enter handler of the page now on top, be it a lower
 * screen's page or the main screen's visible page.
 */
package org.cymeren.javafx;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import org.cymeren.javafx.events.VisitEvent;

/**
 * The content of one page, shown by the MainScreen or an ApplicationScreen. It is told
 * through its handlers when it is entered again or left.
 */
public class Page extends StackPane {

	private ObjectProperty<EventHandler<VisitEvent>> onEnterAction = new SimpleObjectProperty<>(this, "onEnterAction");
	private ObjectProperty<EventHandler<VisitEvent>> onLeaveAction = new SimpleObjectProperty<>(this, "onLeaveAction");

	//-------------------------------------------------------------------
	public Page(Node... content) {
		// With no nodes the page starts empty, and nodes added later to getChildren are stacked
		// like these.
		super(content);
	}

	//-------------------------------------------------------------------
	public ObjectProperty<EventHandler<VisitEvent>> onEnterActionProperty() { return onEnterAction; }
	public EventHandler<VisitEvent> getOnEnterAction() { return onEnterAction.get(); }
	public void setOnEnterAction(EventHandler<VisitEvent> value) { onEnterAction.set(value); }

	//-------------------------------------------------------------------
	public ObjectProperty<EventHandler<VisitEvent>> onLeaveActionProperty() { return onLeaveAction; }
	public EventHandler<VisitEvent> getOnLeaveAction() { return onLeaveAction.get(); }
	public void setOnLeaveAction(EventHandler<VisitEvent> value) { onLeaveAction.set(value); }

}
