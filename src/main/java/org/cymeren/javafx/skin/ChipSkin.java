package org.cymeren.javafx.skin;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

import org.cymeren.javafx.Chip;

public class ChipSkin extends SkinBase<Chip> {

	private Circle clip;
	private Label label;
	private Button remove;
	
	private HBox layout;

	//-------------------------------------------------------------------
	public ChipSkin(Chip control) {
		super(control);
		
		initComponents();
		initLayout();
		initInteractivity();
	}

	//-------------------------------------------------------------------
	private void initComponents() {
		// The same circle clips the initial graphic and every graphic that replaces it later
		// through the listener below.
		clip = new Circle(14, Color.BLACK);
		label = new Label(getSkinnable().getText(), getSkinnable().getGraphic());
		label.setGraphicTextGap(8);
		if (getSkinnable().getGraphic()!=null)
			getSkinnable().getGraphic().setClip(clip);
		
		remove = new Button("x");
	}

	//-------------------------------------------------------------------
	private void initLayout() {
		layout = new HBox(8, label);
		// The remove button is added only if the control has a remove icon when the skin is built.
		// A later change is not picked up.
		if (getSkinnable().hasRemoveIcon())
			layout.getChildren().add(remove);
		getChildren().add(layout);
	}

	//-------------------------------------------------------------------
	private void initInteractivity() {
		label.textProperty().bind(getSkinnable().textProperty());
		label.textAlignmentProperty().bind(getSkinnable().textAlignmentProperty());
		label.graphicProperty().bind(getSkinnable().graphicProperty());
		
		// The label's graphic follows the control through binding, but the clip has to be set
		// again on each new graphic, once the old one has let go of it. A null graphic is skipped.
		getSkinnable().graphicProperty().addListener( (ov,o,n) -> {
			if (o!=null) o.setClip(null);
			if (n!=null) n.setClip(clip);
		});
		
		// A click on remove is re-fired from the control as an ActionEvent whose source is the
		// button and whose target is null. The button's own event is consumed, so that it does not
		// bubble up to the control as a second action.
		remove.setOnAction(ev -> { ev.consume(); getSkinnable().fireEvent(new ActionEvent(remove,null)); });
	}

}
