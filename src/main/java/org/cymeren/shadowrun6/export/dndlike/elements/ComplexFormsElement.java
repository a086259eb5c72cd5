/*
 * Builds the complex-forms section as a three-column table of name, duration and fading. An
 * empty-document request or an empty list gives four rows of blank cells. Otherwise each form adds
 * one row. getFading turns the numeric fading value into display text. The title row is appended
 * last.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.ResourceI18N;
import de.evreza.shadowrun.ComplexFormValue;
import de.evreza.shadowrun6.Shadowrun6Character;

import java.util.List;

import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

public class ComplexFormsElement extends BasicElement {

	public ComplexFormsElement(Shadowrun6Character character) {
		super(character);
	}

	/**
	 * @see org.cymeren.shadowrun6.export.dndlike.elements.BasicElement#get()
	 */
	@Override
	public PdfPTable get() {
		return getMainElementTable(this::getComplexFormsTable);
	}

	private PdfPTable getComplexFormsTable() {
		PdfPTable table = new PdfPTable(3);
		table.setWidthPercentage(100);
		BasicElement.setRelativeTableWidths(table, new int[] { 70, 15, 15 });

		table.addCell(getCenteredHeaderCell(" "));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.duration")));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.fading.short")));

		List<ComplexFormValue> complexForms = character.getComplexForms();
		if (DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue() || complexForms.isEmpty()) {
			for (int i = 0; i < 4; i++) {
				// Loops over the live column count, so each blank row stays complete if the column
				// count changes.
				for (int j = 0; j < table.getNumberOfColumns(); j++) {
					table.addCell(getEmptyCell());
				}
			}
		} else {
			// Add rows with complex forms
			for (ComplexFormValue complexForm : complexForms) {
				PdfPCell cell = getValueCell(complexForm.getNameWithRating());
				table.addCell(cell);
				// Shows the short name of the form's duration so it fits the 15% column.
				cell = getCenteredValueCell(String.valueOf(complexForm.getModifyable().getDuration().getShortName()));
				table.addCell(cell);
				cell = getCenteredValueCell(getFading(complexForm));
				table.addCell(cell);
			}
		}

		BasicElement.addTitleCell(table, PRINT.getString("label.complexforms"));
		return table;
	}

	/**
	 * Returns the fading value as string
	 * @param complexForm
	 * @return String for fading
	 */
	protected String getFading(ComplexFormValue complexForm) {
		// Zero matches none of the branches below, so a fading of 0 prints as an empty cell.
		String fadingStr = "";

		int fading = complexForm.getModifyable().getFading();

		if (fading > 0) {
			fadingStr += fading;
		} else if (fading == -1) {
			fadingStr += ResourceI18N.get(PRINT, "fading.hits");
		} else if (fading < 0) {
			// Other negatives print with a spaced minus. For example, -2 gives " - 2", and 3 gives
			// "3".
			fadingStr += " - " + Math.abs(fading);
		}
		return fadingStr;
	}
}
