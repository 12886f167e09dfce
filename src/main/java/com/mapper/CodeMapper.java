/*
 * Keeps one shared map of currency properties, filled from the XML file by init and then patched
 * by initOverrideProperties, and answers lookups by currency key or by Locale. Lookups by Locale
 * resolve through java.util.Currency and cache the result under the two-letter country, so later
 * calls for that country skip the resolution. init must run before any lookup or override, because
 * every other method reads the map it sets.
 */
package com.mapper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CodeMapper {

	/**
	 * Keys are the XML's code and symbol values, plus country codes added by locale lookups and by
	 * overrides.
	 */
	private static ConcurrentHashMap<String, CodeProperties> gCodeToCurrencyMapper = null; 
	private static HashMap<String, Locale> gAllAvailableLocalesMapper = null;

	protected static CodeProperties getCodeProperties(String aCurrencyCode) {
		CodeProperties cp = gCodeToCurrencyMapper.get(aCurrencyCode);
		if(cp == null) {
			throw new IllegalArgumentException("Invalid currency code : " + aCurrencyCode);
		}
		return cp;
	}
	
	protected static CodeProperties getCodeProperties(Locale aLocale) {
		CodeProperties cp = gCodeToCurrencyMapper.get(aLocale.getCountry());
		if(cp != null) {
			return cp;
		}
		
		/* Resolve the country once and cache its properties under the country code */
		synchronized (CodeMapper.class) {
			if((cp = gCodeToCurrencyMapper.get(aLocale.getCountry())) != null) {
				return cp;
			}
		
			Currency currency = Currency.getInstance(aLocale);
			if(currency == null) {
				throw new IllegalArgumentException("Invalid Locale : " + aLocale.toString());
			}
		
			// Example: Locale.CANADA gives country "CA", Currency gives "CAD", and the entry
			// stored under "CAD" is cached again under "CA".
			// A currency missing from the table throws IllegalArgumentException rather than caching null.
			cp = getCodeProperties(currency.getCurrencyCode());
			gCodeToCurrencyMapper.put(aLocale.getCountry(), cp);
		
			return cp;
		}
	}
	
	/**
	 * Replaces the whole map; a parse failure leaves it null and returns false.
	 */
	protected static boolean init(String aXmlFileName) { 

		gCodeToCurrencyMapper = (new XMLReader()).load(aXmlFileName);
		if(gCodeToCurrencyMapper == null) {
			return false;
		}
		
		return true;
	}
	
	protected static boolean initOverrideProperties(String aFileName) {
		
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader(aFileName));
		} catch (FileNotFoundException fe) {
			// A missing override file is not an error; the table stays as loaded.
			return true;
		}
		
		String readData;
        try {
			while ((readData = bufferedReader.readLine()) != null) {
				parseReadData(readData);
			}
		} catch (IOException ie) {
			return false;
		} finally {
			// The locale table is only needed while parsing, so it is dropped after each run,
			// whether the run succeeded or failed.
			gAllAvailableLocalesMapper = null;
			try {
				bufferedReader.close();
			} catch (Exception e) {}
		}
        
        return true;
	}

	/**
	 * Accepts lines of the form COUNTRY=KEY,CODE,DIGITS; for example "CA=AAA,BBB,2" stores, under
	 * "CA", properties with code "BBB", symbol "AAA", 2 fraction digits and the name of the
	 * existing "AAA" entry. Any failure, such as a missing part, a non-numeric digit count or an
	 * unknown "AAA", skips the line.
	 */
	private static void parseReadData(String aReadData) {
		try {
			String tokens[] = aReadData.split("=");
			if(tokens == null || tokens.length == 0) {
				return;
			}
			
			Locale locale = checkLocale(tokens[0]);
			if(locale == null) {
				return;
			}

			String[] propertyTokens = tokens[1].split(",");
			if(propertyTokens == null || 
					propertyTokens.length != 3) {
				return;
			}
		
			for(String token : propertyTokens) {
				if(token == null ||
						token.isEmpty()) {
					return;
				}
			}
			
			String currencyName = gCodeToCurrencyMapper.get(propertyTokens[0]).getCurrencyName();
			CodeProperties cp = new CodePropertiesImpl(propertyTokens[1], propertyTokens[0], 
					Integer.parseInt(propertyTokens[2]), currencyName);
			
			/* Over ride the corresponding symbol with new symbol */
			gCodeToCurrencyMapper.put(locale.getCountry(), cp);
		} catch(Throwable t) {
			/* Ignore silently */
		}
	}
	
	private static Locale checkLocale(String aCountryCode) {

		if(gAllAvailableLocalesMapper == null) {
			gAllAvailableLocalesMapper = new HashMap<String, Locale>();
			for(Locale locale : Locale.getAvailableLocales()) {
				gAllAvailableLocalesMapper.put(locale.getCountry(), locale);
			}
		}

		return gAllAvailableLocalesMapper.get(aCountryCode);
	}
}
