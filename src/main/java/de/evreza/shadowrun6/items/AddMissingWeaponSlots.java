/*
 * Makes sure firearm items carry an external modification slot. If the item's ITEMTYPE attribute
 * resolves to WEAPON_FIREARMS and it has no FIREARMS_EXTERNAL slot, one is added with the value
 * 99. The unprocessed modification list is returned unchanged in every case, so only the item's
 * slots are altered.
 */
package de.evreza.shadowrun6.items;

import de.evreza.genericrpg.chargen.OperationResult;
import de.evreza.genericrpg.data.Lifeform;
import de.evreza.genericrpg.items.CarriedItem;
import de.evreza.genericrpg.items.CarriedItemProcessor;
import de.evreza.genericrpg.modification.Modification;
import de.evreza.genericrpg.modification.ModifiedObjectType;

import java.util.List;

public class AddMissingWeaponSlots implements CarriedItemProcessor {

	final static System.Logger logger = SR6GearTool.logger;

	/**
	 * @see de.evreza.genericrpg.items.CarriedItemProcessor#process(boolean, de.evreza.genericrpg.modification.ModifiedObjectType, de.evreza.genericrpg.data.Lifeform, de.evreza.genericrpg.items.CarriedItem, java.util.List)
	 */
	@Override
	public OperationResult<List<Modification>> process(boolean strict, ModifiedObjectType ref, Lifeform charac, CarriedItem<?> model, List<Modification> unprocessed) {
		// Items without an ITEMTYPE attribute are passed through untouched; without this check the
		// cast below would call getModifiedValue on null.
		if (model.getAsObject(SR6ItemAttribute.ITEMTYPE)==null) {
			return new OperationResult<List<Modification>>(unprocessed);
		}
		ItemType type = (ItemType)model.getAsObject(SR6ItemAttribute.ITEMTYPE).getModifiedValue();

		// Only external hook for Firearms is added if it doesn't exist
		if (type==ItemType.WEAPON_FIREARMS) {
			// Checking first means running the processor again does not add a second external
			// slot.
			if (model.getSlot(ItemHook.FIREARMS_EXTERNAL)==null) {
				AvailableSlot extern = new AvailableSlot(ItemHook.FIREARMS_EXTERNAL, 99);
				model.addSlot(extern);
			}
		}

		// No modifications are consumed here, so the caller gets back the same list it passed in.
		return new OperationResult<List<Modification>>(unprocessed);
	}

}
