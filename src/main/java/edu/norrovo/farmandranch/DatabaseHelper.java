/*
 * Stores and reads a farm-and-ranch ledger in a single SQLite database, opened through one shared
 * helper instance that the screens obtain with getInstance. The History table holds each expense
 * or receipt row. Three one-column lookup tables hold the operation, tag and unit names. The first
 * time the helper is built, it seeds tags and units and records a flag in shared preferences so
 * the seeding is not repeated. Each public query or write opens the database itself and closes it
 * before returning, except getRecordsFor, which leaves it open.
 */
package edu.norrovo.farmandranch;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	/*****************
	 * 
	 * Database variables
	 * 
	 * ***************
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "RecordsDB";

	private static final String HISTORY_TABLE = "History";

	private static final String OPERATION_TABLE = "Operation";

	private static final String TAGS_TABLE = "Tags";
	
	private static final String UNITS_TABLE = "Units";
	
	/**
	 * This is a key in the app's shared preferences file, not a column; it marks that the default
	 * tags and units were written.
	 */
	private static final String DIDWRITETAGS = "didPopulateList";

	/**
	 * Column names shared by the CREATE statements, inserts and WHERE clauses; the History column
	 * order fixed in onCreate is what the numeric cursor indexes below depend on.
	 */
	private static final String KEY_DATE = "date";

	private static final String KEY_UNITS = "units";

	private static final String KEY_QUANTITY = "qnty";

	private static final String KEY_TOTAL = "total";

	private static final String KEY_TAG = "tag";

	private static final String KEY_OPERATION = "op";

	private static final String KEY_ISEXPENSE = "isExpense";

	private static final String KEY_NAME = "name";

	private static final String KEY_ITEM = "item";

	private static final String KEY_TIMESTAMP = "timestamp";

	/**
	 * Report type codes for getRecordsFor: expense rows only, receipt rows only, or both.
	 */
	public static final int REPORT_EXPENSE = 201;
	public static final int REPORT_RECEIPTS = 202;
	public static final int REPORT_BOTH = 203;
	/*************************
	 * Private variables
	 */
	private Context context = null;

	// TO create a single instance of the database helper
	private static DatabaseHelper helper = null;

	/**
	 * DatabaseHelper constructor make private to enforce singleton
	 * 
	 */
	private DatabaseHelper() {
		super(null, null, null, DATABASE_VERSION);
	}

	/**
	 * Database parameterized constructor
	 */
	private DatabaseHelper(Context con) {
		super(con, DATABASE_NAME, null, DATABASE_VERSION);

		// The context must be stored before initializeTagsAndUnits runs, because that method reads
		// shared preferences through it.
		this.context = con;
		initializeTagsAndUnits();
	}

	/**
	 * To enforce singleton pattern
	 */
	public static DatabaseHelper getInstance(Context con) {

		// The helper is built only on the first call, so it keeps the first caller's context;
		// later calls return the same object whatever context they pass.
		if (helper == null) {
			helper = new DatabaseHelper(con);
		}

		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column positions here are date 0, timestamp 1, units 2, qnty 3, total 4, tag 5,
		// isExpense 6, name 7, item 8, op 9, and every cursor read in this class uses those
		// indexes. History has no key or unique constraint, so rows are identified later by name
		// plus timestamp.
		String queryString = "Create table "
				+ HISTORY_TABLE
				+ "("
				+ KEY_DATE
				+ " TEXT,"
				+ KEY_TIMESTAMP
				+ " INTEGER,"
				+ KEY_UNITS
				+ " TEXT,"
				+ KEY_QUANTITY
				+ " REAL,"
				+ KEY_TOTAL
				+ " REAL,"
				+ KEY_TAG
				+ " TEXT,"
				+ KEY_ISEXPENSE
				+ " INTEGER,"
				+ KEY_NAME
				+ " TEXT," + KEY_ITEM + " TEXT," + KEY_OPERATION + " TEXT)";

		db.execSQL(queryString);

		// Each lookup table has one UNIQUE COLLATE NOCASE column, so names that differ only in
		// letter case count as duplicates; for example, "Feed purchased" blocks "feed purchased".
		// NOCASE also makes ORDER BY on these columns case-insensitive.
		queryString = "Create table if not exists " + OPERATION_TABLE + "(" + KEY_OPERATION
				+ " TEXT UNIQUE COLLATE NOCASE)";

		db.execSQL(queryString);

		queryString = "Create table if not exists " + TAGS_TABLE + "(" + KEY_TAG
				+ " TEXT UNIQUE COLLATE NOCASE)";

		db.execSQL(queryString);
		
		queryString = "Create table if not exists " + UNITS_TABLE + "(" + KEY_UNITS
				+ " TEXT UNIQUE COLLATE NOCASE)";

		db.execSQL(queryString);

	}

	public void initializeTagsAndUnits() {
		// The seeding flag lives in the same preferences file the main menu uses, under the
		// DIDWRITETAGS key; it defaults to false on a fresh install.
		SharedPreferences settings = context.getSharedPreferences(
				MainMenuActivity.PREFS_NAME, Context.MODE_PRIVATE);
		boolean didAdd = settings.getBoolean(DIDWRITETAGS, false);
		if (false == didAdd) {
			System.out.println("ADDINIG TAGS AND UNITS");
			// Opening the writable database runs onCreate on first use, so the Units and Tags
			// tables exist before the inserts below.
			SQLiteDatabase db = this.getWritableDatabase();
			// Units values
			ContentValues values = new ContentValues();
			// Plain insert reports a failure as a -1 return rather than an exception, so if a unit
			// or tag is already present, its row is skipped and the run continues.
			values.put(KEY_UNITS, "Bushels");

			// Insert into DB
			db.insert(UNITS_TABLE, null, values);
			
			// The same ContentValues object is reused, so it is cleared before each row to leave
			// exactly one column value.
			values.clear();
			values.put(KEY_UNITS, "Head");
			
			db.insert(UNITS_TABLE, null, values);

			// tags values
			values.clear();
			values.put(KEY_TAG, "Operator's Expense");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Breeding/Vet fees, medicine");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Chemicals, Herbicides, Insecticides");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Feed purchased");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Fertilizer, Lime");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Freight, Trucking, Pickup");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Gasoline, Fuel, Oil");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Insurance");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Interest");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Labor Hired and employee benefits");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Machine Hire, Conservation expense");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Rent of Farm, Pasture, Storage, Warehousing");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG,
					"Repairs,Machinery,Maintenance,Improvements");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Seeds, Plants");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Supplies Purchased");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Taxes");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Utilities");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Other Farm Expenses");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG, "Personal Auto, Pickup Expense");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(KEY_TAG,
					"Feeder, Livestock, Other items bought for resale");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			values.clear();
			values.put(
					KEY_TAG,
					"Capital Purchases, Mach., Equip, Bldgs., Impr., Breefing Livestock");

			// Insert into DB
			db.insert(TAGS_TABLE, null, values);

			// Close the db
			db.close();

			// Write that records are written
			SharedPreferences.Editor editor = settings.edit();
			// The flag is set only after all inserts and the close. If the process stops earlier,
			// seeding runs again on the next start, and the UNIQUE constraints keep the rows from
			// doubling.
			editor.putBoolean(DIDWRITETAGS, true);

			// save the flag
			editor.commit();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only History is dropped, so raising DATABASE_VERSION erases every recorded expense and
		// receipt. The lookup tables survive because onCreate creates them with "if not exists".
		String dropQuery = "Drop table if exists " + HISTORY_TABLE;

		db.execSQL(dropQuery);
		onCreate(db);
	}

	/*
	 * ***** History Table Queries *******
	 */

	public void addRecord(Record history) {
		// Adds one History row from the record's fields, storing the expense flag as 1 or 0.
		// insert returns the new row id, or -1 on failure, and that value is only printed.
		System.out.println("HISTORY ADD: " + history);
		/*
		 * Add a record to History table
		 */

		// Get writable Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Create values
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, history.getName());
		values.put(KEY_TIMESTAMP, history.getTimeStamp());
		values.put(KEY_TOTAL, history.getTotal());
		values.put(KEY_DATE, history.getDate());
		values.put(KEY_ISEXPENSE, history.isExpense() ? 1 : 0);
		values.put(KEY_OPERATION, history.getOperation());
		values.put(KEY_QUANTITY, history.getQuantity());
		values.put(KEY_TAG, history.getTag());
		values.put(KEY_UNITS, history.getUnits());
		values.put(KEY_ITEM, history.getItem());

		// Insert into DB
		long num = db.insert(HISTORY_TABLE, null, values);
		System.out.println("ROW INSERTED? " + num);

		// Close the db
		db.close();

	}

	/**
	 * Finds the row by the old record's name and timestamp and overwrites it with the new record's
	 * values. The expense flag is taken from oldRec, so an edit never moves a row between the
	 * expense and receipt lists. For example, old ("Hay", 1000) updated to new ("Hay", 2000) sets
	 * timestamp 2000 on every row that matched "Hay" at 1000.
	 */
	public void updateRecord(Record oldRec, Record newRec) {
		System.out.println("HISTORY UPDATE : " + newRec);
		/*
		 * Update a record in History table
		 */

		// Get writable Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Create values
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, newRec.getName());
		values.put(KEY_TIMESTAMP, newRec.getTimeStamp());
		values.put(KEY_TOTAL, newRec.getTotal());
		values.put(KEY_DATE, newRec.getDate());
		values.put(KEY_ISEXPENSE, oldRec.isExpense() ? 1 : 0);
		values.put(KEY_OPERATION, newRec.getOperation());
		values.put(KEY_QUANTITY, newRec.getQuantity());
		values.put(KEY_TAG, newRec.getTag());
		values.put(KEY_UNITS, newRec.getUnits());
		values.put(KEY_ITEM, newRec.getItem());

		// Update the DB
		int num = db.update(HISTORY_TABLE, values, KEY_NAME + "=? AND "
				+ KEY_TIMESTAMP + "=" + oldRec.getTimeStamp(),
				new String[] { String.valueOf(oldRec.getName()) });
		System.out.println("ROW INSERTED? " + num);

		// Close the db
		db.close();

	}

	/**
	 * Remove record details from History table
	 */
	public void removeRecord(Record history) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Deletes every History row with this name and timestamp; if no row matches, nothing
		// changes.
		db.delete(HISTORY_TABLE, KEY_NAME + " = ? AND " + KEY_TIMESTAMP
				+ " = " + history.getTimeStamp(),
				new String[] { String.valueOf(history.getName()) });
		db.close();
	}

	/**
	 * Get all records for a list display
	 * 
	 * @return List of records
	 */
	public ArrayList<Record> getAllRecords(boolean isExpense, String operation) {

		// Returns the rows for one operation and one side of the ledger, newest timestamp first;
		// the list is empty if nothing matches.
		ArrayList<Record> records = new ArrayList<Record>();

		// Get the records
		String queryString = "Select * from " + HISTORY_TABLE + " WHERE "
				+ KEY_OPERATION + " = ? AND "
				+ KEY_ISEXPENSE + " = " + (isExpense ? 1 : 0) + " ORDER BY "
				+ KEY_TIMESTAMP + " DESC";

		System.out.println("QUERY STRING : " + queryString);

		// Get writable Database
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(queryString,
				new String[] { String.valueOf(operation) });

		boolean isNotEmpty = cursor.moveToFirst();
		if (isNotEmpty) {
			System.out.println("not empty");
			do {
				Record r = new Record();
				// Numeric indexes follow the History column order from onCreate, so a change to
				// that order has to be mirrored here and in getRecordsFor.
				r.setName(cursor.getString(7));
				r.setTimeStamp(cursor.getLong(1));
				r.setTotal(cursor.getFloat(4));
				r.setDate(cursor.getString(0));
				r.setExpense(cursor.getInt(6) == 1);
				r.setOperation(cursor.getString(9));
				r.setQuantity(cursor.getFloat(3));
				r.setTag(cursor.getString(5));
				r.setUnits(cursor.getString(2));
				r.setItem(cursor.getString(8));
				records.add(r);
			} while (cursor.moveToNext());

		}

		cursor.close();
		db.close();
		return records;
	}

	public List<String> getAllTags() {

		// Reads the single column of the Tags table into a list in case-insensitive alphabetical
		// order.
		List<String> records = new ArrayList<String>();

		// Get the records
		String queryString = "Select * from " + TAGS_TABLE + " ORDER BY "
				+ KEY_TAG;

		// Get writable Database
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(queryString, null);

		boolean isNotEmpty = cursor.moveToFirst();
		if (isNotEmpty) {
			do {
				String temp = cursor.getString(0);
				records.add(temp);
			} while (cursor.moveToNext());

		}

		cursor.close();
		db.close();
		return records;
	}
	
