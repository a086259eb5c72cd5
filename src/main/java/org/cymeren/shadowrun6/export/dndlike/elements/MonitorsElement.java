package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.Element;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.shadowrun.ShadowrunAttribute;
import de.evreza.shadowrun6.Shadowrun6Character;
import de.evreza.shadowrun6.Shadowrun6Tools;

import fakeawt.Color;

import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

/**
 * This class defines an element that shows the stun- and physical monitor
 * of a character as described by Shadowrun
 */
public class MonitorsElement extends BasicElement {

    public MonitorsElement(Shadowrun6Character character) {
        super(character);
    }

    /**
     * Gets the stun- and physical monitor.
     *
     * @return the stun- and physical monitor as table
     */
    public PdfPTable get() {
        return getMainElementTable(this::getMonitorsTable);
    }

    /**
     * Creates the table for the stun- and physical monitor.
     *
     * @return the table with the stun- and physical monitor
     */
    private PdfPTable getMonitorsTable() {
        // Two columns: the label row comes first, so each label sits above its monitor in the next
        // row (stun on the left, physical on the right).
        PdfPTable outerTable = new PdfPTable(2);
        outerTable.setWidthPercentage(100);

        PdfPCell labelCell = getLabelCell(getLabel("label.stunmonitor"), headerFontSmallerReddish);
        labelCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        labelCell.setBorder(PdfPCell.NO_BORDER);
        outerTable.addCell(labelCell);
        labelCell = getLabelCell(getLabel("label.physicalmonitor"), headerFontSmallerReddish);
        labelCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        labelCell.setBorder(PdfPCell.NO_BORDER);
        outerTable.addCell(labelCell);

        // This is the stun monitor
        PdfPCell wrapperCell = getConditionMonitor(Shadowrun6Tools.getMonitorArray(character, ShadowrunAttribute.WILLPOWER));
        // Stun boxes come from WILLPOWER and physical boxes come from BODY.
        outerTable.addCell(wrapperCell);

        // This is the physical monitor
        wrapperCell = getConditionMonitor(Shadowrun6Tools.getMonitorArray(character, ShadowrunAttribute.BODY));
        outerTable.addCell(new PdfPCell(wrapperCell));

        return outerTable;
    }

    /**
     * Gets the condition monitor fields, three per row. Each field is a cell
     * labelled with its modifier.
     *
     * @param conditionMonitor the condition monitor values
     * @return the cell which contains all table elements
     */
    private PdfPCell getConditionMonitor(int[] conditionMonitor) {
        PdfPTable table = new PdfPTable(3);
        // With a locked total width of 75 points, each of the three fields is 25 points wide on
        // any page size.
        table.setLockedWidth(true);
        table.setTotalWidth(75f);

        // The existing fields
        if (DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue()) {
            // In empty-document mode the character's values are replaced by a fixed 15-field
            // layout, which makes 5 full rows and needs no grey padding. The zeros print as blank
            // fields.
            conditionMonitor = new int[]{0,0, -1,-1,-1, -2,-2,-2 , -3,-3,-3, -4,-4,-4, -5};
        }

        for (int j : conditionMonitor) {
            PdfPCell valueCell = getSingleMonitorCell(String.valueOf(j));
            valueCell.setBackgroundColor(Color.white);
            table.addCell(valueCell);
        }

        // Grey them out
        int rest = 3 - (conditionMonitor.length % 3);
        // rest is 3 only when the length is a multiple of 3, and then no padding is added.
        // Example: 10 fields gives 10 % 3 = 1, so rest = 2, and two grey cells complete the last
        // row.
        if (rest < 3) {
            for (int i = 0; i < rest; i++) {
                PdfPCell greyMonitorCell = getGreyMonitorCell();
                greyMonitorCell.setBorder(Rectangle.NO_BORDER);
                table.addCell(greyMonitorCell);
            }
        }

        PdfPCell wrapperCell = getWrapperCell(table);
        // The arrow uses the real field count, without the grey padding, to know where the path
        // ends.
        wrapperCell.setCellEvent(new ArrowCellEvent(conditionMonitor.length));

        return wrapperCell;
    }

