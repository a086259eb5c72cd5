/*
 * Builds the adept powers block of the sheet as a three-column PDF table with one row per power:
 * name with rating, activation and cost. If the empty-document option is on, or the character has
 * no adept powers, four blank rows are printed instead. get hands the private builder to the
 * inherited getMainElementTable, and the builder adds the title cell only after all rows are
 * filled.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.shadowrun.AdeptPowerValue;
import de.evreza.shadowrun6.Shadowrun6Character;

import java.util.List;

import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

public class AdeptPowersElement extends BasicElement{

	public AdeptPowersElement(Shadowrun6Character character) {
		super(character);
	}

	@Override
	public PdfPTable get() {
		// The builder is passed as a method reference, not as a finished table.
		return getMainElementTable(this::getAdeptPowersTable	);
	}

	private PdfPTable getAdeptPowersTable() {
		PdfPTable table = new PdfPTable(3);
		table.setWidthPercentage(100);
		// Relative widths 60/20/20 give the name column three times the width of each of the other
		// two.
		setRelativeTableWidths(table, new int[]{60, 20, 20});

		table.addCell(getCenteredHeaderCell(" "));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.activation")));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.cost")));

		List<AdeptPowerValue> adeptPowers = character.getAdeptPowers();
		// An empty power list takes the same branch as the empty-document option, so the sheet
		// still gets blank rows to write in.
		if(!DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue() && !adeptPowers.isEmpty()) {	
			for(AdeptPowerValue adeptPower : adeptPowers) {
				table.addCell(getValueCell(adeptPower.getNameWithRating()));
				table.addCell(getCenteredValueCell(getActivationString(adeptPower)));
				table.addCell(getCenteredValueCell(String.valueOf(adeptPower.getCost())));
			}
		} else {
			// Four rows times three columns gives twelve empty cells, which keeps every row
			// complete.
			for(int i=0; i<4; i++) { 
				for(int j=0; j<table.getNumberOfColumns(); j++) {
					table.addCell(getEmptyCell());
				}
			}
		}

		addTitleCell(table, PRINT.getString("label.adeptpowers"));
		return table;
	}

	private String getActivationString(AdeptPowerValue adeptPower) {
		String string;
		// Any activation other than passive, minor or major falls to the default and prints as a
		// single space.
		switch(adeptPower.getModifyable().getActivation()) {
		case PASSIVE:
			string = PRINT.getString("label.activation.passive");
			break;
		case MINOR_ACTION:
			string = PRINT.getString("label.activation.minor");
			break;
		case MAJOR_ACTION:
			string = PRINT.getString("label.activation.major");
			break;
		default:
			string = " ";
		}
		return string;
	}

}
