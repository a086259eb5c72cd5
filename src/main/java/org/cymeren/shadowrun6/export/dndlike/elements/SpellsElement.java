/*
 * Renders the character's spells as a five-column PDF table of name, type, duration, range and
 * drain, passed through the inherited main-element wrapper. getAllSpells flattens
 * CharacterPrintUtil's per-category map into ValueRow entries: a HEADER row per category, then one
 * row per spell. addSpellToRow turns a header into a full-width label and hands spell rows to
 * addSpellRow. With the empty-document option set, or no rows at all, blank lines are printed
 * instead. The title cell is added after the body.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.shadowrun.ASpell;
import de.evreza.shadowrun.SpellValue;
import de.evreza.shadowrun6.SR6Spell;
import de.evreza.shadowrun6.Shadowrun6Character;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cymeren.shadowrun6.export.CharacterPrintUtil;
import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

public class SpellsElement extends BasicElement {

	public SpellsElement(Shadowrun6Character character) {
		super(character);
	}

	@Override
	public PdfPTable get() {
		return getMainElementTable(this::getSpellsTable);
	}

	private PdfPTable getSpellsTable() {
		PdfPTable table = new PdfPTable(5);
		table.setWidthPercentage(100);
		// The name column gets 40%; the four short-code columns share the rest.
		setRelativeTableWidths(table, new int[] {40, 13, 13, 20, 13});
	 
		// header
		table.addCell(getCenteredHeaderCell(" "));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.spelltype")));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.duration.short")));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.range")));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.drain")));
		
		List<ValueRow> allSpells = getAllSpells();
		// allSpells is empty only when the map has no categories, since each category adds a
		// header row even if its spell list is empty.
		if ((DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue()) || allSpells.isEmpty()) {
			// empty lines
			int linesCount = 4;
			// 4 rows × 5 columns gives 20 empty cells.
			for (int i = 0; i < linesCount; i++) {
				for (int j = 0; j < table.getNumberOfColumns(); j++) {
					table.addCell(getEmptyCell());
				}
			}
		} else {
			for (ValueRow spellValue : allSpells) {				
				addSpellToRow(table, spellValue);
			}
		}
		addTitleCell(table, PRINT.getString("label.spells"));
 
		return table;
	}

	private void addSpellToRow(PdfPTable table, ValueRow spellRowElement) {
		if (spellRowElement.getType() == ValueRow.RowType.HEADER) {
			PdfPCell cell = getLabelCell(spellRowElement.getLabel().toUpperCase(), headerFontSmallerReddish);
			// Spanning all five columns keeps the following spell rows aligned to the column grid.
			cell.setColspan(table.getNumberOfColumns());
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
		} else {
			// Any non-HEADER row is assumed to hold a SpellValue<SR6Spell>; the cast is unchecked.
			addSpellRow(table, (SpellValue<SR6Spell>) spellRowElement.getValue());
		}
	}

	private void addSpellRow(PdfPTable table, SpellValue<SR6Spell> spellValue) {
		SR6Spell spell = spellValue.getModifyable();
		String spellName = spellValue.getNameWithoutRating();
		table.addCell(getValueCell(spellName));
		table.addCell(getCenteredValueCell(String.valueOf(spell.getType().getShortName())));
		table.addCell(getCenteredValueCell(String.valueOf(spell.getDuration().getShortName())));
		table.addCell(getCenteredValueCell(String.valueOf(spell.getRange().getShortName())));
		// A negative drain prints as its magnitude followed by a plus sign, so -3 becomes "3+".
		// Zero and positive values print unchanged.
		if (spell.getDrain() >= 0) {
			table.addCell(getCenteredValueCell(String.valueOf(spell.getDrain())));
		} else {
			table.addCell(getCenteredValueCell(String.valueOf(Math.abs(spell.getDrain())) + "+"));
		}
	}

	private List<ValueRow> getAllSpells() {
		List<ValueRow> allSpells = new ArrayList<>();
		Map<ASpell.Category, List<SpellValue<SR6Spell>>> spellsByCategory = CharacterPrintUtil.getSpellsByCategory(character);
		// Category order follows the returned map's own key iteration order.
		for (ASpell.Category category : spellsByCategory.keySet()) {
			allSpells.add(new ValueRow(null, ValueRow.RowType.HEADER, category.getName()));
			for (SpellValue<SR6Spell> modifyable : spellsByCategory.get(category)) {
				allSpells.add(new ValueRow(modifyable));
			}
		}
		return allSpells;
	}
}
