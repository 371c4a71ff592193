package com.eldatix.currencyratespro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Version 5: when the installed file has an older version, prepareDatabase copies the bundled
 * asset over it before any helper opens it.
 */
public class LookupDatabaseHelper extends SQLiteOpenHelper {
	private static String dbFileName="arabiccurrencyconverter.sqlite";//database name for SQLite
	private static final int dbVersion = 5;

	/**
	 * dbDirectory is joined straight to the file name, so it must end with a path separator. It is
	 * static, so the last constructed helper sets it.
	 */
	private static String dbDirectory;
	private final Context context;
	private SQLiteDatabase database;

	public LookupDatabaseHelper(Context context) {

		super(context, dbFileName, null, dbVersion);
		this.context = context;
		dbDirectory= CurrencyUtils.getDatabaseDirectory(context);

	}
	private boolean databaseExists() {
		return (new File(dbDirectory + dbFileName)).exists();
	}

	// Reads the installed file's version without the helper, so no upgrade runs on an open file.
	private int installedVersion() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbDirectory + dbFileName, null, SQLiteDatabase.OPEN_READONLY);
		int version = db.getVersion();
		db.close();
		return version;
	}

	private void copyFromAssets() throws IOException {
		File file=new File( dbDirectory );
		file.mkdirs();

		String dbFullFileName = dbDirectory + dbFileName;
		try (InputStream inputStream = context.getAssets().open("databases/" + dbFileName);
			 OutputStream out =new FileOutputStream(dbFullFileName)) {

			byte[] buffer = new byte[1024];
			int length;
			// The asset is copied in 1 KB chunks until read returns 0 or less.
			while ((length = inputStream.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		}
	}

	//Copies the bundled database from assets if it does not exist yet or is of an older version
	public void prepareDatabase() {
		// The copy only happens when the file is missing or older than dbVersion, so a current
		// database is never overwritten here.
		if (!databaseExists() || installedVersion() < dbVersion) {
			try {
				// Below API 28, the helper opens the database once before the asset is copied.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
					getReadableDatabase();
				}
				copyFromAssets();
			} catch (IOException e) {
				// A failed copy becomes an unchecked Error, which callers do not catch.
				throw new Error("Error copying database");
			}
		}
	}
	@Override
	public synchronized void close() {
		if (database != null)
			database.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Copy new pre-populated SQLite DB from assets to your location
		try {
			copyFromAssets();
			Log.d("LookupDatabaseHelper_ma", "onUpgrade: done copying" );
		} catch (IOException e) {
			Log.e("LookupDatabaseHelper_ma", "onUpgrade: " + e.getMessage());
		}
	}
}
