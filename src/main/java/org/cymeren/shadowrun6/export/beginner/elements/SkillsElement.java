/*
 * Builds the skills section of a character-sheet PDF as a one-column table holding a titled
 * three-column table with two skill tables side by side and a thin spacer between them. Skill
 * values are sorted and each is followed by its specialization rows; a tools helper then splits
 * the rows into two balanced lists grouped by skill category. Each side becomes a five-column
 * table (skill, attribute, rating, pool, type) with a header row, padded with blank rows to the
 * length of the first list. Category A rows show attribute, rating and pool; other rows show only
 * the name and the type, with a level suffix for languages.
 */
package org.cymeren.shadowrun6.export.beginner.elements;

import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.ResourceI18N;
import de.evreza.genericrpg.data.SkillSpecializationValue;
import de.evreza.shadowrun.ShadowrunAttribute;
import de.evreza.shadowrun.SkillType;
import de.evreza.shadowrun6.SR6Skill;
import de.evreza.shadowrun6.SR6SkillValue;
import de.evreza.shadowrun6.Shadowrun6Character;
import de.evreza.shadowrun6.Shadowrun6Tools;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SkillsElement extends BasicElement {

	public SkillsElement(Shadowrun6Character character) {
		super(character);
	}

	@Override
	public PdfPTable get() {		
		// start building the main table
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(100f);
		
		// add skills table
		addTable(table, getLabel("label.skills"), getSkillsTable());
		return table;
	}

	private PdfPTable getSkillsTable() {
		// start building the skills table
		PdfPTable table = new PdfPTable(3);
		table.setWidthPercentage(100f);
		// Relative widths 33:1:33 make the middle spacer column 1/67 of the width, between two
		// equal halves.
		setRelativeTableWidths(table, new int[]{33,1,33});
		
		
		// get all skills sorted
		List<SkillRow> allSkillsSorted = getAllSkillsSorted();

		// split into two lists in order to display them in two columns/tables
		List<Object>[] balancedTable = Shadowrun6Tools.getAsBalancedCategoryTable(allSkillsSorted, 2, 8, SkillRow::getSkillCategory, Comparator.<SkillRow.SkillCategory>naturalOrder());
		// Both sides are padded up to the first list's size, so the left side gets no padding. For
		// example, sizes 12 and 10 give two blank rows on the right; if the right list is longer,
		// its loop adds none.
		table.addCell(getWrapperCell(getTypedSkillsTable(balancedTable[0], balancedTable[0].size())));
		table.addCell(getDummyCell(1));
		table.addCell(getWrapperCell(getTypedSkillsTable(balancedTable[1], balancedTable[0].size())));
		
		return table;
	}

	private List<SkillRow> getAllSkillsSorted() {
		List<SkillRow> rows = new ArrayList<>();
		List<SR6SkillValue> allSkillValues = character.getSkillValues();
		// Sorting comes before the rows are built, so each specialization row lands directly under
		// its own skill's row.
		allSkillValues.sort(new SkillValueComparator());
		
		for (SR6SkillValue skillValue: allSkillValues) {
			rows.add(new SkillRow(
				skillValue.getModifiedValue(), 
				SkillRow.RowSkillType.NORMAL, 
				skillValue));
			SkillRow.addSpecializationRow(rows, skillValue);
				
		}
		return rows;
	}

	private PdfPTable getTypedSkillsTable(List<Object> skillRows, int max) {
		PdfPTable table = new PdfPTable(5);		
		table.setWidthPercentage(100f);
		setRelativeTableWidths(table, new int[]{43,15,10,10,10});

		// add the headers line
		table.addCell(getLabelCell(getLabel("label.skill")));
		table.addCell(getLabelCell(getLabel("label.attribute")));
		table.addCell(getLabelCell(getLabel("label.rtg")));
		table.addCell(getLabelCell(getLabel("label.pool")));
		table.addCell(getLabelCell((getLabel("label.type"))));
		
		// add the skill rows
		for (Object object : skillRows) {
			// A null entry from the balanced split becomes a row of blank cells.
			if (object != null) {
				addSkillToRow(table, object);
			} else {
				addEmptySkill(table);
			}
		}
		
		// add dummy rows to make both tables have the same size
		for (int i = max - skillRows.size(); i > 0; i--) {
			addEmptySkill(table);
		}
		return table;
	}

	private void addEmptySkill(PdfPTable table) {
		// One blank cell per column makes exactly one row, because the PDF table wraps cells into
		// rows by its column count.
		for (int i = 0; i < table.getNumberOfColumns(); i++) {
			table.addCell(getPlainValueCell(" "));
		}
	}

	private void addSkillToRow(PdfPTable table, Object object) {
		String prefix = "";
		// Entries that are not a SkillRow add no cells.
		if (!(object instanceof SkillRow)) {
			return;
		}
		
		// Any category other than A takes the knowledge layout, with blank attribute, rating and
		// pool cells.
		if (((SkillRow) object).getSkillCategory() != SkillRow.SkillCategory.A) {
			addKnowledgeSkillToRow(table, (SkillRow)object);
			return;
		}

		SkillRow rowElement = ((SkillRow)object);
		if (rowElement.getSkillType() == SkillRow.RowSkillType.SPECIALIZATION
				|| rowElement.getSkillType() == SkillRow.RowSkillType.EXPERTISE) {			
			SkillSpecializationValue<SR6Skill> ssv = (SkillSpecializationValue<SR6Skill>)rowElement.getValue();
			String attrString = ssv.getResolved().getAttribute();
			SR6Skill modifyable = rowElement.getSkillValue().getModifyable();
			ShadowrunAttribute attribute = modifyable.getAttribute();

			// A specialization that names its own attribute overrides the base skill's attribute,
			// both for the short name shown and for the pool.
			if (attrString != null) {
				attribute = ShadowrunAttribute.valueOf(attrString);
			}
			table.addCell(getPlainValueCell("   "+ssv.getNameWithoutRating()));
			table.addCell(getPlainValueCell(String.valueOf(attribute.getShortName())));
			table.addCell(getPlainValueCell(" "));
			
			// if it is an exportise than add 3 to the base skill
			// if it is a specialization than add 2 to the base skill	
			int mod = (rowElement.getSkillType() == SkillRow.RowSkillType.SPECIALIZATION)?2:3;
			table.addCell(getPlainValueCell(String.valueOf(Shadowrun6Tools.getSkillPool(character, modifyable, attribute).getNatural() + mod)));
		} else if (rowElement.getSkillValue() instanceof SR6SkillValue) {
			SR6SkillValue skillValue = (SR6SkillValue) rowElement.getSkillValue();
			table.addCell(getPlainValueCell(prefix + skillValue.getNameWithoutRating()));
			table.addCell(getPlainValueCell(String.valueOf(skillValue.getModifyable().getAttribute().getShortName())));
			table.addCell(getPlainValueCell(String.valueOf(skillValue.getDistributed())));
			table.addCell(getPlainValueCell(String.valueOf(Shadowrun6Tools.getSkillPool(character, skillValue.getModifyable()).getNatural())));
		}
		// The type cell closes the row as its fifth column.
		table.addCell(getPlainValueCell(rowElement.getSkillCategory().getTranslation()));		
	}

	private void addKnowledgeSkillToRow(PdfPTable table, SkillRow rowElement) {
		String suffix = "";
		// A value that is not an SR6SkillValue adds no cells for this row.
		if (rowElement.getSkillValue() instanceof SR6SkillValue) {
			SR6SkillValue skillValue = (SR6SkillValue) rowElement.getSkillValue();
			if (skillValue.getModifyable().getType() == SkillType.LANGUAGE) {
				suffix = " "+getLanguageSuffix(skillValue);
			}
			table.addCell(getPlainValueCell(skillValue.getNameWithoutRating() + suffix));
			table.addCell(getPlainValueCell(" "));
			table.addCell(getPlainValueCell(" "));
			table.addCell(getPlainValueCell(" "));
			table.addCell(getPlainValueCell(rowElement.getSkillCategory().getTranslation()));
		}
	}

	private String getLanguageSuffix(SR6SkillValue skillValue) {
		int points = skillValue.getDistributed();
		// Zero distributed points shows three question marks; otherwise the level text is looked
		// up by key, so 3 points reads label.languagelevel.3.
		if (points == 0) {
			return "???";
		} else {
			return ResourceI18N.get(PRINT, "label.languagelevel."+points);
		}
	}
}
