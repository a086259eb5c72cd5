/*
 * Holds shared settings for the D&D-like PDF export: a resource bundle with German and English
 * texts, and a boolean option for an empty document that is off by default.
 */
package org.cymeren.shadowrun6.export.dndlike;

import de.evreza.ConfigOption;
import de.evreza.MultiLanguageResourceBundle;

import java.util.Locale;

public interface DnDLikePDFConfiguration {
	/** Resource bundle */
	public final static MultiLanguageResourceBundle RES = new MultiLanguageResourceBundle("org.cymeren.shadowrun6.export.dndlike.i18n.print", Locale.GERMAN, Locale.ENGLISH);
	
	public final static ConfigOption<Boolean> OPTION_EMPTY_DOCUMENT = new ConfigOption<Boolean>("empty_document", RES, ConfigOption.Type.BOOLEAN, Boolean.FALSE);
}
