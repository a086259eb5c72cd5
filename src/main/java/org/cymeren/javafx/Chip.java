package org.cymeren.javafx;

import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.control.Skin;

import org.cymeren.javafx.skin.ChipSkin;

/**
 * A small label with an optional round graphic and, if requested, a remove button that fires
 * an ActionEvent on the chip.
 */
public class Chip extends Labeled {

	private boolean removeIcon;

	//-------------------------------------------------------------------
	public Chip(String text) {
		this(text, null, false);
	}

	//-------------------------------------------------------------------
	public Chip(String text, Node graphic, boolean removeIcon) {
		super(text, graphic);
		this.removeIcon = removeIcon;
		getStyleClass().add("chip");
	}

	//-------------------------------------------------------------------
	@Override
	protected Skin<?> createDefaultSkin() {
		return new ChipSkin(this);
	}

	//-------------------------------------------------------------------
	public boolean hasRemoveIcon() {
		return removeIcon;
	}

}
