/*
 * Immutable, serializable value holding a currency's code, symbol, fraction digits and name, built
 * either from a java.util.Currency or from explicit values such as those parsed from the XML.
 * Equality and hashing cover all four fields, so two instances built from the same data are
 * interchangeable as map values.
 */
package com.mapper;

import java.io.Serializable;
import java.util.Currency;

public final class CodePropertiesImpl implements CodeProperties, Serializable {

	/**
	 * Fixed version id, so serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 42L;
	
	private final String mCurrencyCode;
	private final String mCurrencySymbol;
	private final int mFractionDigits;
	private final String mCurrencyName;
	
	/**
	 * Takes the code, symbol and default fraction digits from the Currency; the name is left null.
	 */
	public CodePropertiesImpl(Currency aCurrency) {
		
		this.mCurrencyCode = aCurrency.getCurrencyCode();
		this.mCurrencySymbol = aCurrency.getSymbol();
		this.mFractionDigits = aCurrency.getDefaultFractionDigits();
		this.mCurrencyName = null;
	}
	
	public CodePropertiesImpl(String aCurrencyCode, String aCurrencySymbol, int aFractionDigits) {

		this.mCurrencyCode = aCurrencyCode;
		this.mCurrencySymbol = aCurrencySymbol;
		this.mFractionDigits = aFractionDigits;
		this.mCurrencyName = null;
	}
	
	public CodePropertiesImpl(String aCurrencyCode, String aCurrencySymbol, int aFractionDigits, String aCurrencyName) {

		this.mCurrencyCode = aCurrencyCode;
		this.mCurrencySymbol = aCurrencySymbol;
		this.mFractionDigits = aFractionDigits;
		this.mCurrencyName = aCurrencyName;
	}
	
	@Override
	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	@Override
	public String getSymbol() {
		return mCurrencySymbol;
	}

	@Override
	public int getFractionDigits() {
		return mFractionDigits;
	}

	@Override
	public String getCurrencyName() {
		
		return this.mCurrencyName;
	}

	/**
	 * Folds the four fields with the usual multiplier of 31, using 0 for a null field, so objects
	 * that are equal under equals always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCurrencyCode == null) ? 0 : mCurrencyCode.hashCode());
		result = prime * result + ((mCurrencyName == null) ? 0 : mCurrencyName.hashCode());
		result = prime * result + ((mCurrencySymbol == null) ? 0 : mCurrencySymbol.hashCode());
		result = prime * result + mFractionDigits;
		return result;
	}

	/**
	 * Null fields compare equal only to null; the class check is exact, which is enough because
	 * the class is final.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CodePropertiesImpl other = (CodePropertiesImpl) obj;
		if (mCurrencyCode == null) {
			if (other.mCurrencyCode != null) {
				return false;
			}
		} else if (!mCurrencyCode.equals(other.mCurrencyCode)) {
			return false;
		}
		if (mCurrencyName == null) {
			if (other.mCurrencyName != null) {
				return false;
			}
		} else if (!mCurrencyName.equals(other.mCurrencyName)) {
			return false;
		}
		if (mCurrencySymbol == null) {
			if (other.mCurrencySymbol != null) {
				return false;
			}
		} else if (!mCurrencySymbol.equals(other.mCurrencySymbol)) {
			return false;
		}
		if (mFractionDigits != other.mFractionDigits) {
			return false;
		}
		return true;
	}

}
