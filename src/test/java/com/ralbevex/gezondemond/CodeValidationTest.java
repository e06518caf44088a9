/*
 * Checks CodeValidation.validateCode on single advice codes: which letters and numbers it accepts
 * and which values it writes to the GMPrefsFile settings. Each code starts from cleared settings,
 * so a value read after an accepted code came from that code alone.
 */
package com.ralbevex.gezondemond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CodeValidationTest {

	private SharedPreferences prefs;

	@Before
	public void init() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GMPrefsFile", 0);
		// Init gets the application before any code is checked.
		CodeValidation.Init(RuntimeEnvironment.getApplication());
	}

	/** Each code on its own, from cleared settings, as codeenterActivity resets them first. */
	private boolean valid(String code) {
		prefs.edit().clear().commit();
		return CodeValidation.validateCode(code);
	}

	@Test
	public void countsOfEHAndV() {
		// E takes 1 to 3, H at least 1, V 1 or 2, and each needs its digit.
		assertTrue(valid("E3"));
		assertEquals(3, prefs.getInt("e_aantal", -1));
		assertTrue(valid("H1V2"));
		assertEquals(1, prefs.getInt("h_aantal", -1));
		assertEquals(2, prefs.getInt("v_aantal", -1));
		assertFalse(valid("E4"));
		assertFalse(valid("H0"));
		assertFalse(valid("V3"));
		assertFalse(valid("E"));
		assertFalse(valid("H1V"));
	}

	@Test
	public void partsOfSAndF() {
		// S may stand alone or take BO and then T; F takes O and can be followed by another part
		// such as E1.
		assertTrue(valid("S"));
		assertTrue(prefs.getBoolean("s_geldig", false));
		assertTrue(valid("SBO"));
		assertTrue(valid("FOE1"));
		assertTrue(prefs.getBoolean("f_geldig", false));
		assertEquals(1, prefs.getInt("e_aantal", -1));
		assertTrue(valid("SBOT"));
		assertTrue(prefs.getBoolean("t_geldig", false));
		assertFalse(valid("SBOB"));
		assertFalse(valid("FX"));
	}

	@Test
	public void lengthsOfR() {
		// A decimal point must be followed by a digit, 0 is refused, and only B or O may follow R.
		assertTrue(valid("RB3"));
		assertEquals(3f, prefs.getFloat("r_bl", 0), 0f);
		assertTrue(valid("RB12"));
		assertEquals(12f, prefs.getFloat("r_bl", 0), 0f);
		assertTrue(valid("RO3.5"));
		assertEquals(3.5f, prefs.getFloat("r_ol", 0), 0f);
		assertTrue(valid("RB12.5T"));
		assertEquals(12.5f, prefs.getFloat("r_bl", 0), 0f);
		assertFalse(valid("RB3."));
		assertFalse(valid("RB3.X"));
		assertFalse(valid("RB0"));
		assertFalse(valid("RX3"));
		assertFalse(valid("RB"));
	}

	@Test
	public void anOAfterAnRbLengthStandsForRo() {
		// After an RB length a bare O sets r_ol, but RO cannot be followed by B.
		assertTrue(valid("RB3O4"));
		assertEquals(3f, prefs.getFloat("r_bl", 0), 0f);
		assertEquals(4f, prefs.getFloat("r_ol", 0), 0f);
		assertTrue(valid("RB3.5O12"));
		assertEquals(12f, prefs.getFloat("r_ol", 0), 0f);
		assertFalse(valid("RO3B4"));
	}

	@Test
	public void rLengthsLieFrom1Point9To14() {
		// 1.9 and 14 are the allowed ends; 35 fails by range, not by its two digits, since 12
		// passes.
		assertTrue(valid("RB1.9"));
		assertTrue(valid("RO14"));
		assertFalse(valid("RB1.5"));
		assertFalse(valid("RO14.5"));
		assertFalse(valid("RB35"));
		assertFalse(valid("RB3O1"));
	}

	@Test
	public void mOnlyAtTheEnd() {
		// M may only close the code: bare it stores 0, and with a count up to 6 it stores that
		// count.
		assertTrue(valid("E1M"));
		assertEquals(0, prefs.getInt("m_aantal", -1));
		assertTrue(valid("H2M6"));
		assertEquals(6, prefs.getInt("m_aantal", -1));
		assertFalse(valid("ME1"));
		assertFalse(valid("M3E1"));
		assertFalse(valid("M7"));
	}

	@Test
	public void badLettersAndEmptyCodes() {
		assertFalse(valid("X1"));
		assertFalse(valid("1E"));
		assertFalse(valid("E1Q"));
		assertFalse(valid(""));
		assertFalse(valid("   "));
	}
}