    /**
     * Creates a grey cell for the grey out of fields at the end of the monitor.
     *
     * @return the cell for the monitors
     */
    private PdfPCell getGreyMonitorCell() {
        PdfPCell cell = getPdfPCell(" ", fontSmallGrey);
        cell.setFixedHeight(20);
        cell.setBorder(PdfPCell.NO_BORDER);
        return cell;
    }

    /**
     * Creates the cell for the single modifier fields.
     *
     * @param text the text for the label on the field
     * @return the cell for the monitors
     */
    private PdfPCell getSingleMonitorCell(String text) {
        // A zero modifier is printed as an empty field.
        if ("0".equals(text))
            text = " ";
        PdfPCell cell;
        cell = getPdfPCell(text, fontSmallGrey);
        cell.setBorderColor(REDDISH);
        cell.setFixedHeight(20);
        cell.setBorder(Rectangle.BOX);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);

        return cell;
    }

    /**
     * Draws a light grey snake line across the monitor, one pass per row, starting at a dot at the
     * top left and normally ending in an arrowhead.
     */
    private static class ArrowCellEvent implements PdfPCellEvent {

        private final int fullLines;
        private final int singleBoxes;

        /**
         * Example: 10 boxes gives 3 full lines and 1 single box on a partial line.
         */
        public ArrowCellEvent(int boxes) {
            // determine how many full lines we need and how many boxes remain for a last partial line
            this.fullLines = boxes / 3;
            this.singleBoxes = boxes % 3;
        }

        @Override
        public void cellLayout(PdfPCell pdfPCell, Rectangle rectangle, PdfContentByte[] pdfContentBytes) {
            // Get the content to write to
            PdfContentByte cb = pdfContentBytes[PdfPTable.BACKGROUNDCANVAS];
            // Save the current state of the canvas for the transformation
            cb.saveState();
            // Set the color and line width
            cb.setRGBColorStroke(230, 230,230);
            cb.setLineWidth(1.3f);

            // Paths run through row middles. The first row's middle is 10 below the top, and each
            // full line adds 20, which matches the 20-point fixed cell height.
            int heightOffset = 10;

            // start point
            cb.circle(rectangle.getLeft() + 20f, rectangle.getTop() - heightOffset, 1);
            cb.setRGBColorFill(230, 230, 230);
            // The start dot's path is filled and stroked here, so the line below begins as a
            // separate path.
            cb.fillStroke();

            float endX = 0;
            float endY = 0;

            for (int i = 0; i < fullLines; i++) {
                // go to the beginning
                if (i == 0)
                    cb.moveTo(rectangle.getLeft() + 20f, rectangle.getTop() - heightOffset);

                // Go to the end
                cb.lineTo(rectangle.getRight() - 20f, rectangle.getTop() - heightOffset);
                // The possible arrow tip sits 5 to the right of the line end, for when this is the
                // last line.
                endX = rectangle.getRight() - 15f;
                endY = rectangle.getTop() - heightOffset;
                heightOffset += 10;

                // if we have a next line, we need to draw an arrow showing that,
                // add the additional offset to get to the start of the next line if we have one
                if (i < fullLines - 1 || singleBoxes > 0) {
                    // After the first line, heightOffset is 20, so the diagonal ends at top - 30,
                    // which is the middle of the second row.
                    cb.lineTo(rectangle.getLeft() + 20f, rectangle.getTop() - 10f - heightOffset);
                    endX = rectangle.getLeft() + 20f;
                    endY = rectangle.getTop() - 10f - heightOffset;
                }
                heightOffset += 10;
            }

            // A single box on the last line moves the end from left + 20 to left + 25. No
            // arrowhead follows in that case.
            if (singleBoxes == 1) {
                // only one box on the last line, so move just slightly to the right
                endX += 5f;
                cb.lineTo(endX - 1f, endY);
            } else if (singleBoxes == 2) {
                // the line goes around the right side so move it outside
                endX += 20f;
                cb.lineTo(endX - 1f, endY);
            }

            // The arrowhead is two short strokes meeting at (endX, endY).
            if (singleBoxes != 1) {
                // Arrow terminator
                cb.moveTo(endX - 3f, endY + 3f);
                cb.lineTo(endX, endY - 0.5f);
                cb.moveTo(endX - 3f, endY - 3f);
                cb.lineTo(endX, endY + 0.5f);
            }

            // Draw the arrow
            cb.stroke();

            // Restore the previous state
            cb.restoreState();
        }
    }
}
