/*
 * Builds the attribute column of the sheet as a single-column stack of boxes, one for each primary
 * attribute, followed by Magic and/or Resonance. When the empty-document option is on, both Magic
 * and Resonance are always listed. Each attribute adds two rows: a rounded box with the name, the
 * modified value in bold and the attribute points below it, then a smaller blank rounded box.
 * Borders come from cell events that draw behind the cells on the background canvas, and the whole
 * stack sits inside one wrapper cell of an outer table.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.shadowrun.ShadowrunAttribute;
import de.evreza.shadowrun6.Shadowrun6Character;

import fakeawt.Color;

import org.cymeren.shadowrun6.export.CharacterPrintUtil;
import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

public class AttributesElement extends BasicElement {

	public AttributesElement(Shadowrun6Character character) {
		super(character);
	}

	@Override
	public PdfPTable get() {
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(100);
		// This stops iText from stretching the last row, so the column ends with its last
		// attribute.
		table.setExtendLastRow(false);

		table.addCell(getWrapperCell(getAttributeTable()));

		return table;
	}

	private PdfPTable getAttributeTable() {
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(100);

		for(ShadowrunAttribute shadowrunAttribute : ShadowrunAttribute.primaryValues()) {
			addAttribute(shadowrunAttribute, table);
		}

		if(!DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue()) {	
			// The magic and resonance checks are separate, so a type that uses both gets both rows
			// and a type that uses neither gets only the primary attributes.
			if(character.getMagicOrResonanceType().usesMagic()) {
				addAttribute(ShadowrunAttribute.MAGIC, table);
			}
			if(character.getMagicOrResonanceType().usesResonance()) {
				addAttribute(ShadowrunAttribute.RESONANCE, table);
			}
		} else {
			addAttribute(ShadowrunAttribute.MAGIC, table);
			addAttribute(ShadowrunAttribute.RESONANCE, table);
		}

		return table;
	}

	private void addAttribute(ShadowrunAttribute shadowrunAttribute, PdfPTable table) {
		PdfPCell wrapperCell = getWrapperCell(getAttributeCell(shadowrunAttribute));
		// The event draws the rounded border around the whole wrapper, not just around the inner
		// cells.
		wrapperCell.setCellEvent(new RoundedTable());
		table.addCell(wrapperCell);
		table.addCell(getNaturalValueCell());
	}

	private PdfPTable getAttributeCell(ShadowrunAttribute attribute) {
		PdfPTable table = new PdfPTable(1);
		String attrName  = attribute.getName();
		// value holds the attribute points and pool the modified value. The modified value is
		// printed large, with the points underneath.
		String value = CharacterPrintUtil.getAttributePoints(character, attribute);
		String pool = CharacterPrintUtil.getModifiedAttributeValue(character, attribute);

		table.setWidthPercentage(100);

		PdfPCell nameCell = getLabelCell(attrName, labelFontSmall);
		nameCell.setHorizontalAlignment(ALIGN_CENTER);
		table.addCell(nameCell);

		PdfPCell valueCell = getValueCell(String.valueOf(pool), boldFont);
		valueCell.setHorizontalAlignment(ALIGN_CENTER);
		valueCell.setPaddingBottom(5f);
		table.addCell(valueCell);

		valueCell = getValueCell(value);
		valueCell.setHorizontalAlignment(ALIGN_CENTER);
		// Negative bottom padding pulls the points line closer to the box's lower border.
		valueCell.setPaddingBottom(-4f);
		table.addCell(valueCell);

		return table;
	}

	private PdfPCell getNaturalValueCell() {
		// The single space gives the cell a line of height so that its blank box is drawn.
		PdfPCell cell = getPdfPCell(" ", fontSmall);
		cell.setCellEvent(new RoundedSpecialTable());
		cell.setHorizontalAlignment(ALIGN_CENTER);
		cell.setPaddingTop(5f);

		PdfPTable table = new PdfPTable(1);
		// The inner table takes 30% of the wrapper's width, which makes this box much narrower
		// than the attribute box above it.
		table.setWidthPercentage(30);
		table.addCell(cell);

		return getWrapperCell(table);
	}

	private static class RoundedSpecialTable implements PdfPCellEvent {
		public void cellLayout(PdfPCell pdfPCell, Rectangle rect, PdfContentByte[] canvases) {
			PdfContentByte cb = canvases[PdfPTable.BACKGROUNDCANVAS];
			cb.saveState();
			// Raising the bottom by 7 while keeping the full height shifts the drawn box 7 units
			// up, so it overlaps the space above the cell.
			cb.roundRectangle(rect.getLeft(), rect.getBottom() +7, rect.getWidth(), rect.getHeight(), 4); //here is x, y, w, h and 4 is for the arc
			cb.setColorStroke(REDDISH);
			cb.setColorFill(WHITE);
			cb.setLineWidth(0.5f);
			cb.fillStroke();
			cb.restoreState();
		}
	}

	private static class RoundedTable implements PdfPCellEvent {
		public void cellLayout(PdfPCell cell, Rectangle rect, PdfContentByte[] canvases) {
			PdfContentByte cb = canvases[PdfPTable.BACKGROUNDCANVAS];
			cb.saveState();
			cb.roundRectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight(), 4); //here is x, y, w, h and 4 is for the arc
			cb.setColorStroke(REDDISH);//border
			cb.setColorFill(Color.white); //background
			cb.setLineWidth(0.5f);
			cb.fillStroke();
			cb.restoreState();
		}
	}

}
