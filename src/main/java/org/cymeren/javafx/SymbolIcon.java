package org.cymeren.javafx;

import javafx.scene.control.Label;

/**
 * A symbol, chosen by name, drawn as a glyph of the symbol font that FlexibleApplication loads.
 */
public class SymbolIcon extends Label {

	//-------------------------------------------------------------------
	public SymbolIcon(String name) {
		super(switch (name) {
			case "add"    -> "+";
			case "delete" -> "\u2715";
			default       -> name;
		});
	}

}
