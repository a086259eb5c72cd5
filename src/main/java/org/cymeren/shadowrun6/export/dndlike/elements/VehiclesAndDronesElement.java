/*
 * Renders the character's vehicles and drones as an eight-column PDF stat table, wrapped by the
 * inherited main-element table. Each item takes two rows: a bold name cell spanning all columns,
 * then one cell per stat in the same order as the header. Vehicles come before drones, and only
 * drones can show a count in their name. When the empty-document option is set, or there are
 * neither vehicles nor drones, two blank placeholders of the same two-row shape are printed
 * instead. The title cell is added after the body.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.genericrpg.items.CarriedItem;
import de.evreza.shadowrun6.Shadowrun6Character;
import de.evreza.shadowrun6.items.ItemTemplate;
import de.evreza.shadowrun6.items.ItemType;
import de.evreza.shadowrun6.items.OnRoadOffRoadValue;
import de.evreza.shadowrun6.items.SR6ItemAttribute;

import fakeawt.Color;

import java.util.List;

import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

public class VehiclesAndDronesElement extends BasicElement {

	public VehiclesAndDronesElement(Shadowrun6Character character) {
		super(character);
	}

	@Override
	public PdfPTable get() {
		return getMainElementTable(this::getVehiclesTable);
	}
	
	private PdfPTable getVehiclesTable() {
		// No relative widths are set, so iText gives all eight columns equal width.
		PdfPTable table = new PdfPTable(8);
		table.setWidthPercentage(100);
		
		// Header order defines the column order; both addItemValuesToTable and the placeholder
		// loop must add stat cells in this same sequence.
		table.addCell(getCenteredHeaderCell(SR6ItemAttribute.HANDLING.getShortName()));
		table.addCell(getCenteredHeaderCell(SR6ItemAttribute.ACCELERATION.getShortName()));
		table.addCell(getCenteredHeaderCell(SR6ItemAttribute.SPEED_INTERVAL.getShortName()));
		table.addCell(getCenteredHeaderCell(SR6ItemAttribute.TOPSPEED.getShortName()));
		table.addCell(getCenteredHeaderCell(SR6ItemAttribute.PILOT.getShortName()));
		table.addCell(getCenteredHeaderCell(SR6ItemAttribute.BODY.getShortName()));
		table.addCell(getCenteredHeaderCell(SR6ItemAttribute.ARMOR.getShortName()));
		table.addCell(getCenteredHeaderCell(SR6ItemAttribute.SENSORS.getShortName()));

		List<CarriedItem<ItemTemplate>> vehicles = character.getCarriedItems(ItemType.VEHICLES);
		// Drones are gathered across every item type that ItemType.droneTypes() returns.
		List<CarriedItem<ItemTemplate>> drones = character.getCarriedItems(ItemType.droneTypes());

		if ((DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue()) || (vehicles.isEmpty() && drones.isEmpty())) {
			// empty lines for 2 items
			int itemCount = 2;
			for (int i = 0; i < itemCount; i++) {
				 // name row spanning all columns
				PdfPCell valueCell = getLabelCell(getLabel("label.vehiclename"), fontSmallGrey);
				valueCell.setBorder(Rectangle.BOTTOM);
				valueCell.setBorderColor(Color.LIGHT_GRAY);
				valueCell.setColspan(table.getNumberOfColumns());
				table.addCell(valueCell);
				// 8 columns for stats
				for (int j = 0; j < 8; j++) {
					table.addCell(getEmptyCell());
				}
			}
		} else {
			addItemValuesToTable(table, vehicles, false);
			addItemValuesToTable(table, drones, true);
		}
		
		addTitleCell(table, PRINT.getString("label.vehicles.title"));

		return table;
	}

	/**
	 * printAmount is true only for the drone call. Only drones with a count above one get "(n)"
	 * appended, so count 3 gives "Name (3)" while count 1 prints the bare name.
	 */
	private void addItemValuesToTable(PdfPTable table, List<CarriedItem<ItemTemplate>> items, boolean printAmount) {
		for (CarriedItem<ItemTemplate> vehicle : items) {
			if (printAmount && vehicle.getCount() > 1) {
				PdfPCell centeredValueCell = getValueCell(vehicle.getNameWithoutRating() + " (" + vehicle.getCount() + ")", fontSmallBold);
				centeredValueCell.setColspan(table.getNumberOfColumns());
				table.addCell(centeredValueCell);
			} else {
				PdfPCell valueCell = getValueCell(vehicle.getNameWithoutRating(), fontSmallBold);
				valueCell.setColspan(table.getNumberOfColumns());
				table.addCell(valueCell);
			}
			// Handling, acceleration and speed interval are cast to OnRoadOffRoadValue and printed
			// through its string form. A modified value of another type throws ClassCastException
			// here.
			table.addCell(getCenteredValueCell(String.valueOf((OnRoadOffRoadValue) vehicle.getAsObject(SR6ItemAttribute.HANDLING).getModifiedValue())));
			table.addCell(getCenteredValueCell(String.valueOf((OnRoadOffRoadValue) vehicle.getAsObject(SR6ItemAttribute.ACCELERATION).getModifiedValue())));
			table.addCell(getCenteredValueCell(String.valueOf((OnRoadOffRoadValue) vehicle.getAsObject(SR6ItemAttribute.SPEED_INTERVAL).getModifiedValue())));
			// The remaining five stats are read through getAsValue and print their modified value.
			table.addCell(getCenteredValueCell(String.valueOf(vehicle.getAsValue(SR6ItemAttribute.TOPSPEED).getModifiedValue())));
			table.addCell(getCenteredValueCell(String.valueOf(vehicle.getAsValue(SR6ItemAttribute.PILOT).getModifiedValue())));
			table.addCell(getCenteredValueCell(String.valueOf(vehicle.getAsValue(SR6ItemAttribute.BODY).getModifiedValue())));
			table.addCell(getCenteredValueCell(String.valueOf(vehicle.getAsValue(SR6ItemAttribute.ARMOR).getModifiedValue())));
			table.addCell(getCenteredValueCell(String.valueOf(vehicle.getAsValue(SR6ItemAttribute.SENSORS).getModifiedValue())));
		}
	}
}
