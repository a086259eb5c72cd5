/*
 * Lays out a character-sheet section as nested iText tables and holds the fonts and colours every
 * section shares. A subclass builds a table of rows through its get() override. It then passes
 * that builder to getMainElementTable, which nests the result inside a one-column outer table
 * through addTable and getCorneredTable. The cell factories below all start from a borderless
 * PdfPCell. Value cells also honour the empty-document option, so a blank sheet keeps the layout
 * without any character data. The static block must register the two font files before any factory
 * method reads a font field.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.ResourceI18N;
import de.evreza.shadowrun6.Shadowrun6Character;

import fakeawt.Color;

import java.net.URL;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;
import org.cymeren.shadowrun6.export.dndlike.RoundedTable;
import org.cymeren.shadowrun6.export.dndlike.ShadowrunDnDlikeCharacterSheet;

public abstract class BasicElement {

	/**
	 * Loaded once when the class initialises; ResourceBundle.getBundle throws
	 * MissingResourceException if the bundle cannot be found.
	 */
	public static PropertyResourceBundle PRINT = (PropertyResourceBundle)ResourceBundle.getBundle("org/cymeren/shadowrun6/export/dndlike/i18n/print");
	/**
	 * Base size from which the other sizes are derived: 10 for normal text, 12 for the large
	 * fonts, 8 for the small ones and 6 for tinyFontGrey.
	 */
	private static int fontSizeNormal = 10;
	
	
	public static Font boldFont, normalFont, normalFontKursiv, tiniestFont, tinyFontGrey, boldFontLarge;
	static Font labelFontSmall, fontSmall, fontSmallGrey, fontSmallBold, fontSmallBoldReddish;
	static Font labelFont;
	public static Font labelFontLarge;
	public static Color REDDISH = new Color(150,7,112);
	public static Color WHITE = new Color(255, 255, 255);
	public static Font typeFont, headerFont, headerFontSmall;
	static Font headerFontSmallerReddish;

	public static final Color LIGHT_GREY = new Color(180, 180, 180);
	
	static {
		// Both font files are looked up relative to ShadowrunDnDlikeCharacterSheet's package, not
		// this class's.
		URL url = ShadowrunDnDlikeCharacterSheet.class.getResource("fonts/Roboto-Medium.ttf");

		URL robotoCondensedRegular = ShadowrunDnDlikeCharacterSheet.class
				.getResource("fonts/RobotoCondensed-Regular.ttf");

		// A missing resource gives a null URL, so toExternalForm throws here. Any failure is
		// caught below, and every font not yet assigned stays null.
		try {
			FontFactory.register(url.toExternalForm(), "sr_header_font");
			FontFactory.register(robotoCondensedRegular.toExternalForm(), "normal_font");

			typeFont                = FontFactory.getFont("sr_header_font", "", true, 7, Font.BOLD, REDDISH);
			headerFont             	= FontFactory.getFont("sr_header_font", "", true,  8, Font.BOLD, REDDISH);
			headerFontSmall         = FontFactory.getFont("sr_header_font", "", true,  6, Font.BOLD, REDDISH);
			headerFontSmallerReddish= FontFactory.getFont("sr_header_font", "", true,  6, Font.BOLD, REDDISH);

			boldFont            = FontFactory.getFont("normal_font", "", true, fontSizeNormal, Font.BOLD);
			boldFontLarge       = FontFactory.getFont("normal_font", "", true, fontSizeNormal+2, Font.BOLD);
			normalFont          = FontFactory.getFont("normal_font", "", true, fontSizeNormal, Font.NORMAL);
			normalFontKursiv    = FontFactory.getFont("normal_font", "", true, fontSizeNormal, Font.ITALIC);
			// A 1-point font keeps dummy and spacer rows almost flat.
			tiniestFont         = FontFactory.getFont("normal_font", "", true, 1, Font.NORMAL);
			labelFontSmall      = FontFactory.getFont("normal_font", "", true, fontSizeNormal-2, Font.BOLD, Color.BLACK);
			fontSmall           = FontFactory.getFont("normal_font", "", true, fontSizeNormal-2, Font.NORMAL, Color.BLACK);
			fontSmallGrey       = FontFactory.getFont("normal_font", "", true, fontSizeNormal-2, Font.NORMAL, LIGHT_GREY);
			tinyFontGrey        = FontFactory.getFont("normal_font", "", true, fontSizeNormal-4, Font.NORMAL, LIGHT_GREY);
			fontSmallBold       = FontFactory.getFont("normal_font", "", true, fontSizeNormal-2, Font.BOLD, Color.BLACK);
			fontSmallBoldReddish= FontFactory.getFont("normal_font", "", true, fontSizeNormal-2, Font.BOLD, REDDISH);
			labelFont           = FontFactory.getFont("normal_font", "", true, fontSizeNormal, Font.BOLD, Color.BLACK);
			labelFontLarge      = FontFactory.getFont("normal_font", "", true, fontSizeNormal+2, Font.BOLD, Color.BLACK);
		} catch (Exception e) {
			System.err.println("Could not register font  " + e);

			System.getLogger("shadowrun.print").log(System.Logger.Level.ERROR, String.format("Could not register font %s",e));
		}
	}

	protected Shadowrun6Character character;

	public BasicElement(Shadowrun6Character character) {
		this.character = character;
	}

	/**
	 * Add title to the table
	 * @param table
	 * @param title
	 */
	static void addTitleCell(PdfPTable table, String title) {
		// Callers append this cell after their data rows, so the title becomes the last row of the
		// inner table. The negative bottom padding pulls it closer to the frame's lower edge.
		PdfPCell labelCell = BasicElement.getLabelCell(title, fontSmallBoldReddish);
		// Spans every column, so the title always fills a whole row whatever the table's width.
		labelCell.setColspan(table.getNumberOfColumns());
		labelCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		labelCell.setPaddingBottom(-3);
		table.addCell(labelCell);
	}

	/**
	 * Create a table with rounded edges around the supplied table
	 */
	public static PdfPTable getMainElementTable(Supplier<PdfPTable> tableWithDataSupplier) {
		// The outer table has a single column at full page width, and its one cell holds the
		// framed data table.
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(100);

		addTable(table, tableWithDataSupplier.get());

		return table;
	}

	/**
	 * Returns an element as PDFPTable
	 */
	public abstract PdfPTable get();

	/**
	 * Wraps a cell around an existing table
	 */
	public static PdfPCell getWrapperCell(PdfPTable pdfPTable, int colSpan) {
		// Zero padding lets the nested table fill the cell edge to edge. With a null table the
		// result is an empty, borderless spacer cell.
		PdfPCell pdfPCell = getPdfPCell();
		pdfPCell.setPadding(0);
		if (pdfPTable != null) {
			pdfPCell.addElement(pdfPTable);
		}
		pdfPCell.setColspan(colSpan);
		return pdfPCell;
	}

	public static PdfPCell getWrapperCell(PdfPTable pdfPTable) {
		return getWrapperCell(pdfPTable, 1);
	}

	public static PdfPCell getWrapperCell() {
		return getWrapperCell(null);
	}

	public static void setRelativeTableWidths(PdfPTable table, int[] relativeWidths) {
		try {
			// The array gives relative proportions, not absolute sizes. For example, {80, 20}
			// gives the first column four fifths of the table width.
			table.setWidths(relativeWidths);
		} catch (DocumentException e) {
			// The exception is only printed, so the sheet is still built, using the table's
			// existing column widths.
			e.printStackTrace(); // Just occurs if numCols differs to numCellWidths
		}
	}

	public static PdfPCell getBoldLabelCell(String text) {
		return getBoldLabelCell(text, 1);
	}

	public static PdfPCell getLabelCell(String text) {
		return getLabelCell(text, normalFont);
	}

	public static PdfPCell getLabelCell(String text, int cols) {
		// Uses normalFont through getLabelCell, so unlike value cells the text is kept even on an
		// empty document.
		PdfPCell labelCell = getLabelCell(text, normalFont);
		labelCell.setColspan(cols);
		return labelCell;
	}

	public static PdfPCell getLabelCell(String text, Font font) {
		PdfPCell cell = getPdfPCell(text, font);
		cell.setColspan(1);
		return cell;

	}

	public static PdfPCell getBoldLabelCell(String text, int cols) {
		PdfPCell cell = getPdfPCell(text, boldFont);
		cell.setColspan(cols);
		return cell;
	}

	public static PdfPCell getValueCell(String text) {
		return getValueCell(text, normalFont, false);
	}

	public static PdfPCell getCenteredValueCell(String text) {
		return getValueCell(text, BasicElement.normalFont, true);
	}

	public static PdfPCell getEmptyCell() {
		// The three spaces go through getValueCell, so in empty-document mode they become a single
		// space. The bottom light-grey border draws a line that can be written on by hand.
		PdfPCell cell = BasicElement.getValueCell("   ", BasicElement.normalFont, true);
		cell.setBorder(PdfPCell.BOTTOM);
		cell.setBorderColor(BasicElement.LIGHT_GREY);
		return cell;
	}

	public static PdfPCell getValueCell(String text, boolean centered) {
		return getValueCell(text, normalFont, centered);
	}

	/**
	 * Creates a value cell; blank when an empty document is requested
	 * @param text
	 * @param font
	 * @param centered
	 */
	public static PdfPCell getValueCell(String text, Font font, boolean centered) {
		// Only value cells are blanked here; label and header cells keep their text, so a blank
		// sheet still shows its captions.
		if (DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue()) {
			text = " ";
		}
		PdfPCell cell = getPdfPCell(text, font);
		if (centered) {
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		}
		return cell;
	}

	public static PdfPCell getValueCell(String text, Font font) {
		return getValueCell(text, font, false);
	}

	private static PdfPCell getPdfPCell() {
		PdfPCell cell = new PdfPCell();
		// Cells start borderless; callers that need a line, such as getEmptyCell, turn on a single
		// side afterwards.
		cell.setBorder(Rectangle.NO_BORDER);
		return cell;
	}

	public static PdfPCell getPdfPCell(Phrase phrase) {
		PdfPCell cell = new PdfPCell(phrase);
		cell.setBorder(Rectangle.NO_BORDER);
		return cell;
	}

	public static PdfPCell getPdfPCell(String text, Font font) {
		Phrase phrase = new Phrase(text, font);
		PdfPCell cell = getPdfPCell(phrase);
		// The colour only shows once a caller enables a border, since getPdfPCell(Phrase) sets no
		// border.
		cell.setBorderColor(REDDISH);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		return cell;
	}

	public PdfPCell getCenteredHeaderCell(String text) {
		// Headers use the 6-point grey font (10 - 4) and are centred over their column.
		PdfPCell labelCell = BasicElement.getLabelCell(text, tinyFontGrey);
		labelCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		return labelCell;
	}

	public static PdfPCell getDummyCell(int colSpan) {
		return getDummyCell(colSpan, tiniestFont);
	}

	public static PdfPCell getDummyCell(int colSpan, Font font) {
		// A single space in the tiny font gives a row with almost no height that only takes up
		// columns.
		PdfPCell dummy = getPdfPCell(" ", font);
		dummy.setColspan(colSpan);
		return dummy;
	}

	public static PdfPCell getCellFromElement(BasicElement basicElement, int colSpan) {
		PdfPCell cell = getWrapperCell();
		cell.setColspan(colSpan);
		// Calls the element's get(), so the nested element is built at this point and placed
		// inside a zero-padding wrapper cell.
		cell.addElement(basicElement.get());
		return cell;
	}

	public static PdfPCell getCellFromElement(BasicElement basicElement) {
		return getCellFromElement(basicElement, 1);
	}

	public static String getLabel(String key) {
		// Looks the key up in the PRINT bundle through ResourceI18N rather than through
		// PRINT.getString directly.
		return ResourceI18N.get(PRINT, key);
	}

	/**
	 * Add a table into the "MainTable" as cell
	 * @param outerTable
	 * @param innerTable
	 */
	public static void addTable(PdfPTable outerTable, PdfPTable innerTable) {
		// A new cell event is created for each table added and attached to the wrapping cell, so
		// iText calls its layout hook when that cell is rendered.
		PdfPCellEvent pdfPCellEvent = new RoundedTable();
		PdfPCell corneredTable = getCorneredTable(innerTable, pdfPCellEvent);
		// Horizontal padding of 3 keeps the nested table clear of the left and right edges of the
		// framed cell.
		corneredTable.setPaddingLeft(3);
		corneredTable.setPaddingRight(3);
		outerTable.addCell(corneredTable);
	}

	/**
	 * Add cell with table inside => rounded edges
	 * @param innerTable
	 * @param pdfPCellEvent
	 */
	public static PdfPCell getCorneredTable(PdfPTable innerTable, PdfPCellEvent pdfPCellEvent) {
		PdfPCell cell = new PdfPCell();
		cell.setCellEvent(pdfPCellEvent);
		cell.setBorder(Rectangle.NO_BORDER);
		// The inner one-column table stacks the data table above a near-empty dummy row, which
		// adds a little space at the bottom inside the frame.
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(100);
		if (innerTable != null) {
			table.addCell(getWrapperCell(innerTable));
		}
		table.addCell(getDummyCell(1));
		cell.addElement(table);
		return cell;
	}
}
