/*
 * Builds a four-column strip for the sheet: physical defense rating drawn over a shield image,
 * then physical initiative, a narrow spacer and movement, each of the last two in a rounded box.
 * With the empty-document option on, getTableForEmptySheet keeps the same layout but prints three
 * spaces in place of each value. The numbers are not cell content. Cell events draw the value and
 * its label when iText lays out each cell.
 */
package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.shadowrun.BodyType;
import de.evreza.shadowrun.ShadowrunAttribute;
import de.evreza.shadowrun6.Shadowrun6Character;

import fakeawt.Color;

import java.io.IOException;
import java.net.URL;

import org.cymeren.shadowrun6.export.CharacterPrintUtil;
import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;
import org.cymeren.shadowrun6.export.dndlike.ShadowrunDnDlikeCharacterSheet;

public class ArmorClassAndMoreElement extends BasicElement {

	public ArmorClassAndMoreElement(Shadowrun6Character character) {
		super(character);
	}

	@Override
	public PdfPTable get() {
		if(!DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue()) {	

			PdfPTable table = new PdfPTable(4);
			table.setWidthPercentage(100);
			// The 5 share is the spacer column filled by getDummyCell(1) between the two rounded
			// boxes.
			setRelativeTableWidths(table, new int[]{27, 35, 5, 35});

			// Uses the modified value of the physical defense rating, not its base points.
			int modifiedValue = character.getAttribute(ShadowrunAttribute.DEFENSE_RATING_PHYSICAL).getModifiedValue();
			table.addCell(getImageCell(String.valueOf(modifiedValue), ShadowrunAttribute.DEFENSE_RATING_PHYSICAL.getShortName()));

			// Defense is labelled with the attribute's short name, while initiative and movement
			// use the full name.
			PdfPCell cell = getRoundCell(getInitiativeString(), ShadowrunAttribute.INITIATIVE_PHYSICAL.getName());
			table.addCell(cell);

			table.addCell(getDummyCell(1));

			cell = getRoundCell(getSpeedString(), ShadowrunAttribute.MOVEMENT.getName());
			table.addCell(cell);
			
			return table;
		} else {
			return getTableForEmptySheet();
		}
	}
	
	/**
	 * Widths and cell order must match get so that a blank sheet and a filled sheet line up the
	 * same way.
	 */
	private PdfPTable getTableForEmptySheet() {
		PdfPTable table = new PdfPTable(4);
		table.setWidthPercentage(100);
		setRelativeTableWidths(table, new int[]{27, 35, 5, 35});
		
		table.addCell(getImageCell("   ", ShadowrunAttribute.DEFENSE_RATING_PHYSICAL.getShortName()));
		
		PdfPCell cell = getRoundCell("   ", ShadowrunAttribute.INITIATIVE_PHYSICAL.getName());
		table.addCell(cell);

		table.addCell(getDummyCell(1));

		cell = getRoundCell("   ", ShadowrunAttribute.MOVEMENT.getName());
		table.addCell(cell);
		
		return table;
	}

	/**
	 * The modified initiative value and the dice string are joined with no separator. For example,
	 * a value of 9 and a dice string of "+2D6" give "9+2D6".
	 */
	private String getInitiativeString() {
		String iniDice = CharacterPrintUtil.getDiceString(ShadowrunAttribute.INITIATIVE_DICE_PHYSICAL, character);
		return character.getAttribute(ShadowrunAttribute.INITIATIVE_PHYSICAL).getModifiedValue() + iniDice;
	}

	/**
	 * All three numbers come from the metahuman body form's ground movement. For example, run 10,
	 * sprint 15 and 2 metres per hit give "10/15/+2".
	 */
	private String getSpeedString() {
		String mvmGrdRun = String.valueOf(character.getBodyForm(BodyType.METAHUMAN).getMovementGround().getRun());
		String mvmGrdSprint = String.valueOf(character.getBodyForm(BodyType.METAHUMAN).getMovementGround().getSprint());
		String mvmHits = String.valueOf(character.getBodyForm(BodyType.METAHUMAN).getMovementGround().getMeterPerHit());
		return mvmGrdRun +"/" +mvmGrdSprint +"/+" +mvmHits;
	}

