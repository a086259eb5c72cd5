/*
 * Mutable account record that EdenConnection serializes with Gson as the JSON body of account
 * requests and fills from the server's JSON replies, so the field names here are the JSON keys.
 * Each setter returns the same instance, so a request object can be built in one chained
 * expression. The locale is kept only as a language code and is read back with a fallback to the
 * JVM default.
 */
package de.evreza.eden.api;

import de.evreza.core.RoleplayingSystem;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EdenAccountInfo {

	private String login;
	private String firstName;
	private String lastName;
	private String email;
	/**
	 * Carries the password in account creation and recovery requests.
	 */
	private String secret;
	/**
	 * Holds only the language subtag; setLocale drops the country and variant.
	 */
	private String lang;
	/**
	 * Licensed modules per rules system, as parsed from the reply; getLicensedModules hands out
	 * this map directly and gives null when the JSON had no such key.
	 */
	private Map<RoleplayingSystem, List<String>> modules;
	/**
	 * Filled only for verification and recovery requests.
	 */
	private String verificationCode;

	//--------------------------------------------------------------------
	public String getFirstName() { return firstName; }
	//--------------------------------------------------------------------
	public String getLastName() { return lastName; }
	//--------------------------------------------------------------------
	public String getEmail() { return email; }
	//--------------------------------------------------------------------
	public String getLogin() { return login; }
	//--------------------------------------------------------------------
	public String getSecret() { return secret; }
	//--------------------------------------------------------------------
	public Locale getLocale() {
		// No stored language means the JVM default locale; a stored "de" yields a German locale
		// without country.
		return lang!=null?Locale.forLanguageTag(lang):Locale.getDefault();
	}
	//--------------------------------------------------------------------
	public Map<RoleplayingSystem, List<String>> getLicensedModules() {
		return modules;
	}
	//--------------------------------------------------------------------
	public String getVerificationCode() {
		return verificationCode;
	}
	//--------------------------------------------------------------------
	public EdenAccountInfo setEmail(String data) {
		this.email = data;
		return this;
	}
	//--------------------------------------------------------------------
	public EdenAccountInfo setLogin(String data) {
		this.login = data;
		return this;
	}
	//--------------------------------------------------------------------
	public EdenAccountInfo setSecret(String data) {
		this.secret = data;
		return this;
	}
	//--------------------------------------------------------------------
	public EdenAccountInfo setFirstName(String data) {
		this.firstName = data;
		return this;
	}
	//--------------------------------------------------------------------
	public EdenAccountInfo setLastName(String data) {
		this.lastName = data;
		return this;
	}
	//--------------------------------------------------------------------
	public EdenAccountInfo setLocale(Locale data) {
		// Only the language survives: Locale.GERMANY becomes "de", so getLocale later returns
		// plain German; a null argument throws NullPointerException here.
		this.lang = data.getLanguage();
		return this;
	}
	//--------------------------------------------------------------------
	public EdenAccountInfo setModules(Map<RoleplayingSystem, List<String>> data) {
		this.modules = data;
		return this;
	}
	//--------------------------------------------------------------------
	public EdenAccountInfo setVerificationCode(String data) {
		this.verificationCode = data;
		return this;
	}

}
