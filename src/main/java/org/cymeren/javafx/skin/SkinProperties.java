package org.cymeren.javafx.skin;

/**
 * Keys that are put into a control's properties map to signal its skin.
 */
public interface SkinProperties {

	/** The window mode changed: the skin lays out again */
	public final static String WINDOW_MODE = "windowMode";
	/** The skin shall refresh; the same key as ItemListBaseSkin.REFRESH */
	public final static String REFRESH = ItemListBaseSkin.REFRESH;

}
