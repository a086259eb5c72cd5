/*
 * Base skin for an item list: it fills the control's headline box with a title label bound to the
 * control's title and an empty button bar, then stacks that headline over the control's content in
 * a vertical box. The constructor builds the components first, then the layout, then the
 * listeners. The content listener rebuilds the box whenever the control's content is replaced,
 * which lets a subclass set the content later.
 */
package org.cymeren.javafx.skin;

import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.cymeren.javafx.ItemListBase;

//-------------------------------------------------------------------
public abstract class ItemListBaseSkin<T, X extends ItemListBase<T>> extends SkinBase<X> {

	public final static String REFRESH = "refreshKey";

	protected Label headerText;
	protected HBox buttons;
	private VBox layout;

	//-------------------------------------------------------------------
	public ItemListBaseSkin(X control) {
		super(control);
		
		initComponents();
		initLayout();
		initInteractivity();
		
		// Drops the refresh marker from the control's properties once the skin has been fully
		// built.
		control.getProperties().remove(REFRESH);
	}

	//-------------------------------------------------------------------
	private void initComponents() {
		headerText = new Label();
		headerText.getStyleClass().addAll("subtitle","section-header");
		headerText.textProperty().bind(getSkinnable().titleProperty());

		buttons = new HBox();

		HBox headline = getSkinnable().getHeadline();
		// Clearing first leaves the headline holding only this label and button bar, and nothing
		// put there before this skin.
		headline.getChildren().clear();
		headline.getChildren().addAll(headerText,buttons);
		HBox.setHgrow(headerText, Priority.ALWAYS);
		HBox.setHgrow(buttons, Priority.NEVER);
		headerText.setMaxWidth(Double.MAX_VALUE);
	}

	//-------------------------------------------------------------------
	private void initLayout() {
		// Layout everything. The content is added by showContent, as a subclass sets it only after
		// this constructor has run.
		layout = new VBox(5);
		getChildren().add(layout);
		showContent(getSkinnable().getContent());
	}

	//-------------------------------------------------------------------
	private void initInteractivity() {
		getSkinnable().contentProperty().addListener( (ov,o,n) -> showContent(n));
	}

	//-------------------------------------------------------------------
	private void showContent(Region content) {
		// setAll replaces every child, so the old content goes and the headline stays first; with
		// null content only the headline is shown.
		layout.getChildren().setAll(getSkinnable().getHeadline());
		if (content!=null) {
			layout.getChildren().add(content);
			VBox.setVgrow(content, Priority.ALWAYS);
		}
	}

}