public List<String> getAllUnits() {
		
		// Same pattern as getAllTags, applied to the Units table.
		List<String> records = new ArrayList<String>();

		// Get the records
		String queryString = "Select * from " + UNITS_TABLE + " ORDER BY "
				+ KEY_UNITS;

		// Get writable Database
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(queryString, null);

		boolean isNotEmpty = cursor.moveToFirst();
		if (isNotEmpty) {
			do {
				String temp = cursor.getString(0);
				records.add(temp);
			} while (cursor.moveToNext());

		}

		cursor.close();
		db.close();
		return records;
	}

	public List<String> getAllOperations() {

		// Same pattern as getAllTags, applied to the Operation table; the main menu appends its
		// own "add new" entry after these names.
		List<String> records = new ArrayList<String>();

		// Get the records
		String queryString = "Select * from " + OPERATION_TABLE + " ORDER BY "
				+ KEY_OPERATION;

		// Get writable Database
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(queryString, null);

		boolean isNotEmpty = cursor.moveToFirst();
		if (isNotEmpty) {
			do {
				String temp = cursor.getString(0);
				records.add(temp);
			} while (cursor.moveToNext());

		}

		cursor.close();
		db.close();
		return records;
	}

	/**
	 * insertOrThrow raises SQLiteConstraintException when the name already exists in any letter
	 * case, and this method turns that into a false return. A true return means a new row was
	 * stored.
	 */
	public boolean addATag(String newTag) {
		// Get writable Database
		SQLiteDatabase db = this.getWritableDatabase();
		boolean successful = true;

		// Create values
		ContentValues values = new ContentValues();
		values.put(KEY_TAG, newTag);

		// Insert into DB
		try {
			db.insertOrThrow(TAGS_TABLE, null, values);
		} catch (SQLiteConstraintException e) {
			successful = false;
		}

		// Close the db
		db.close();

		return successful;
	}

	/**
	 * Same as addATag for operation names; the main menu shows a "name exists" prompt when this
	 * returns false.
	 */
	public boolean addAnOp(String newOp) {

		boolean successful = true;
		SQLiteDatabase db = this.getWritableDatabase();

		// Create values
		ContentValues values = new ContentValues();
		values.put(KEY_OPERATION, newOp);

		// Insert into DB
		try {
			db.insertOrThrow(OPERATION_TABLE, null, values);
		} catch (SQLiteConstraintException e) {
			successful = false;
		}

		// Close the db
		db.close();

		return successful;
	}

	/**
	 * Same as addATag for unit names.
	 */
	public boolean addAUnit(String newUnit) {
		boolean successful = true;
		SQLiteDatabase db = this.getWritableDatabase();

		// Create values
		ContentValues values = new ContentValues();
		values.put(KEY_UNITS, newUnit);

		// Insert into DB
		try {
			db.insertOrThrow(UNITS_TABLE, null, values);
		} catch (SQLiteConstraintException e) {
			successful = false;
		}

		// Close the db
		db.close();

		return successful;
	}

	/**
	 * Builds a report list for one operation. A start timestamp of -1 means no date bounds.
	 * Otherwise both bounds are inclusive, so start 100 and end 200 keep timestamps 100 through
	 * 200.
	 */
	public List<Record> getRecordsFor(long startTimeStamp, long endTimeStamp,
			String operationName, int typeOfReport) {
		String query;
		List<Record> records = new ArrayList<Record>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		// For REPORT_EXPENSE or REPORT_BOTH, expense rows are added first, ordered by tag and then
		// by timestamp, newest first.
		if ((typeOfReport == REPORT_EXPENSE) || (typeOfReport == REPORT_BOTH)) {
			if (-1 == startTimeStamp) {
				query = "SELECT * FROM " + HISTORY_TABLE + " WHERE "
						+ KEY_OPERATION + "=? " + "AND "
						+ KEY_ISEXPENSE + " = 1 ORDER BY " + KEY_TAG + ","
						+ KEY_TIMESTAMP + " DESC";
			} else {
				query = "SELECT * FROM " + HISTORY_TABLE + " WHERE "
						+ KEY_OPERATION + "=? AND "
						+ KEY_TIMESTAMP + " >= " + startTimeStamp + " AND "
						+ KEY_TIMESTAMP + " <= " + endTimeStamp + " AND "
						+ KEY_ISEXPENSE + " = 1 ORDER BY " + KEY_TAG + ","
						+ KEY_TIMESTAMP + " DESC";
			}

			cursor = db.rawQuery(query,
					new String[] { String.valueOf(operationName) });

			boolean isNotEmpty = cursor.moveToFirst();
			if (isNotEmpty) {
				System.out.println("not empty1");
				do {
					Record r = new Record();
					r.setName(cursor.getString(7));
					r.setTimeStamp(cursor.getLong(1));
					r.setTotal(cursor.getFloat(4));
					r.setDate(cursor.getString(0));
					r.setExpense(cursor.getInt(6) == 1);
					r.setOperation(cursor.getString(9));
					r.setQuantity(cursor.getFloat(3));
					r.setTag(cursor.getString(5));
					r.setUnits(cursor.getString(2));
					r.setItem(cursor.getString(8));
					records.add(r);
				} while (cursor.moveToNext());

			}
			cursor.close();
		}
		// For REPORT_RECEIPTS or REPORT_BOTH, receipt rows are appended after any expense rows.
		// With REPORT_BOTH the result is two blocks, each sorted on its own rather than merged.
		if ((typeOfReport == REPORT_RECEIPTS) || (typeOfReport == REPORT_BOTH)) {
			if (-1 == startTimeStamp) {
				query = "SELECT * FROM " + HISTORY_TABLE + " WHERE "
						+ KEY_OPERATION + "=? "
						+ "AND " + KEY_ISEXPENSE + " = 0 ORDER BY " + KEY_TAG
						+ "," + KEY_TIMESTAMP + " DESC";
			} else {
				query = "SELECT * FROM " + HISTORY_TABLE + " WHERE "
						+ KEY_OPERATION + "=? AND "
						+ KEY_TIMESTAMP + " >= " + startTimeStamp + " AND "
						+ KEY_TIMESTAMP + " <= " + endTimeStamp + " AND "
						+ KEY_ISEXPENSE + " = 0 ORDER BY " + KEY_TAG + ","
						+ KEY_TIMESTAMP + " DESC";
			}
			System.out.println(query);
			cursor = db.rawQuery(query,
					new String[] { String.valueOf(operationName) });

			boolean isNotEmpty = cursor.moveToFirst();
			if (isNotEmpty) {
				System.out.println("not empty");
				do {
					Record r = new Record();
					r.setName(cursor.getString(7));
					r.setTimeStamp(cursor.getLong(1));
					r.setTotal(cursor.getFloat(4));
					r.setDate(cursor.getString(0));
					r.setExpense(cursor.getInt(6) == 1);
					r.setOperation(cursor.getString(9));
					r.setQuantity(cursor.getFloat(3));
					r.setTag(cursor.getString(5));
					r.setUnits(cursor.getString(2));
					r.setItem(cursor.getString(8));
					records.add(r);
				} while (cursor.moveToNext());

			}
			cursor.close();

		}
		// Any typeOfReport other than the three REPORT_ codes skips both blocks and returns an
		// empty list.
		return records;
	}

}
