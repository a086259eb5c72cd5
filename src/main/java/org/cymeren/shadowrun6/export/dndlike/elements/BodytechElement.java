/*
 * Builds the bodyware section as a two-column table of item names and essence costs. An
 * empty-document request or an empty bodytech list gives four blank two-cell rows. Otherwise each
 * item adds a row, followed by a full-width row for any embedded items, and a final essence
 * summary row. The title row is appended last, as in every section.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.genericrpg.data.DataItemValue;
import de.evreza.genericrpg.items.CarriedItem;
import de.evreza.shadowrun.ShadowrunAttribute;
import de.evreza.shadowrun.items.AugmentationQuality;
import de.evreza.shadowrun6.Shadowrun6Character;
import de.evreza.shadowrun6.items.ItemTemplate;
import de.evreza.shadowrun6.items.ItemType;
import de.evreza.shadowrun6.items.ItemUtil;
import de.evreza.shadowrun6.items.SR6ItemAttribute;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

public class BodytechElement extends BasicElement {

	public BodytechElement(Shadowrun6Character character) {
		super(character);
	}

	/**
	 * @see org.cymeren.shadowrun6.export.dndlike.elements.BasicElement#get()
	 */
	@Override
	public PdfPTable get() {
		return getMainElementTable(this::getBodytechTable);
	}

	private PdfPTable getBodytechTable() {
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);
		// The name column gets 80% of the width and the essence column 20%.
		BasicElement.setRelativeTableWidths(table, new int[] {80, 20});

		table.addCell(getCenteredHeaderCell(" "));

		table.addCell(getCenteredHeaderCell(PRINT.getString("label.essence")));

		List<CarriedItem<ItemTemplate>> items = character.getCarriedItems(ItemType.bodytechTypes());
		// In empty-document mode the item list is fetched but not used, so a blank sheet always
		// shows exactly four writable lines.
		if (DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue() || items.isEmpty()) {
			// Empty table
			for (int i=0; i<4; i++) {
				table.addCell(getEmptyCell());
				table.addCell(getEmptyCell());
			}
		} else {
			// Add rows with items (bodytechnic)
			addRows(table, items);
			addEssenceInfo(table);
		}

		BasicElement.addTitleCell(table, PRINT.getString("label.bodywares"));

		return table;
	}

	/**
	 * Add a row for each bodyware item
	 * @param table
	 * @param items
	 */
	private void addRows(PdfPTable table, List<CarriedItem<ItemTemplate>> items) {
		for (CarriedItem<ItemTemplate> item : items) {
			PdfPCell cell = getValueCell(getNameString(item));
			cell.setPaddingLeft(0);
			table.addCell(cell);
			// Uses the modified essence cost, so it already includes any adjustments applied to
			// the item.
			float essence = item.getAsFloat(SR6ItemAttribute.ESSENCECOST).getModifiedValue();
			cell = getCenteredValueCell(String.valueOf(essence));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			table.addCell(cell);

			// Embedded elements
			if (!item.getSlots().isEmpty()) {
				// Names within one slot are joined with ", ", and the slot strings are joined
				// again with ", ". For example, slots [A, B] and [C] give "A, B, C".
				String embeddedItems = item.getSlots().stream().map(s -> s.getAllEmbeddedItems().stream()
						.map(DataItemValue::getNameWithRating)
						.collect(Collectors.joining(", ")))
						.collect(Collectors.joining(", "));
				addTextRow(table, embeddedItems);
			}
		}
	}

	/**
	 * Adds a row with the (small) text to the table
	 * @param table
	 * @param text
	 */
	private void addTextRow(PdfPTable table, String text) {
		// The reluctant match stops at the first ')'. For example, "Flare (1), Smartlink (2)"
		// becomes "Flare , Smartlink ".
		String cleanText = text.replaceAll("\\(.*?\\)", ""); // Remove parenthesized parts

		PdfPCell cell = BasicElement.getValueCell(cleanText, BasicElement.fontSmall);
		cell.setPaddingLeft(4);
		cell.setColspan(table.getNumberOfColumns());
		table.addCell(cell);
	}

	private String getNameString(CarriedItem<ItemTemplate> item) {
		String prefix = "";
		String itemName = item.getNameWithRating(Locale.getDefault());
		AugmentationQuality quality = ItemUtil.getBodytechQuality(item);
		// Standard quality adds nothing; any other quality is appended in parentheses, as in "Name
		// (QualityName)".
		if (quality != null && quality != AugmentationQuality.STANDARD) {
			itemName += " (" + quality.getName() + ")";
		}
		return prefix + itemName;
	}

	private void addEssenceInfo(PdfPTable table) {
		// Add remaining essence and mark with color
		float essence = (float) character.getAttribute(ShadowrunAttribute.ESSENCE).getModifiedValue() / 1000;
		String essenz = String.format(PRINT.getString("label.essencetext"), essence);
		PdfPCell cell = BasicElement.getValueCell(essenz, BasicElement.fontSmallGrey);

		cell.setBorderColor(BasicElement.REDDISH);
		cell.setBorder(PdfPCell.BOTTOM);
		cell.setColspan(4);
		table.addCell(cell);
	}

}
