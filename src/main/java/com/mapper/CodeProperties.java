package com.mapper;

/**
 * Interface of all the ISO 4217 currency codes 
 */
public interface CodeProperties {

	/**
	 * This method returns the numeric ISO 4217 currency code.
	 */
	String getCurrencyCode();
	
	/**
	 * This method returns the alphabetic representation of the the ISO 4217
	 *  currency code.
	 */
	String getSymbol();
	
	/**
	 * This method returns the default fraction digits of the currency.
	 */
	int getFractionDigits();
	
	/**
	 * This method returns the name of the currency.
	 */
	String getCurrencyName();
	
}
