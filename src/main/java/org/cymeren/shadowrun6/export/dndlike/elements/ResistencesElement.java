package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.shadowrun.MagicOrResonanceType;
import de.evreza.shadowrun.ShadowrunAttribute;
import de.evreza.shadowrun6.Shadowrun6Character;

import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

/**
 * This class represents the element to show the resistences for a shadowrun 6 characters
 * as described by the shadowrun 6 rules.
 */
public class ResistencesElement extends BasicElement{

    public ResistencesElement(Shadowrun6Character character) {
        super(character);
    }

    /**
     * Gets the resistences table.
     *
     * @return the resistences element of the character
     */
    public PdfPTable get() {
        return getMainElementTable(this::createTable);
    }

    /**
     * Creates the table that shows the information of the resistences in the shadowrun ruleset.
     *
     * @return the table with the generated resistences
     */
    private PdfPTable createTable() {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100f);
        setRelativeTableWidths(table, new int[]{80, 20});

        // Only in empty-document mode is a header row added: a blank cell and the rating label.
        if(DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue()){
            table.addCell(getCenteredValueCell(" "));
            table.addCell(getCenteredHeaderCell(getLabel("label.rtg")));
        }

        // These four resistances are always listed.
        addCell(table, ShadowrunAttribute.RESIST_DAMAGE);
        addCell(table, ShadowrunAttribute.RESIST_DAMAGE_ASTRAL);
        addCell(table, ShadowrunAttribute.RESIST_TOXIN);
        addCell(table, ShadowrunAttribute.RESIST_DAMAGE_MATRIX);

        MagicOrResonanceType morType = character.getMagicOrResonanceType();
        // Spells only gives drain, powers only gives adept drain, and both give both rows.
        // Otherwise resonance users get fading. A type with none of these adds no row.
        if(morType.usesSpells() && !morType.usesPowers()){
            addCell(table, ShadowrunAttribute.RESIST_DRAIN);
        } else if(!morType.usesSpells() && morType.usesPowers()){
            addCell(table, ShadowrunAttribute.RESIST_DRAIN_ADEPT);
        } else if (morType.usesPowers() && morType.usesSpells()) {
            addCell(table, ShadowrunAttribute.RESIST_DRAIN);
            addCell(table, ShadowrunAttribute.RESIST_DRAIN_ADEPT);
        } else if (morType.usesResonance()){
            addCell(table, ShadowrunAttribute.RESIST_FADING);
        }

        // The title spans both columns and is added last, so it ends up as the bottom row. The
        // negative bottom padding pulls it tighter.
        PdfPCell labelCell = getLabelCell(PRINT.getString("label.resistences"), fontSmallBoldReddish);
        labelCell.setColspan(2);
        labelCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        labelCell.setPaddingBottom(-3f);
        table.addCell(labelCell);

        return table;
    }

    /**
     * Adds the given attribute to the resistences table as cell
     *
     * @param table the table to add the attribute
     * @param shadowrunAttribute the attribute to add
     */
    private void addCell(PdfPTable table, ShadowrunAttribute shadowrunAttribute) {
        table.addCell(getLabelCell(shadowrunAttribute.getName()));
        // In empty-document mode the rating is left blank.
        if(DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue()){
            table.addCell(getEmptyCell());
        } else {
            table.addCell(getCenteredValueCell(String.valueOf(character.getAttribute(shadowrunAttribute)
                    .getModifiedValue())));
        }
    }
}
