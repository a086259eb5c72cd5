/*
 * Builds the PDF block for one armor item taken from the character's armor list, chosen by index.
 * getTable stores that item in the shared armor field, and the attribute, accessory and image
 * builders then read it, so they reflect only the most recent getTable call. The block has a
 * header with the armor name. Its body holds an attributes table, which nests the accessories and
 * notes table, next to an image cell.
 */
package org.cymeren.shadowrun6.export.standard.elements;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.genericrpg.items.CarriedItem;
import de.evreza.genericrpg.items.ItemAttributeNumericalValue;
import de.evreza.shadowrun6.Shadowrun6Character;
import de.evreza.shadowrun6.data.Shadowrun6DataPlugin;
import de.evreza.shadowrun6.items.ItemTemplate;
import de.evreza.shadowrun6.items.SR6ItemAttribute;
import de.evreza.shadowrun6.items.SR6ItemFlag;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.cymeren.shadowrun6.export.CharacterPrintUtil;
import org.cymeren.shadowrun6.export.standard.PrintScheme;
import org.cymeren.shadowrun6.export.standard.Shadowrun6CharacterPrintSheet;

public class ArmorExtendedElement extends SingleElementWithImage {

	/**
	 * Null until getTable runs; the private builders and getItemImage dereference it without their
	 * own null check.
	 */
	CarriedItem<ItemTemplate> armor;

    public ArmorExtendedElement(PrintScheme scheme, Shadowrun6Character character) {
    	super(scheme, character);
    }

    public PdfPTable getTable(int index) {
    	// The index should be below getListSize(); a null list entry falls through to the
    	// placeholder header.
    	this.armor = CharacterPrintUtil.getArmors(this.character).get(index);
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100f);
        if (this.armor != null) {
        	addTableHeader(table, armor.getNameWithoutRating(), getArmorTable());
        } else {
        	// Just a dummy, should not happen
        	addTableHeader(table, "N.A.", getArmorTable());
        }

