package com.mapper;

import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills one map from one file. A new instance is created for each load, as
 * CodeMapper.init does.
 */
public class XMLReader extends DefaultHandler {

	// Temporary holder for elements data 
	private String mElementsData;
	// Specific currency information, on each element 
	private String mCurrencyCode;
	private String mCurrencySymbol;
	private String mCurrencyName;
	private int    mFractionDigits;

	// Mapper between code and Currency properties. Concurrent, as CodeMapper caches countries in it
	// while other threads read it.
	private ConcurrentHashMap<String, CodeProperties> mCodeToCurrencyMapper = new ConcurrentHashMap<String, CodeProperties>();
	// XML Parser handler to parse the xml
	private static SAXParser gSaxParser = null; 

	private static final String CCODE_ELEMENT_NAME = "CcyNbr";
	private static final String CSYMBOL_ELEMENT_NAME = "Ccy";
	private static final String CFRACTIONAL_DIGIT_ELEMENT_NAME = "CcyMnrUnts";
	private static final String CURRENCY_PROPS_ELEMENT_NAME = "CcyNtry";
	private static final String CCURRENCY_NAME_ELEMENT_NAME = "CcyNm";
	private static final String INVALID_FRACTION_DIGIT = "N.A.";

	static {
		// Creates the SAXParser.
		SAXParserFactory spfac = SAXParserFactory.newInstance();
		// Do not resolve external entities or DTDs.
		try {
			spfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {}
		try {
			// The parser is shared by all instances. If creation fails it stays null, and load
			// then returns null.
			gSaxParser = spfac.newSAXParser();
		} catch (Exception e) {}
	}

	protected ConcurrentHashMap<String, CodeProperties> load(String aFileName) {
		/* parse the filename */
		try {  
			// Any parse failure, including a missing parser, returns null, which CodeMapper treats
			// as failed initialization.
			gSaxParser.parse(aFileName, this); 
		} catch (Exception se) { 
			return null;
		}        

		return mCodeToCurrencyMapper; 
	}

	/**
	 * The character method appends the characters between the element tags to a class field.
	 */
	@Override
	public void characters(char[] aBuffer, int aStart, int aLength) {

		// The parser may pass one text in several calls, e.g. around an entity, so each call appends.
		// The element's end tag copies the whole text into a field.
		mElementsData += new String(aBuffer, aStart, aLength);
	}

	/**
	 * When a start tag occurs, the value saved from the previous element is cleared by setting
	 * the elementsData to empty.
	 */
	@Override
	public void startElement(String aUri, String aLocalName, String aQname, Attributes aAttributes) throws SAXException {

		// Cleared so that an element without text yields "" rather than the previous element's
		// text.
		mElementsData = "";
	}

	/**
	 * When an end tag occurs, the element's data is stored in the matching field, or, at the end of a
	 * currency entry, the collected properties are put into the HashMap.
	 * */
	@Override
	public void endElement(String aUri, String aLocalName, String aQname) throws SAXException {

		/* Currency data corresponding to the Code name.. Here we check and assign the temporary currency properties data */
		if (aQname.equalsIgnoreCase(CURRENCY_PROPS_ELEMENT_NAME)) {
			// An entry without codes, such as a territory that has no currency, is not stored.
			if (mCurrencyCode != null && mCurrencySymbol != null) {
				CodeProperties currencyProps = new CodePropertiesImpl(mCurrencyCode, mCurrencySymbol, mFractionDigits, mCurrencyName);

				// The entry is stored under both the numeric and the alphabetic code, so either
				// three-character form finds the same object.
				mCodeToCurrencyMapper.put(mCurrencyCode, currencyProps); 

				mCodeToCurrencyMapper.put(mCurrencySymbol, currencyProps); 
			}
			// Cleared so that the next entry takes nothing from this one.
			mCurrencyCode = mCurrencySymbol = mCurrencyName = null;
			mFractionDigits = 0;
		}
		/* Set currency code */
		else if (aQname.equalsIgnoreCase(CCODE_ELEMENT_NAME)) {

			mCurrencyCode = mElementsData;
		}
		/* Set currency symbol */
		else if (aQname.equalsIgnoreCase(CSYMBOL_ELEMENT_NAME)) {

			mCurrencySymbol = mElementsData;
		}
		/* Set currency name */
		else if (aQname.equalsIgnoreCase(CCURRENCY_NAME_ELEMENT_NAME)) {

			mCurrencyName = mElementsData;
		}
		/* Set fractional digit */
		else if (aQname.equalsIgnoreCase(CFRACTIONAL_DIGIT_ELEMENT_NAME)) {

			// "N.A." marks a currency without minor units and becomes -1. Any other non-number
			// throws, and the whole load returns null.
			if( ! mElementsData.equals(INVALID_FRACTION_DIGIT))
				mFractionDigits = Integer.parseInt(mElementsData);
			else
				mFractionDigits = -1;
		}
	}
}
