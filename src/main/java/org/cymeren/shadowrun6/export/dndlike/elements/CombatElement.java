/*
 * Builds the attacks section from the combined attack table that CombatSectionTools derives for
 * the character. When the empty-document option is set, get() selects a fixed four-column layout
 * with six blank rows instead. Both layouts end with a grey footnote row marked "°", then the
 * section title row. The same header column is marked "°" so the reader can link it to the
 * footnote.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.shadowrun6.AttackEntry;
import de.evreza.shadowrun6.CombatSectionTools;
import de.evreza.shadowrun6.Shadowrun6Character;
import de.evreza.shadowrun6.items.SR6ItemAttribute;

import java.util.Locale;

import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

public class CombatElement extends BasicElement {

	/**
	 * Shared by both layouts. The weights add up to 93, so the name column gets about 48% (45/93)
	 * and each data column about 16 to 19%.
	 */
	public static final int[] RELATIVE_WIDTHS = {45, 18, 15, 15};

	public CombatElement(Shadowrun6Character character) {
		super(character);
	}

	/**
	 * @see org.cymeren.shadowrun6.export.dndlike.elements.BasicElement#get()
	 */
	@Override
	public PdfPTable get() {
		if (!DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue()) {
			return getMainElementTable(this::getCombatTable);
		} else {
			return getMainElementTable(this::getTableForEmptySheet);
		}
	}

	private PdfPTable getCombatTable() {
		CombatSectionTools.AttackTable attackTable = CombatSectionTools.getAttackTableCombined(character, Locale.getDefault());
		int numOfCols = attackTable.numColumns;

		// One extra column on the left for the attack name, in front of the attack table's own
		// columns.
		PdfPTable table = new PdfPTable(numOfCols+1);
		table.setWidthPercentage(100);
		BasicElement.setRelativeTableWidths(table, RELATIVE_WIDTHS);

		// Each header row and data row below adds four cells, so all rows line up in a four-column
		// table.
		table.addCell(BasicElement.getBoldLabelCell(" "));

		// Headers
		table.addCell(getCenteredHeaderCell(attackTable.col1Name+"°"));
		table.addCell(getCenteredHeaderCell(attackTable.col2Name));
		table.addCell(getCenteredHeaderCell(attackTable.col3Name));

		// Data
		for (AttackEntry attackEntry : attackTable) {
			table.addCell(getValueCell(attackEntry.getName()));
			table.addCell(getCenteredValueCell(attackEntry.getCol1()));
			table.addCell(getCenteredValueCell(attackEntry.getCol2()));
			table.addCell(getCenteredValueCell(attackEntry.getCol3()));
		}
		PdfPCell cell = getLabelCell("°"+PRINT.getString("label.combatsection.description"), fontSmallGrey);
		cell.setColspan(table.getNumberOfColumns());
		table.addCell(cell);

		addTitleCell(table, PRINT.getString("label.combatsection.attacks"));
		return table;
	}

	private PdfPTable getTableForEmptySheet() {
		PdfPTable table = new PdfPTable(4);
		table.setWidthPercentage(100);
		BasicElement.setRelativeTableWidths(table, RELATIVE_WIDTHS);

		// The blank first header sits above the name column, and the three labels match the order
		// of the populated layout.
		table.addCell(getCenteredHeaderCell(""));
		table.addCell(getCenteredHeaderCell(SR6ItemAttribute.ATTACK_RATING.getShortName(Locale.getDefault())+"°"));
		table.addCell(getCenteredHeaderCell(BasicElement.getLabel("label.pool")));
		table.addCell(getCenteredHeaderCell(SR6ItemAttribute.DAMAGE.getShortName(Locale.getDefault())));

		// Empty lines
		for (int i=0; i<6; i++) {
			table.addCell(BasicElement.getEmptyCell());
			table.addCell(BasicElement.getEmptyCell());
			table.addCell(BasicElement.getEmptyCell());
			table.addCell(BasicElement.getEmptyCell());
		}

		PdfPCell cell = getLabelCell("°"+PRINT.getString("label.combatsection.description"), fontSmallGrey);
		cell.setColspan(table.getNumberOfColumns());
		table.addCell(cell);

		addTitleCell(table, PRINT.getString("label.combatsection.attacks"));
		return table;
	}
}