        // Keeping rows unsplit stops one armor block from breaking across a page boundary.
        table.setSplitRows(false);
        table.setSpacingAfter(10f);
        return table;
    }

	public int getListSize() {
		return CharacterPrintUtil.getArmors(this.character).size();
	}

	private PdfPTable getArmorTable() {
    	PdfPTable table = new PdfPTable(2);
    	table.setWidthPercentage(100f);
    	// The attributes get two thirds of the width and the image cell the remaining third.
    	setRelativeTableWidths(table, new int[] {66,34});

    	if (this.armor!=null) {
    			PdfPCell attributesCell = getWrapperCell(getAttributesTable());
    	    	table.addCell(attributesCell);
    			PdfPCell imageCell = getImageCell();
    	    	table.addCell(imageCell);
        } else {
        	// Replaces the two-column table with a single column of six dummy cells, so a missing
        	// armor still takes up printed space.
        	table = new PdfPTable(1);
        	table.setWidthPercentage(100f);
        	for (int i = 0; i < 6; i++) {
            	table.addCell(getDummyCell(1));
        	}
        }
    	return table;
    }

	private PdfPTable getAccessoriesTable() {
    	PdfPTable table = new PdfPTable(2);
    	table.setWidthPercentage(100f);
    	setRelativeTableWidths(table, new int[] {60,40});
    	table.addCell(getBorderedLabelCell(PRINT.getString("label.accessoryandnotes")));

    	PdfPTable innerTable = new PdfPTable(1);
    	innerTable.setWidthPercentage(100f);

    	// The accessories row is always added, even as an empty string when there are no
    	// accessories, while the notes row below is added only when notes are non-null.
    	innerTable.addCell(getValueCell(getAccessories(armor)));

    	if (armor.getNotes()!=null) {
    		innerTable.addCell(getValueCell(armor.getNotes()));
    	}
    	PdfPCell cell = getWrapperCell(innerTable);
    	cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    	cell.setVerticalAlignment(Element.ALIGN_TOP);
    	table.addCell(cell);

    	table.setSpacingAfter(5);
    	return table;
    }

    private String getAccessories(CarriedItem<ItemTemplate> armor) {
    	List<String> items = new ArrayList<>();
    	for (CarriedItem<ItemTemplate> carriedItem : armor.getAccessories()) {
			items.add(carriedItem.getNameWithRating());
		}
    	// Two accessories named A and B become "A, B", and an empty accessory list gives "".
    	return String.join(", ", items);
    }

	@Override
	public int getMinimumHeight() {
		return 55;
	}

	@Override
	public float getScaleWidth() {
		return 55f;
	}

	@Override
	public Image getItemImage() {
        Image image = null;
		try {
			// The image comes from the item's own image first, then the plugin placeholder URL,
			// then the bundled placeholder resource; if none is found, null is returned.
			if (this.armor.getImage()==null) {
				URL url = Shadowrun6DataPlugin.getPlaceholderGraphicURL(this.armor);
				if (url==null) {
					url = Shadowrun6CharacterPrintSheet.class.getResource("images/Placeholder_Armor.png");
					if (url==null)
						return null;
				}
				image =  Image.getInstance(url.toExternalForm());
			} else
				image = Image.getInstance(this.armor.getImage());
			image.setAlignment(Image.MIDDLE);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
        return image;
	}

    private PdfPTable getAttributesTable() {
    	PdfPTable table = new PdfPTable(3);
    	table.setWidthPercentage(100f);
    	String dr, armorValue, socialValue;
    	

    	armorValue = " ";
    	socialValue = " ";
    	// The social value is only looked at when a physical defense value exists; otherwise both
    	// cells print a blank.
    	if (this.armor.getAsValue(SR6ItemAttribute.DEFENSE_PHYSICAL)!=null) {
	    	int modifiedValue = this.armor.getAsValue(SR6ItemAttribute.DEFENSE_PHYSICAL).getModifiedValue();
	    	armorValue = String.valueOf(modifiedValue);
	    	if (this.armor.getAsValue(SR6ItemAttribute.DEFENSE_SOCIAL)!=null) {
		    	socialValue = String.valueOf(this.armor.getAsValue(SR6ItemAttribute.DEFENSE_SOCIAL).getModifiedValue());
		    	if (this.armor.getAsValue(SR6ItemAttribute.DEFENSE_SOCIAL).getModifiedValue() > 0) {
		    		// A cheap knock-off halves a positive social value and rounds it, so 5 becomes
		    		// 3 and 3 becomes 2, while zero or negative values print unchanged.
		    		if (this.armor.hasFlag(SR6ItemFlag.CHEAP_KNOCK_OFF))
		    			socialValue = String.valueOf(Math.round(this.armor.getAsValue(SR6ItemAttribute.DEFENSE_SOCIAL).getModifiedValue()/2f));
		    	}
	    	}
    	}

    	dr = " ";
    	ItemAttributeNumericalValue<SR6ItemAttribute> damageReduction = this.armor.getAsValue(SR6ItemAttribute.DAMAGE_REDUCTION);
    	if (damageReduction != null)
    		dr = String.valueOf(damageReduction.getModifiedValue());

    	table.addCell(getCenteredLabelCell(PRINT.getString("label.rating"), labelFont));
    	table.addCell(getCenteredLabelCell(PRINT.getString("label.armorsocial"), labelFont));
    	table.addCell(getCenteredLabelCell(PRINT.getString("label.dr"), labelFont));

    	table.addCell(getCenteredValueCell(armorValue, normalFont));
    	table.addCell(getCenteredValueCell(socialValue, normalFont));
    	table.addCell(getCenteredValueCell(dr, normalFont));

    	// The accessories table spans all three columns as a final full-width row under the value
    	// row.
    	PdfPCell wrapperCell = getWrapperCell(getAccessoriesTable(), table.getNumberOfColumns());
    	table.addCell(wrapperCell);

    	return table;
    }
}
