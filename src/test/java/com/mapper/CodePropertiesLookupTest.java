/*
 * Tests a currency lookup that answers by ISO 4217 alphabetic code, numeric code or locale
 * country, with errors for unknown keys. They also cover XMLReader loading a table file, an
 * override file read by CodeMapper.initOverrideProperties, the lines main prints, and a class
 * reload from a copied folder. A reload without com/resources makes every lookup fail. The
 * override test changes lookup results that later locale lookups in the same run would see.
 */
package com.mapper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CodePropertiesLookupTest {

	@Test
	public void looksUpByAlphabeticOrNumericCode(@TempDir Path aDir) throws Exception {
		CodeProperties cp = CodePropertiesLookup.getCodeProperties("AOA");
		// assertSame requires numeric code 973 to return the very instance found for AOA, not an
		// equal copy.
		assertSame(cp, CodePropertiesLookup.getCodeProperties("973"));
		assertEquals(new CodePropertiesImpl("973", "AOA", 2, "Kwanza"), cp);
		// XAU is expected to report -1 fraction digits rather than a non-negative count.
		assertEquals(-1, CodePropertiesLookup.getCodeProperties("XAU").getFractionDigits());
		// A two-letter code and an unknown three-letter code must both throw
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> CodePropertiesLookup.getCodeProperties("AO"));
		assertThrows(IllegalArgumentException.class, () -> CodePropertiesLookup.getCodeProperties("ZZZ"));
		// The entity splits the name into several chunks, and an entry without a currency follows.
		Path file = aDir.resolve("codes.xml");
		Files.writeString(file, "<ISO_4217><CcyTbl><CcyNtry><CcyNm>Bosnia &amp; Herzegovina Mark</CcyNm><Ccy>BAM</Ccy><CcyNbr>977</CcyNbr>"
				+ "<CcyMnrUnts>2</CcyMnrUnts></CcyNtry><CcyNtry><CcyNm>No universal currency</CcyNm></CcyNtry></CcyTbl></ISO_4217>");
		Map<String, CodeProperties> table = new XMLReader().load(file.toString());
		// Each currency is keyed by both its numeric and alphabetic code, and the entry with no
		// Ccy adds no key at all.
		assertEquals(Set.of("977", "BAM"), table.keySet());
		// The &amp; entity must come back as a single & in the name.
		assertEquals(new CodePropertiesImpl("977", "BAM", 2, "Bosnia & Herzegovina Mark"), table.get("BAM"));
	}

	@Test
	public void looksUpByLocaleCountry() {
		CodeProperties cp = CodePropertiesLookup.getCodeProperties(Locale.CANADA);
		assertEquals("CAD", cp.getSymbol());
		assertEquals("124", cp.getCurrencyCode());
		assertSame(cp, CodePropertiesLookup.getCodeProperties(Locale.CANADA));
		// A locale with a language but no country, and the AQ country, must both be rejected.
		assertThrows(IllegalArgumentException.class, () -> CodePropertiesLookup.getCodeProperties(new Locale("kn", "")));
		assertThrows(IllegalArgumentException.class, () -> CodePropertiesLookup.getCodeProperties(new Locale("", "AQ")));
	}

	@Test
	public void overrideFileReplacesCountryCurrencyAndSkipsBadLines(@TempDir Path aDir) throws Exception {
		Path file = aDir.resolve("Currency.properties");
		// One valid line and three bad ones: no equals sign, an unknown code, and a non-numeric
		// digit count.
		Files.write(file, List.of("CH=EUR,978,2", "NO-EQUALS", "SE=ZZZ,999,2", "NO=EUR,978,x"));
		assertTrue(CodeMapper.initOverrideProperties(file.toString()));
		// The name Euro comes from the table, since the override line holds only code, number and
		// digits; SE and NO below keep their own currencies.
		assertEquals(new CodePropertiesImpl("978", "EUR", 2, "Euro"), CodePropertiesLookup.getCodeProperties(new Locale("", "CH")));
		assertEquals("SEK", CodePropertiesLookup.getCodeProperties(new Locale("", "SE")).getSymbol());
		assertEquals("NOK", CodePropertiesLookup.getCodeProperties(new Locale("", "NO")).getSymbol());
		// A missing override file still yields true.
		assertTrue(CodeMapper.initOverrideProperties(aDir.resolve("missing").toString()));
	}

	@Test
	public void mainPrintsFourLookupsThenRejectsLocaleWithoutCountry() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Output is captured so the printed lines can be checked; the finally block restores
		// System.out even if the assertion fails.
		System.setOut(new PrintStream(buffer, true));
		try {
			assertThrows(IllegalArgumentException.class, () -> CodePropertiesLookup.main(new String[0]));
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString();
		// The format has no space between the fraction digits and Currency Name.
		assertTrue(printed.contains("Code: 973 Symbol :AOA Fraction :2Currency Name :Kwanza"), printed);
		assertTrue(printed.contains("Code: 124 Symbol :CAD"), printed);
		assertTrue(printed.contains("Code: 840 Symbol :USD"), printed);
		assertTrue(printed.contains("Code: 392 Symbol :JPY Fraction :0"), printed);
	}

	@Test
	public void tableHoldsEveryCountryCurrency() {
		for (String country : Locale.getISOCountries()) {
			Currency currency = Currency.getInstance(new Locale("", country));
			if (currency != null) {
				CodeProperties cp = CodePropertiesLookup.getCodeProperties(currency.getCurrencyCode());
				assertEquals(currency.getCurrencyCode(), cp.getSymbol(), country);
				// The JDK numeric code is zero-padded to three digits, so 8 would be compared as
				// 008.
				assertEquals(String.format("%03d", currency.getNumericCode()), cp.getCurrencyCode(), country);
			}
		}
	}

	@Test
	public void tableIsFoundInFolderNamedWithBinAndEveryLookupFailsWithoutIt(@TempDir Path aDir) throws Exception {
		// Loads the classes again from a folder named robin, once with com/resources beside them.
		Path classes = Path.of(CodePropertiesLookup.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		for (boolean withTable : new boolean[] { true, false }) {
			Path folder = aDir.resolve(withTable + "/robin");
			copyFolder(classes, folder, "com/mapper");
			if (withTable) {
				copyFolder(classes, folder, "com/resources");
			}
			// The platform parent cannot see the test classpath, so the lookup class and its
			// resources load only from the copied folder.
			try (URLClassLoader loader = new URLClassLoader(new URL[] { folder.toUri().toURL() }, ClassLoader.getPlatformClassLoader())) {
				Class<?> lookup = loader.loadClass(CodePropertiesLookup.class.getName());
				for (Object[] keyAndSymbol : new Object[][] { { "AOA", "AOA" }, { Locale.CANADA, "CAD" } }) {
					// The key's runtime class picks the overload: String for AOA, Locale for
					// CANADA.
					Method method = lookup.getMethod("getCodeProperties", keyAndSymbol[0].getClass());
					if (withTable) {
						Object cp = method.invoke(null, keyAndSymbol[0]);
						assertEquals(keyAndSymbol[1], cp.getClass().getMethod("getSymbol").invoke(cp));
					} else {
						// Reflection wraps the thrown exception, so its cause is checked to be
						// IllegalStateException.
						InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> method.invoke(null, keyAndSymbol[0]));
						assertInstanceOf(IllegalStateException.class, e.getCause());
					}
				}
			}
		}
	}

	/**
	 * Copies only the direct entries of aFolder; a subfolder would be copied as an empty folder
	 * without its contents.
	 */
	private static void copyFolder(Path aFrom, Path aTo, String aFolder) throws Exception {
		Files.createDirectories(aTo.resolve(aFolder));
		try (var files = Files.list(aFrom.resolve(aFolder))) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Files.copy(f, aTo.resolve(aFolder).resolve(f.getFileName()));
			}
		}
	}
}