	/**
	 * The cell itself stays a dummy cell, and the RoundedTable event paints both the border and
	 * the text.
	 */
	private PdfPCell getRoundCell(String value, String shortName) {
		PdfPCell cell = getDummyCell(1);
		cell.setCellEvent(new ArmorClassCellEvent.RoundedTable(value, shortName));
		return cell;
	}

	private PdfPCell getImageCell(String text, String shortName) {
		Image image = getImage();
		PdfPCell cell = new PdfPCell(image);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setHorizontalAlignment(ALIGN_CENTER);
		// A minimum height of 40 matches the 40-unit height that getImage scales the shield to.
		cell.setMinimumHeight(40);
		cell.setCellEvent(new ArmorClassCellEvent(text, shortName));
		return cell;
	}

	private Image getImage() {
		Image image = getItemImage();
		if(image!=null) {
			image.setUseVariableBorders(true);
			// This converts a target height of 40 into a percentage of the current height. For
			// example, an image 80 units high gives 40/80*100 = 50, so it prints at half size.
			float prozentHeight = 40/image.getScaledHeight()*100;
			image.scalePercent(prozentHeight);
			return image;
		}
		return null;
	}

	/**
	 * If loading throws BadElementException or IOException, the stack trace is printed and null is
	 * returned; getImage then passes that null on.
	 */
	private Image getItemImage() {
		Image image = null;
		try {
			URL url = getImageUrl();	
			image = Image.getInstance(url.toExternalForm());
			image.setAlignment(Image.ALIGN_CENTER);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
		return image;	
	}

	private URL getImageUrl() {
		// The path is resolved relative to the package of ShadowrunDnDlikeCharacterSheet, not this
		// class.
		return ShadowrunDnDlikeCharacterSheet.class.getResource("images/shield.png");
	}

	/**
	 * Draws the value centred in the cell and the label centred 8 units above its bottom edge.
	 * Both go on the text canvas, so they appear over the shield image.
	 */
	private static class ArmorClassCellEvent implements PdfPCellEvent {
		private final String value;
		private final String shortName;

		public ArmorClassCellEvent(String value, String shortName) {
			this.value = value;
			this.shortName = shortName;
		}

		public void cellLayout(PdfPCell pdfPCell, Rectangle position, PdfContentByte[] canvases) {
			PdfContentByte canvas = canvases[PdfPTable.TEXTCANVAS];	
			ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, new Phrase(value, boldFontLarge), (position.getLeft() + position.getRight()) / 2, (position.getBottom() + position.getTop()) / 2, 0);
			ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, new Phrase(shortName, fontSmallBoldReddish), (position.getLeft() + position.getRight()) / 2, position.getBottom() + 8, 0);
		}

		/**
		 * It draws the same text as its outer class, but first paints a rounded box with a 2-unit
		 * reddish border and white fill on the background canvas.
		 */
		private static class RoundedTable implements PdfPCellEvent {
			private final String value;
			private final String shortName;

			public RoundedTable(String value, String shortName) {
				this.value = value;
				this.shortName = shortName;
			}

			public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
				PdfContentByte cb = canvases[PdfPTable.BACKGROUNDCANVAS];
				// saveState and restoreState keep the colours and line width set here from
				// affecting anything else drawn on the shared canvas.
				cb.saveState();
				// The box covers the cell's full rectangle with a corner radius of 4.
				cb.roundRectangle(position.getLeft(), position.getBottom(), position.getWidth(), position.getHeight(), 4); 
				cb.setColorStroke(REDDISH);
				cb.setColorFill(Color.white); 
				cb.setLineWidth(2);
				cb.fillStroke();
				cb.restoreState();
				
				PdfContentByte canvas = canvases[PdfPTable.TEXTCANVAS];	
				ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, new Phrase(value, boldFontLarge), (position.getLeft() + position.getRight()) / 2, (position.getBottom() + position.getTop()) / 2, 0);
				ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, new Phrase(shortName, fontSmallBoldReddish), (position.getLeft() + position.getRight()) / 2, position.getBottom() + 8, 0);
			}
		}
	}

}
