/*
 * Builds the contacts section as a four-column table. Each contact takes two rows: a bold name row
 * across all columns, then type name, type, loyalty and rating. An empty-document request or an
 * empty contact list gives two blank blocks instead. Each blank block has a grey caption row and
 * four blank cells. The title row is appended last.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.shadowrun.Contact;
import de.evreza.shadowrun6.Shadowrun6Character;

import fakeawt.Color;

import java.util.List;
import java.util.Locale;

import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

public class ContactsElement extends BasicElement {

	public ContactsElement(Shadowrun6Character character) {
		super(character);
	}

	/**
	 * @see org.cymeren.shadowrun6.export.dndlike.elements.BasicElement#get()
	 */
	@Override
	public PdfPTable get() {
		return BasicElement.getMainElementTable(this::getContactsTable);
	}

	private PdfPTable getContactsTable() {
		PdfPTable table = new PdfPTable(4);
		table.setWidthPercentage(100);
		BasicElement.setRelativeTableWidths(table, new int[] {55, 25, 10, 10});

		// Table header
		PdfPCell headerCell = getCenteredHeaderCell(BasicElement.getLabel("label.connectiontype"));
		headerCell.setColspan(2);
		table.addCell(headerCell);
		table.addCell(getCenteredHeaderCell(BasicElement.getLabel("label.loyalty")));
		table.addCell(getCenteredHeaderCell(BasicElement.getLabel("label.influence")));

		List<Contact> contacts = character.getContacts();
		if (DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue() || contacts.isEmpty()) {
			for (int i=0; i<2; i++) {
				// This caption is a label cell, so it keeps its text in empty-document mode; only
				// value cells are blanked.
				PdfPCell valueCell = BasicElement.getLabelCell(BasicElement.getLabel("label.vehiclename"), BasicElement.fontSmallGrey);
				valueCell.setBorder(PdfPCell.BOTTOM);
				valueCell.setBorderColor(Color.LIGHT_GRAY);
				valueCell.setColspan(table.getNumberOfColumns());
				table.addCell(valueCell);

				// Four blank cells fill exactly one row of the four-column table.
				for (int j=0; j<4; j++) {
					table.addCell(getEmptyCell());
				}
			}
		} else {
			for (Contact contact : contacts) {
				PdfPCell valueCell = BasicElement.getValueCell(contact.getName(), BasicElement.fontSmallBold);
				valueCell.setColspan(table.getNumberOfColumns());
				table.addCell(valueCell);
				// A null type name or type is shown as a single space, so the row still gets all
				// four cells and the columns stay aligned.
				valueCell = BasicElement.getValueCell(contact.getTypeName() != null ? contact.getTypeName() : " ", BasicElement.fontSmall);
				table.addCell(valueCell);

				valueCell = BasicElement.getValueCell(contact.getType() != null ? contact.getType().getName(Locale.getDefault()) : " ", BasicElement.fontSmall);
				table.addCell(valueCell);

				table.addCell(getCenteredValueCell(String.valueOf(contact.getLoyalty())));
				// The rating fills the column whose header is the "label.influence" text.
				table.addCell(getCenteredValueCell(String.valueOf(contact.getRating())));
			}
		}

		BasicElement.addTitleCell(table, PRINT.getString("label.contacts"));
		return table;
	}

}
