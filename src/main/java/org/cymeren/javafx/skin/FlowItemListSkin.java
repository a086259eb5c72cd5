package org.cymeren.javafx.skin;

import javafx.beans.InvalidationListener;
import javafx.scene.layout.FlowPane;

import org.cymeren.javafx.FlowItemList;

/**
 * Shows the items of a FlowItemList as the nodes that its itemRenderer makes, in a flow
 * below the headline.
 */
public class FlowItemListSkin<T> extends ItemListBaseSkin<T,FlowItemList<T>> {

	protected FlowPane flow;
	private InvalidationListener refreshListener = obs -> refresh();

	//-------------------------------------------------------------------
	public FlowItemListSkin(FlowItemList<T> control) {
		super(control);

		flow = new FlowPane(5, 5);
		control.contentProperty().set(flow);

		// Follow changes of the list and its replacement
		control.itemsProperty().addListener( (ov,o,n) -> {
			if (o!=null) o.removeListener(refreshListener);
			if (n!=null) n.addListener(refreshListener);
			refresh();
		});
		if (control.getItems()!=null)
			control.getItems().addListener(refreshListener);
		refresh();
	}

	//-------------------------------------------------------------------
	private void refresh() {
		flow.getChildren().clear();
		if (getSkinnable().getItems()==null)
			return;
		for (T item : getSkinnable().getItems()) {
			flow.getChildren().add(getSkinnable().getItemRenderer().call(item));
		}
	}

}
