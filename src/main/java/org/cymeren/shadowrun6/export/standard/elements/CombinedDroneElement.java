/*
 * Drone variant of the combined vehicle print element that turns off seats through withSeats(),
 * reusing all other vehicle layout.
 */
package org.cymeren.shadowrun6.export.standard.elements;

import de.evreza.shadowrun6.Shadowrun6Character;

import org.cymeren.shadowrun6.export.standard.PrintScheme;

public class CombinedDroneElement extends CombinedVehicleElement {

	public CombinedDroneElement(PrintScheme printScheme, Shadowrun6Character character) {
		super(printScheme, character);
	}

	@Override
	boolean withSeats() {
		return false;
	}
}
