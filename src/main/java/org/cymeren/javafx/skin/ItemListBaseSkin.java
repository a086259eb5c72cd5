package org.cymeren.javafx.skin;

import javafx.collections.ObservableMap;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.cymeren.javafx.ItemListBase;

//-------------------------------------------------------------------
public abstract class ItemListBaseSkin<T, X extends ItemListBase<T>> extends SkinBase<X> {

	/**
	 * This is a key in the control's properties map. The constructor removes it once the skin is
	 * built.
	 */
	public final static String REFRESH = "refreshKey";

	protected Label headerText;
	protected HBox buttons;

	//-------------------------------------------------------------------
	public ItemListBaseSkin(X control) {
		super(control);
		
		initComponents();
		initLayout();
		initInteractivity();
		
		ObservableMap<Object, Object> properties = control.getProperties();
		// The entry is removed only after all init steps have run, so it stays present until the
		// skin is fully set up.
		properties.remove(REFRESH);
	}

	//-------------------------------------------------------------------
	private void initComponents() {
		headerText = new Label();
		headerText.getStyleClass().addAll("subtitle","section-header");
		headerText.textProperty().bind(getSkinnable().titleProperty());

		buttons = new HBox();

		HBox headline = getSkinnable().getHeadline();
		// The headline is cleared first, so the title and buttons replace any children it already
		// held.
		headline.getChildren().clear();
		headline.getChildren().addAll(headerText,buttons);
		// The title takes all spare width, which pushes the buttons to the right edge.
		HBox.setHgrow(headerText, Priority.ALWAYS);
		HBox.setHgrow(buttons, Priority.NEVER);
		// Without an unbounded max width, the label would stop at its preferred width and Hgrow
		// would have no effect.
		headerText.setMaxWidth(Double.MAX_VALUE);
	}

	//-------------------------------------------------------------------
	private void initLayout() {
		// Layout everything
		VBox layout = new VBox(5, getSkinnable().getHeadline(), getSkinnable().getContent());
		getChildren().add(layout);
	}

	//-------------------------------------------------------------------
	private void initInteractivity() {
	}

}
