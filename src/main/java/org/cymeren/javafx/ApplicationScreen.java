/*
 * Wraps a Page in a BorderPane with a "<" back button on top, to be stacked over the main screen
 * as a screen of its own. The screen never closes itself: the button hands it to the application
 * set through setApplication, so that call must come before the button is used. As the tests
 * expect, the application's closeScreen first asks canBeLeftCallback. Only if that agrees does it
 * run onBackAction, then the page's leave handler, then the enter handler of the page below.
 */
package org.cymeren.javafx;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.util.Callback;

/**
 * A full screen that FlexibleApplication.openScreen lays over the main screen. Its back
 * button closes it through the application, as ESC does.
 */
public class ApplicationScreen extends BorderPane {

	private FlexibleApplication application;
	private Page content;
	/**
	 * The callback gets this screen as its argument; while it is unset the application decides
	 * alone whether the screen can go.
	 */
	private ObjectProperty<Callback<ApplicationScreen, Boolean>> canBeLeftCallback = new SimpleObjectProperty<>(this, "canBeLeftCallback");
	private ObjectProperty<EventHandler<ActionEvent>> onBackAction = new SimpleObjectProperty<>(this, "onBackAction");

	//-------------------------------------------------------------------
	public ApplicationScreen(Page content) {
		this.content = content;
		getStyleClass().add("application-screen");
		Button btnBack = new Button("<");
		// Passing this screen lets the application close this exact screen, even when it is not
		// the newest one on the stack.
		btnBack.setOnAction(ev -> application.closeScreen(this));
		setTop(btnBack);
		// The page fills the centre and keeps its own identity, so getContent returns the very
		// node the application tells about entering and leaving.
		setCenter(content);
	}

	//-------------------------------------------------------------------
	public Page getContent() { return content; }

	//-------------------------------------------------------------------
	public void setApplication(FlexibleApplication value) { this.application = value; }

	//-------------------------------------------------------------------
	/**
	 * Asked before the screen is closed; answering false keeps it open
	 */
	public ObjectProperty<Callback<ApplicationScreen, Boolean>> canBeLeftCallbackProperty() { return canBeLeftCallback; }
	public Callback<ApplicationScreen, Boolean> getCanBeLeftCallback() { return canBeLeftCallback.get(); }
	public void setCanBeLeftCallback(Callback<ApplicationScreen, Boolean> value) { canBeLeftCallback.set(value); }

	//-------------------------------------------------------------------
	public ObjectProperty<EventHandler<ActionEvent>> onBackActionProperty() { return onBackAction; }
	public EventHandler<ActionEvent> getOnBackAction() { return onBackAction.get(); }
	public void setOnBackAction(EventHandler<ActionEvent> value) { onBackAction.set(value); }

}
