/*
 * Public entry point for currency lookups: a static initializer locates currencycodes.xml, loads
 * it through CodeMapper and applies the override file from the Java home lib directory, then the
 * two getCodeProperties methods validate their input and delegate to CodeMapper. If either load
 * step fails, a flag is set and every later lookup throws IllegalStateException instead of reading
 * a partly filled table. main prints a few sample lookups.
 */
package com.mapper;

import java.io.File;
import java.net.URL;
import java.util.Locale;

public class CodePropertiesLookup {

	/**
	 * Set once by the static initializer and never cleared.
	 */
	private static boolean gInitFailed = false;
	//Should maintain the length of the currency code
	private static final int CURRENCY_CODE_LENGTH = 3;
	private static final String sCurrencyCodesXMLFile = "currencycodes.xml";
	private static final String sOverriddenFile = System.getProperty("java.home") +
			System.getProperty("file.separator") + "lib" +
			System.getProperty("file.separator") + "Currency.properties";

	static {
		// The XML is read from next to the resources folder found by the class loader; when that
		// folder or the file is absent, a fixed path on drive C is used.
		URL url = CodePropertiesLookup.class.getClassLoader().getResource("com/resources");
		String path = "";
		if(url != null) {
			// Only a "bin" directory of the URL's path, which always uses "/", is replaced by "src";
			// "bin" inside another folder name is left as it is.
			path = url.getPath();
			// Map the compiled resource location to the source tree.
			path = path.replaceAll("/bin/", "/src/");
			path += System.getProperty("file.separator") + sCurrencyCodesXMLFile ;
			File f = new File(path);
			if(!f.exists()) {
				// Fall back to a fixed location for the currency codes file.
				path = "C:\\" + sCurrencyCodesXMLFile;
			}
			System.out.println("Path : " + path);
		} else {
			path = "C:\\" + sCurrencyCodesXMLFile;
			System.out.println("Path : " + path);
		}

		// The order matters: the override step reads currency names from the loaded table, and the
		// short-circuit skips it when the XML load fails.
		if(!CodeMapper.init(path) || !CodeMapper.initOverrideProperties(sOverriddenFile)) {
			gInitFailed = true;
		}
	}

	public static void main(String[] args) {

		System.out.println("JAVA HOME"+System.getProperty("java.home"));
		System.out.println("CLASS PATH "+System.getProperty("java.class.path"));
		System.out.println("OVERRIDDENFILE" +sOverriddenFile);
		CodeProperties currencyData = CodePropertiesLookup.getCodeProperties("AOA");
		System.out.println("Code: " + currencyData.getCurrencyCode() + " Symbol :" +
				currencyData.getSymbol() + " Fraction :" + currencyData.getFractionDigits() + "Currency Name :" + currencyData.getCurrencyName());

		Locale locale = Locale.CANADA;
		currencyData = CodePropertiesLookup.getCodeProperties(locale);
		System.out.println("Code: " + currencyData.getCurrencyCode() + " Symbol :" +
				currencyData.getSymbol() + " Fraction :" + currencyData.getFractionDigits() + "Currency Name :" + currencyData.getCurrencyName());

		locale = Locale.US;
		currencyData = CodePropertiesLookup.getCodeProperties(locale);
		System.out.println("Code: " + currencyData.getCurrencyCode() + " Symbol :" +
				currencyData.getSymbol() + " Fraction :" + currencyData.getFractionDigits() + "Currency Name :" + currencyData.getCurrencyName());

		locale = new Locale("", "JP");
		currencyData = CodePropertiesLookup.getCodeProperties(locale);
		System.out.println("Code: " + currencyData.getCurrencyCode() + " Symbol :" +
				currencyData.getSymbol() + " Fraction :" + currencyData.getFractionDigits() + "Currency Name :" + currencyData.getCurrencyName());

		// This locale has an empty country, so even with a loaded table the lookup below throws
		// IllegalArgumentException and main ends there.
		locale = new Locale("kannada", "");
		currencyData = CodePropertiesLookup.getCodeProperties(locale);
		System.out.println("Code: " + currencyData.getCurrencyCode() + " Symbol :" +
				currencyData.getSymbol() + " Fraction :" + currencyData.getFractionDigits() + "Currency Name :" + currencyData.getCurrencyName());
	}

	/**
	 * This method returns the complete currency information. The input to this method should be a 3-letter ISO
	 *  4217 currency code.
	 */
	public static CodeProperties getCodeProperties(String aCurrencyCode) {
		if(gInitFailed) {
			throw new IllegalStateException("Initialization of the XML propertry files failed");
		}
		// Only the length is checked, so a three-character key that is not in the table reaches
		// CodeMapper and fails there with IllegalArgumentException.
		if(aCurrencyCode.length() != CURRENCY_CODE_LENGTH) {
			throw new IllegalArgumentException("Invalid currency code : " + aCurrencyCode);
		}
		return CodeMapper.getCodeProperties(aCurrencyCode);
	}
	
	public static CodeProperties getCodeProperties(Locale aLocale) {
		if(gInitFailed) {
			throw new IllegalStateException("Initialization of the XML propertry files failed");
		}
		// A locale without a country is rejected here because the country is the key CodeMapper
		// caches under.
		if(aLocale == null || aLocale.getCountry() == null || aLocale.getCountry().isEmpty()) {
			throw new IllegalArgumentException("Invalid Locale : " + aLocale);
		}
		return CodeMapper.getCodeProperties(aLocale);
	}
}
