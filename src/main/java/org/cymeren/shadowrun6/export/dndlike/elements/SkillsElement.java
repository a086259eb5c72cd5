/*
 * Renders the character's skills as a PDF table through the main-element wrapper inherited from
 * BasicElement. When the empty-document option is set, it lists each core skill except languages
 * and knowledge skills, with blank attribute and rating cells. Otherwise getSortedSkills turns the
 * character's skill values into SkillRow entries, each skill followed by its specialization rows.
 * addSkillToRow then prints each entry into a three-column skill, attribute and rating table. Each
 * row's rating is computed from the skill's distributed points.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.genericrpg.data.SkillSpecializationValue;
import de.evreza.shadowrun.ShadowrunAttribute;
import de.evreza.shadowrun.SkillType;
import de.evreza.shadowrun6.SR6Skill;
import de.evreza.shadowrun6.SR6SkillValue;
import de.evreza.shadowrun6.Shadowrun6Character;
import de.evreza.shadowrun6.Shadowrun6Core;
import de.evreza.shadowrun6.Shadowrun6Tools;

import java.util.ArrayList;
import java.util.List;

import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

public class SkillsElement extends BasicElement {

	public SkillsElement(Shadowrun6Character character) {
		super(character);
	}

	@Override
	public PdfPTable get() {
		return getMainElementTable(this::createSkillsTable);
	}

	private PdfPTable createSkillsTable() {
		// A one-column outer table holds a single wrapper cell, so whichever inner table is chosen
		// fills the full width.
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(100);

		if ((DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue())) {
			table.addCell(getWrapperCell(getSkillsTableForEmptySheet()));
		} else {
			// Only the TRAINEDANDUNTRAINED grouping is rendered here. The sheet therefore shows
			// every non-language, non-knowledge skill that Shadowrun6Tools.getAllSkillValues
			// returns, whether the character has points in it or not.
			table.addCell(getWrapperCell(getTypedSkillsTable(getSortedSkills(SkillRow.Type.TRAINEDANDUNTRAINED))));
		}
		return table;
	}

	// creates skills table with all skills and without values
	private PdfPTable getSkillsTableForEmptySheet() {
		PdfPTable table = new PdfPTable(4);
		table.setWidthPercentage(100);
		// Four columns: name, attribute, a 4% spacer and rating. Each skill row below must add
		// exactly four cells to stay aligned.
		setRelativeTableWidths(table, new int[] {60, 18, 4, 18});

		// Header
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.skill")));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.attribute")));
		table.addCell(getDummyCell(1));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.rtg")));

		// Skills come from the core rule data rather than the character, so the blank sheet lists
		// the same skills whoever is exported.
		List<SR6Skill> skills = Shadowrun6Core.getSkills();
		for (SR6Skill skill : skills) {
			// Exclude languages and knowledge skills
			if (skill.getType().equals(SkillType.LANGUAGE) || skill.getType().equals(SkillType.KNOWLEDGE)) {
				continue;
			}
			// Create empty line
			table.addCell(getLabelCell(skill.getName()));
			table.addCell(getEmptyCell());
			table.addCell(getDummyCell(1));
			table.addCell(getEmptyCell());
		}

		return table;
	}

	/**
	 * Builds the rows for one grouping; each kept skill value adds a NORMAL row, then whatever
	 * specialization rows SkillRow.addSpecializationRow appends. KNOWLEDGE puts all languages
	 * before all knowledge skills, sorting each group on its own. The other cases drop languages
	 * and knowledge skills. TRAINED reads the character's own values minus skills usable
	 * untrained. UNTRAINED keeps only skills usable untrained. TRAINEDANDUNTRAINED keeps both
	 * kinds.
	 */
	private List<SkillRow> getSortedSkills(SkillRow.Type type) {
		List<SkillRow> rows = new ArrayList<>();
		switch (type) {
		case KNOWLEDGE:
			List<SR6SkillValue> languages = character.getSkillValues(SkillType.LANGUAGE);
			languages.sort(new SkillValueComparator());
			List<SR6SkillValue> knowledge = character.getSkillValues(SkillType.KNOWLEDGE);
			knowledge.sort(new SkillValueComparator());
			// Sorting before concatenating keeps languages as one block ahead of knowledge skills,
			// instead of merging the two into one sort order.
			List<SR6SkillValue> allSkillValues = new ArrayList<>(languages);
			allSkillValues.addAll(knowledge);

			for (SR6SkillValue skillValue : allSkillValues) {
				rows.add(new SkillRow(skillValue, SkillRow.SkillType.NORMAL, SkillRow.Type.KNOWLEDGE, skillValue));
				SkillRow.addSpecializationRow(rows, skillValue, SkillRow.Type.KNOWLEDGE);
			}
			break;
		case TRAINEDANDUNTRAINED:
			allSkillValues = Shadowrun6Tools.getAllSkillValues(character);
			allSkillValues.sort(new SkillValueComparator());
			for (SR6SkillValue skillValue : allSkillValues) {
				SR6Skill skill = skillValue.getModifyable();
				if (skill.getType() == SkillType.LANGUAGE || skill.getType() == SkillType.KNOWLEDGE) {
					continue;
				}
				rows.add(new SkillRow(skillValue, SkillRow.SkillType.NORMAL, SkillRow.Type.UNTRAINED, skillValue));
				SkillRow.addSpecializationRow(rows, skillValue, SkillRow.Type.UNTRAINED);
			}
			break;
		case TRAINED:
			allSkillValues = character.getSkillValues();
			allSkillValues.sort(new SkillValueComparator());
			for (SR6SkillValue skillValue : allSkillValues) {
				SR6Skill skill = skillValue.getModifyable();
				if (skill.isUseUntrained() || skill.getType() == SkillType.LANGUAGE || skill.getType() == SkillType.KNOWLEDGE) {
					continue;
				}
				rows.add(new SkillRow(skillValue, SkillRow.SkillType.NORMAL, SkillRow.Type.TRAINED, skillValue));
				SkillRow.addSpecializationRow(rows, skillValue, SkillRow.Type.TRAINED);
			}
			break;
		case UNTRAINED:
			allSkillValues = Shadowrun6Tools.getAllSkillValues(character);
			allSkillValues.sort(new SkillValueComparator());
			for (SR6SkillValue skillValue : allSkillValues) {
				SR6Skill skill = skillValue.getModifyable();
				if (!skill.isUseUntrained() || skill.getType() == SkillType.LANGUAGE || skill.getType() == SkillType.KNOWLEDGE) {
					continue;
				}
				rows.add(new SkillRow(skillValue, SkillRow.SkillType.NORMAL, SkillRow.Type.UNTRAINED, skillValue));
				SkillRow.addSpecializationRow(rows, skillValue, SkillRow.Type.UNTRAINED);
			}
			break;
		}

		return rows;
	}

	private PdfPTable getTypedSkillsTable(List<SkillRow> skillRows) {
		PdfPTable table = getTableWithHeader();
		// addSkillToRow accepts any element and skips SkillRow.Type values, so only SkillRow
		// entries produce cells.
		for (Object object : skillRows) {
			addSkillToRow(table, object);
		}
		return table;
	}

	private PdfPTable getTableWithHeader() {
		// Three columns with widths 60/20/20. Every data row must add exactly three cells to keep
		// the grid aligned.
		PdfPTable table = new PdfPTable(3);
		table.setWidthPercentage(100);
		setRelativeTableWidths(table, new int[] {60, 20, 20});

		// Header
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.skill")));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.attribute")));
		table.addCell(getCenteredHeaderCell(PRINT.getString("label.rtg")));

		return table;

	}

	/**
	 * Adds one row of three cells for a SkillRow. Specialization and expertise rows derive their
	 * attribute and rating from the parent skill value. Normal rows print the skill's own name,
	 * attribute and rating. Any other value type adds nothing, which leaves the table unchanged.
	 */
	private void addSkillToRow(PdfPTable table, Object object) {
		String prefix = "";

		if (object instanceof SkillRow.Type) {
			// Ignore
		} else {
			SkillRow rowElement = (SkillRow) object;

			// Specialization and expertise rows are expected to hold a SkillSpecializationValue as
			// their value; the unchecked cast relies on that.
			if (rowElement.getSkillType() == SkillRow.SkillType.SPECIALIZATION || rowElement.getSkillType() == SkillRow.SkillType.EXPERTISE) {
				@SuppressWarnings("unchecked")
				SkillSpecializationValue<SR6Skill> ssv = (SkillSpecializationValue<SR6Skill>) rowElement.getValue();
				String attrString = ssv.getResolved().getAttribute();
				SR6Skill modifyable = rowElement.getSkillValue().getModifyable();
				ShadowrunAttribute attribute = modifyable.getAttribute();
				// A specialization may name its own attribute, which overrides the parent skill's.
				// The string must match a ShadowrunAttribute constant name exactly, because
				// valueOf throws IllegalArgumentException otherwise.
				if (attrString != null) {
					attribute = ShadowrunAttribute.valueOf(attrString);
				}
				// Three leading spaces and the italic font set the specialization under its parent
				// skill's row.
				table.addCell(getValueCell("   " + ssv.getNameWithoutRating(), normalFontKursiv));
				table.addCell(getCenteredValueCell(String.valueOf(attribute.getShortName())));
				// Bonus over the parent skill's distributed points: +2 for a specialization, +3
				// for expertise. For example, 4 points with expertise prints 7.
				int mod = rowElement.getSkillType()==SkillRow.SkillType.SPECIALIZATION?2:3;
				table.addCell(getCenteredValueCell(String.valueOf(rowElement.getSkillValue().getDistributed() + mod)));
			} else if (rowElement.getValue() instanceof SR6SkillValue) {
				SR6SkillValue skillValue = (SR6SkillValue) rowElement.getValue();

				// A skill prints its distributed points when above zero. At zero, a skill usable
				// untrained prints "-1" and any other a dash.
				String rtg = "-";

				// A negative distributed count matches neither branch and also leaves the dash.
				if (skillValue.getDistributed() > 0) {
					rtg = String.valueOf(skillValue.getDistributed());
				} else if (skillValue.getModifyable().isUseUntrained() && skillValue.getDistributed() == 0) {
					rtg = "-1";
				}

				table.addCell(getValueCell(prefix + skillValue.getNameWithoutRating()));
				table.addCell(getCenteredValueCell(String.valueOf(skillValue.getModifyable().getAttribute().getShortName())));
				table.addCell(getCenteredValueCell(rtg));
			}
		}
	}

}
