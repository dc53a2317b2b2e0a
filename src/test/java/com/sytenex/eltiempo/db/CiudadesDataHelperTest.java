package com.sytenex.eltiempo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytenex.eltiempo.host.PruebaApp;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The saved cities: order of insertion, the three row forms, delete and the repeat check. */
public class CiudadesDataHelperTest extends PruebaApp {

	@Test
	public void ordenYFilas() {
		// Each test gets a fresh Robolectric application, so the saved cities start empty.
		CiudadesDataHelper db = new CiudadesDataHelper(RuntimeEnvironment.getApplication());
		db.insert("8019", "Barcelona");
		db.insert("28079", "Madrid");
		db.insert("15030", "A Coru\u00f1a");
		assertEquals(Arrays.asList("Barcelona", "Madrid", "A Coru\u00f1a"), db.selectAll());
		assertEquals(Arrays.asList("8019", "28079", "15030"), db.selectAllId());
		assertTrue(db.checkIdCiudad("28079"));
		// A prefix of a saved id is not a match: only whole ids count.
		assertFalse(db.checkIdCiudad("2807"));

		db.deleteCiudad("28079");
		assertFalse(db.checkIdCiudad("28079"));
		// A city added later goes after the ones kept.
		db.insert("75056", "Par\u00eds");
		// selectAllWithId joins id and name with '%' in insertion order, and a deleted row leaves
		// no gap.
		assertEquals(Arrays.asList("8019%Barcelona", "15030%A Coru\u00f1a", "75056%Par\u00eds"),
				db.selectAllWithId());
	}
}
