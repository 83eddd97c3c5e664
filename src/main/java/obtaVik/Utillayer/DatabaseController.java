package obtaVik.Utillayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import obtaVik.model.*;

/**
 * The app's local database: one SQLite file behind a process-wide singleton, with the schema of
 * assets/schema.sql. Rows come back tab-separated with the ID first; every method is synchronized,
 * since the sync threads use the same instance as the screens.
 */
public class DatabaseController extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ObtaVik.db";
	private static final int DATABASE_VERSION = 1;
	private static DatabaseController instance;

	private final Context context;
	/** The company server's connection, set by CustPrice; getRData runs SQL on it. */
	public java.sql.Connection connection;

	private DatabaseController(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public static synchronized DatabaseController getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
			instance = new DatabaseController(app);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String statement : schema())
			db.execSQL(statement);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/** The statements of assets/schema.sql, one per ';'. */
	private ArrayList<String> schema() {
		ArrayList<String> statements = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("schema.sql"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith("--")) continue;
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			throw new IllegalStateException("schema.sql is missing from the assets", e);
		}
		for (String s : sb.toString().split(";"))
			if (s.trim().length() > 0) statements.add(s.trim());
		return statements;
	}

	// ---- query helpers ----

	/** The first column of the first row, or "" when there is none. */
	private synchronized String queryString(String sql, String... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	private int queryInt(String sql, String... args) {
		return Utility.tryParseInt(queryString(sql, args));
	}

	private float queryFloat(String sql, String... args) {
		return Utility.tryParseFloatf(queryString(sql, args));
	}

	/** Every row, its columns joined by tabs. */
	private synchronized ArrayList<String> queryRows(String sql, String... args) {
		ArrayList<String> rows = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (i > 0) row.append('\t');
					row.append(c.isNull(i) ? "" : c.getString(i));
				}
				rows.add(row.toString());
			}
		} finally {
			c.close();
		}
		return rows;
	}

	private synchronized void execute(String sql, Object... args) {
		getWritableDatabase().execSQL(sql, args);
	}

	// ---- A, B, C, D: infrastructure, settings, download, the unit's settings (issue 5) ----


	// ---- E, F, G, M, P: customers, accounts, paths, visits, images and locations (issue 6) ----


	// ---- H, I, J, K, L: bill types, bills, payments, currencies, materials (issue 7) ----


	// ---- N, O, Q: shelf share, stock count, reports (issue 8) ----

}
