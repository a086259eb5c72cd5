/*
 * Lays out the character's personal data as an eight-column table: metatype and magic or resonance
 * type, then age, sex, height and weight, then reputation, heat and karma, then nuyen. get() hands
 * createPersonalDataTable to getMainElementTable, and each row's cells and column spans must add
 * up to exactly eight columns so that the rows stay aligned.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.shadowrun.ShadowrunAttribute;
import de.evreza.shadowrun6.Shadowrun6Character;

import java.util.Locale;

/**
 * This class defines the element for the personal data of the character
 */
public class PersonalDataElement extends BasicElement {
    public PersonalDataElement(Shadowrun6Character character) {
        super(character);
    }

    /**
     * Gets the element that holds the personal data for the header of the character sheet.
     *
     * @return the cell with the personal data for the document
     */
    public PdfPTable get() {
        return getMainElementTable(this::createPersonalDataTable);
    }

    private PdfPTable createPersonalDataTable() {
        // First the metatype and magic
        PdfPTable table = new PdfPTable(8);
        table.setWidthPercentage(100f);
        // These are relative weights, so only their proportions matter. The array needs exactly
        // eight entries to match the column count given to the PdfPTable constructor.
        setRelativeTableWidths(table, new int[]{15, 8, 12, 13, 14, 10, 14, 8});

        // row 1
        table.addCell(getBoldLabelCell(getLabel("label.metatype")));
        // A surge collective, when present, is prefixed to the metatype with a trailing space,
        // giving "<collective> <metatype>". Without one the metatype name stands alone.
        String surgeCollectiveName = (character.getSurgeCollective() != null) ? character.getSurgeCollective().getNameWithoutRating() + " " : "";
        String metaTypeName = surgeCollectiveName + character.getMetatype().getName();
        PdfPCell valueCell = getValueCell(metaTypeName);
        // Row 1 spans 1 + 3 + 2 + 2 = 8 columns. Changing any of these spans shifts every later
        // row.
        valueCell.setColspan(3);
        table.addCell(valueCell);
        PdfPCell labelCell1 = getBoldLabelCell(ShadowrunAttribute.MAGIC.getName() + "/" + ShadowrunAttribute.RESONANCE.getName());
        labelCell1.setColspan(2);
        table.addCell(labelCell1);
        valueCell = getValueCell(character.getMagicOrResonanceType().getName());
        valueCell.setColspan(2);
        table.addCell(valueCell);

        // row 2
        table.addCell(getBoldLabelCell(getLabel("label.age")));
        table.addCell(getValueCell(character.getAge()));
        table.addCell(getBoldLabelCell(getLabel("label.sex")));
        // The gender name is localized with the JVM default locale, not with any locale set on the
        // document.
        table.addCell(getValueCell(character.getGender().getName(Locale.getDefault())));
        table.addCell(getBoldLabelCell(getLabel("label.height")));
        table.addCell(getValueCell(String.valueOf(character.getSize())));
        table.addCell(getBoldLabelCell(getLabel("label.weight")));
        table.addCell(getValueCell(String.valueOf(character.getWeight())));

        // row 3
        table.addCell(getBoldLabelCell(getLabel("label.reputation")));
        valueCell = getValueCell(String.valueOf(character.getAttribute(ShadowrunAttribute.REPUTATION)
                .getModifiedValue()));
        table.addCell(valueCell);
        PdfPCell labelCell = getBoldLabelCell(getLabel("label.heat"));
        table.addCell(labelCell);
        valueCell = getValueCell(String.valueOf(character.getAttribute(ShadowrunAttribute.HEAT)
                .getModifiedValue()));
        table.addCell(valueCell);
        table.addCell(getBoldLabelCell(getLabel("label.karma")));
        // The total is free plus invested karma. For example, 5 free and 20 invested prints 5
        // under karma and 25 under total.
        int totalkarma = character.getKarmaFree() + character.getKarmaInvested();
        PdfPCell cell = getValueCell(String.valueOf(character.getKarmaFree()));
        table.addCell(cell);
        table.addCell(getBoldLabelCell(getLabel("label.karma.total")));
        cell = getValueCell(String.valueOf(totalkarma));
        table.addCell(cell);

        // row 4
        table.addCell(getBoldLabelCell(getLabel("label.nuyen")));
        valueCell = getValueCell(String.valueOf(character.getNuyen()));
        // The label cell plus a value spanning seven columns fills the eight-column last row.
        valueCell.setColspan(7);
        table.addCell(valueCell);

        return table;
    }
}
