package org.cymeren.javafx;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.control.Control;

/**
 * The screen below all others: a navigation pane and the page chosen in it.
 * FlexibleApplication gives it an AppLayoutSkin.
 */
public class MainScreen extends Control {

	private FlexibleApplication application;
	private NavigationPane navigationPane = new NavigationPane();
	private ReadOnlyObjectWrapper<Page> visiblePage = new ReadOnlyObjectWrapper<>(this, "visiblePage");

	//-------------------------------------------------------------------
	public void setApplication(FlexibleApplication value) { this.application = value; }

	//-------------------------------------------------------------------
	public NavigationPane getNavigationPane() { return navigationPane; }

	//-------------------------------------------------------------------
	public ReadOnlyObjectProperty<Page> visiblePageProperty() { return visiblePage.getReadOnlyProperty(); }
	public Page getVisiblePage() { return visiblePage.get(); }

	//-------------------------------------------------------------------
	/**
	 * Show the given page beside the navigation pane
	 */
	public void navigateTo(Page page) {
		visiblePage.set(page);
	}

}
