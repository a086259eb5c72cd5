package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.shadowrun.CritterPowerValue;
import de.evreza.shadowrun.QualityValue;
import de.evreza.shadowrun6.Shadowrun6Character;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

/**
 * This class is responsible to create the quality element for the character sheet.
 * This element shows the qualities for the character and its groupings into positive and negative
 */
public class QualitiesElement extends BasicElement {
    public QualitiesElement(Shadowrun6Character character) {
        super(character);
    }

    /**
     * Gets a table with the names of the character's positive and negative qualities.
     * Critter powers are listed with the positive qualities.
     *
     * @return the table with the qualities
     */
    public PdfPTable get() {
        // A single column stacks the positive box, a small spacer and the negative box.
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100f);

        List<String> positiveQualities = new ArrayList<>();
        List<String> negativeQualities = new ArrayList<>();

        // In empty-document mode both lists stay empty, and each box gets blank rows.
        if (!DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue()) {
            List<QualityValue> qualities = character.getQualities();
            sortQualities(qualities, positiveQualities, negativeQualities);

            // add the critter powers
            if (character.getCritterPowers() != null) {
                // Critter powers are added after the positive qualities, each with a "C: " prefix.
                for (CritterPowerValue critterPower: character.getCritterPowers()) {
                    positiveQualities.add(getCritterPowerName(critterPower));
                }
            }
        }

        table.addCell(getWrapperCell(getQualitiesTable(positiveQualities, PRINT.getString("label.positive.long"))));
        // small spacer between the two tables
        table.addCell(getDummyCell(1, tiniestFont));
        table.addCell(getWrapperCell(getQualitiesTable(negativeQualities, PRINT.getString("label.negative.long"))));

        return table;
    }

    private PdfPTable getQualitiesTable(List<String> qualities, String title) {
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100f);

        // first create an invisible table for the list of qualities, so they won't write over the border
        PdfPTable innerTable = new PdfPTable(1);
        innerTable.setWidthPercentage(100f);

        // Two blank cells leave room to write by hand. The same happens when a list is empty.
        if (DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue() || qualities.isEmpty()) {
            // in an empty document fill the field with blanks
            innerTable.addCell(getEmptyCell());
            innerTable.addCell(getEmptyCell());
        } else {
            // All entries go into one comma-separated cell.
            String out = String.join(", ", qualities);
            innerTable.addCell(getValueCell(out));
        }

        addTitleCell(innerTable, title);
        addTable(table, innerTable);

        return table;
    }

    /**
     * Splits the qualities of a character into positive and negative ones and
     * adds their display names, including a shortened decision, to the given lists.
     *
     * @param qualities the list of qualities of the character
     * @param positiveQualities the list receiving the positive quality names
     * @param negativeQualities the list receiving the negative quality names
     */
    private void sortQualities(List<QualityValue> qualities, List<String> positiveQualities, List<String> negativeQualities) {
        for (QualityValue quality : qualities) {
            String name = quality.getName();
            // Names over 26 characters fall back to the short name, and the short name is not
            // checked for length.
            if (name.length() > 26) {
                name = quality.getShortName();
            }

            // look how the quality was chosen and change the name accordingly
            if (quality.getModifyable().isPositive()) {
                // A decision, if present, is added in parentheses and shortened to at most 26
                // characters plus "...".
                String description = "";
                if (!quality.getDecisionString(Locale.getDefault()).isEmpty()) {
                    description = " " + "(" + getShortForm(quality.getDecisionString(Locale.getDefault())) + ")";
                }
                positiveQualities.add((name + description));
                continue;
            }

            // Every quality that is not positive is listed as negative.
            String description = "";
            if (!quality.getDecisionString(Locale.getDefault()).isEmpty()) {
                description = " " + "(" + getShortForm(quality.getDecisionString(Locale.getDefault())) + ")";
            }
            negativeQualities.add((name + description));
        }
    }

    /**
     * Gets a shorted form of the string provided. Only Strings with more than 26 chars will be shortened
     *
     * @param name the string to shorten
     * @return the shortened string
     */
    private String getShortForm(String name) {
        if (name.length() > 26) {
            // Example: a 30-character decision becomes its first 26 characters plus "...", which
            // is 29 characters in total.
            return name.substring(0, 26) + "...";
        }
        return name;
    }

    /**
     * Gets the long name of a critter power and formats it nicely in the front.
     *
     * @param critterPowerValue the critter power value to parse
     * @return the formated string for the critter power
     */
    private String getCritterPowerName(CritterPowerValue critterPowerValue) {
        String name = critterPowerValue.getNameWithRating();
        // The limit of 23 leaves room for the 3-character "C: " prefix, so the total stays at 26.
        if (name.length() > 23) {
            name = critterPowerValue.getShortName(Locale.getDefault());
        }

        return "C: " + name;
    }
}
