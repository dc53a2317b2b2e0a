package com.sytenex.eltiempo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved cities (id and name) in SQLite, read back in the order they were added.
 */
public class CiudadesDataHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ciudades.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "ciudades";

	public CiudadesDataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// orden is AUTOINCREMENT, so its values are never reused and sorting by it gives the order
		// in which cities were added.
		db.execSQL("CREATE TABLE " + TABLE_NAME
				+ " (orden INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, nombre TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and every saved city with it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public void insert(String id, String nombre) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("nombre", nombre);
		// Nothing checks for duplicates: the same id can be saved twice, and deleteCiudad then
		// removes all of its rows.
		getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	public void deleteCiudad(String id) {
		getWritableDatabase().delete(TABLE_NAME, "id = ?", new String[] { id });
	}

	/**
	 * Tells whether the city with this id is saved.
	 */
	public boolean checkIdCiudad(String id) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NAME, "id = ?",
				new String[] { id }) > 0;
	}

	/**
	 * Names of the saved cities.
	 */
	public List<String> selectAll() {
		return select("nombre");
	}

	/**
	 * Ids of the saved cities.
	 */
	public List<String> selectAllId() {
		return select("id");
	}

	/**
	 * Saved cities as "id%nombre" rows.
	 */
	public List<String> selectAllWithId() {
		return select("id", "nombre");
	}

	/**
	 * The given columns of every saved city, in the order they were added, joined by "%".
	 */
	private List<String> select(String... columnas) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query(TABLE_NAME, columnas, null, null, null, null,
				"orden");
		while (cursor.moveToNext()) {
			String fila = cursor.getString(0);
			for (int i = 1; i < columnas.length; i++) {
				// A null column appends the text "null". A name containing "%" makes the row
				// ambiguous to split.
				fila += "%" + cursor.getString(i);
			}
			list.add(fila);
		}
		cursor.close();
		return list;
	}
}
