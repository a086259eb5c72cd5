package org.cymeren.shadowrun6.export.dndlike.elements;

import com.itextpdf.text.pdf.PdfPTable;

import de.evreza.genericrpg.items.CarriedItem;
import de.evreza.shadowrun6.Shadowrun6Character;
import de.evreza.shadowrun6.items.ItemSubType;
import de.evreza.shadowrun6.items.ItemTemplate;
import de.evreza.shadowrun6.items.ItemType;

import java.util.ArrayList;
import java.util.List;

import org.cymeren.shadowrun6.export.CharacterPrintUtil;
import org.cymeren.shadowrun6.export.dndlike.DnDLikePDFConfiguration;

/**
 * This element is responsible for showing the gear elements of the character as the name,
 * count and rating.
 */
public class SimpleGearElement extends BasicElement {
    public SimpleGearElement(Shadowrun6Character character) {
        super(character);
    }

    /**
     * Gets a table cell that holds the gear of the character.
     *  @return a simplified version of the characters gear.
     *
     */
    public PdfPTable get() {
        return getMainElementTable(this::getGearTable);
    }

    /**
     * This method creates a gear table that holds the current gear of the character.
     *
     * @return the table that holds the characters gear
     */
    private PdfPTable getGearTable() {
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100f);

        List<String> gearList = new ArrayList<>();

        // getItems filters the carried items again on each call, and getGear calls it too.
        if (DnDLikePDFConfiguration.OPTION_EMPTY_DOCUMENT.getValue() || getItems().isEmpty()) {
            // fill the list with empty fields row for row
            table.addCell(getEmptyCell());
            table.addCell(getEmptyCell());
        } else {
            getGear(gearList);
            String gearString = String.join(", ", gearList);
            table.addCell(getValueCell(gearString));
        }

        addTitleCell(table, PRINT.getString("label.normalgear"));

        return table;
    }

    /**
     * This method collects the display names of the gear items.
     *
     * @param gearList the list to write the strings for the output
     */
    private void getGear(List<String> gearList) {
        for (CarriedItem<ItemTemplate> item : getItems()) {
            String amount = "";
            // The count is shown only above 1, for example "name (3)".
            if (item.getCount() > 1) {
                amount = " " + "(" + item.getCount() + ")";
            }
            gearList.add(item.getNameWithRating() + amount);
        }
    }

    /**
     * This method gets all the items that should be shown as simple gear.
     * Commlinks, cyberdecks, armor, ammunition, IDs/credsticks and the unused software device
     * are left out.
     *
     * @return the list of gear items
     */
    private List<CarriedItem<ItemTemplate>> getItems() {
        // Only carried items of the gear types are considered.
        List<CarriedItem<ItemTemplate>> items = character.getCarriedItems(ItemType.gearTypes());
        List<CarriedItem<ItemTemplate>> filteredItems = new ArrayList<>();
        for (CarriedItem<ItemTemplate> item : items) {
            ItemSubType subType = CharacterPrintUtil.getItemSubType(item);
            ItemType type = CharacterPrintUtil.getItemType(item);
            // An item is kept only if it matches none of the exclusions. getUuid must not return
            // null, because equals is called on it.
            if (subType != ItemSubType.COMMLINK &&
                    type != ItemType.ARMOR && type != ItemType.AMMUNITION && subType != ItemSubType.CYBERDECK &&
                    subType != ItemSubType.ID_CREDIT && !item.getUuid().equals(ItemTemplate.UUID_UNUSED_SOFTWARE_DEVICE)) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }
}
