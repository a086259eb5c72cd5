/*
 * Persisted settings for moving vehicle modification slots between hook types: a Mode plus amounts
 * for chassis, powertrain and electronics, each stored via @Attribute. A mode change clears all
 * three amounts, so callers must set the mode before the amounts.
 */
package de.evreza.shadowrun6.items;

import org.cymeren.simplepersist.Attribute;

public class ModSlotConfig {
	
	/**
	 * Each constant pairs the two vehicle hooks not named in it, e.g. FROM_ELEC gives chassis and
	 * powertrain, TO_CHASSIS gives powertrain and electronics.
	 */
	public enum Mode {
		FROM_ELEC(ItemHook.VEHICLE_CHASSIS, ItemHook.VEHICLE_POWERTRAIN),
		FROM_CHASSIS(ItemHook.VEHICLE_POWERTRAIN, ItemHook.VEHICLE_ELECTRONICS),
		FROM_POWER(ItemHook.VEHICLE_CHASSIS, ItemHook.VEHICLE_ELECTRONICS),
		TO_ELEC(ItemHook.VEHICLE_CHASSIS, ItemHook.VEHICLE_POWERTRAIN),
		TO_POWER(ItemHook.VEHICLE_CHASSIS, ItemHook.VEHICLE_ELECTRONICS),
		TO_CHASSIS(ItemHook.VEHICLE_POWERTRAIN, ItemHook.VEHICLE_ELECTRONICS),
		;
		
		ItemHook hook1;
		ItemHook hook2;
		Mode(ItemHook hook1, ItemHook hook2) {
			this.hook1 = hook1;
			this.hook2 = hook2;
		}
		public ItemHook getAttribute1() { return hook1; }
		public ItemHook getAttribute2() { return hook2; }
		
	}
	
	@Attribute
	private Mode mode;
	@Attribute
	private int chas;
	@Attribute
	private int power;
	@Attribute
	private int elec;

	//-------------------------------------------------------------------
	public Mode getMode() {
		return mode;
	}

	//-------------------------------------------------------------------
	public void setMode(Mode mode) {
		// Reapplying the current mode returns early so the stored amounts survive; only a real
		// change resets them.
		if (this.mode==mode) return;
		this.mode = mode;
		// Example: with FROM_ELEC and chas 2, calling setMode(TO_POWER) leaves chas, power and
		// elec all at 0.
		this.chas = this.elec = this.power = 0;
	}

	//-------------------------------------------------------------------
	public int getChas() {
		return chas;
	}

	//-------------------------------------------------------------------
	public void setChas(int chas) {
		// No range check is made; negative values are stored as given, as in the other setters.
		this.chas = chas;
	}

	//-------------------------------------------------------------------
	public int getPower() {
		return power;
	}

	//-------------------------------------------------------------------
	public void setPower(int power) {
		this.power = power;
	}

	//-------------------------------------------------------------------
	public int getElec() {
		return elec;
	}

	//-------------------------------------------------------------------
	public void setElec(int elec) {
		this.elec = elec;
	}
	
}
