/*
 * Keeps cache entries in a single SQLite table, where each row pairs an identifier with either a
 * data blob or a file path. setContext must run before init, which opens the database and compiles
 * the two insert statements that storeData and storeFileIdentifier reuse for every write. isExist,
 * getDataFromDB and deleteData query or delete rows by identifier. Once close has run, each of
 * these read and write methods returns early with its closed-store result instead of touching the
 * database.
 */
package ptv.lib.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import ptv.lib.exceptions.CacheException;
import ptv.lib.interfaces.ISQLStore;
import ptv.lib.utils.StringUtil;

/**
 * This class provides functionality to store and retrieve data from SQL.
 * 
 */
public class SQLStoreImpl implements ISQLStore {

	private static final String DATABASE_NAME = "DATABASE_PRIMIERSHIP";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "TABLE_PRIMIERSHIP";

	/**
	 * Each insert fills only one of Data and Filepath; the other column keeps its NULL default,
	 * which getDataFromDB uses to tell the two kinds of row apart.
	 */
	private static final String INSERT_DATA = "insert into " + TABLE_NAME + "(Identifier,data) values (?,?)";
	private static final String INSERT_PATH = "insert into " + TABLE_NAME + "(Identifier,Filepath) values (?,?)";

	private SQLiteDatabase database = null;
	private SQLiteStatement insertStmt_data;
	private SQLiteStatement insertStmt_path;
	/** Application context **/
	private static Context mContext = null;
	/**
	 * Set by close and checked first by each read and write method, so calls made after closing
	 * never reach the closed database.
	 */
	private boolean mDBClosed = false;
	/** openHelper instance variable declared for closing db **/
	private OpenHelper openHelper;

	@Override
	public void init() throws Exception {
		// Reads the static context, so setContext must already have been called; the statements
		// compiled below belong to this database and are reused across calls.
		openHelper = new OpenHelper(mContext);
		database = openHelper.getWritableDatabase();
		insertStmt_data = database.compileStatement(INSERT_DATA);
		insertStmt_path = database.compileStatement(INSERT_PATH);
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// The table has no key or unique constraint, so storing the same identifier twice
				// adds a second row rather than replacing the first.
				db.execSQL("CREATE TABLE " + TABLE_NAME + "(Identifier TEXT, Data BLOB DEFAULT NULL,"
						+ " Filepath TEXT DEFAULT NULL" + ")");
			} catch (SQLiteException e) {

			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change discards all cached rows and recreates the empty table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public boolean isExist(String identifier) {
		boolean bRet = false;
		if (mDBClosed)
			return bRet;
		if (identifier != null && identifier != "") {
			Cursor cursor = database.query(TABLE_NAME, new String[] { "Identifier" }, "Identifier = ?",
					new String[] { identifier }, null, null, null);
			// A row exists exactly when the cursor has a first row.
			if (cursor.moveToFirst()) {
				bRet = true;
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return bRet;
	}

	@Override
	public int storeData(String identifier, Object data) throws CacheException {
		// Return codes: STORE_ERROR once the store is closed, STORE_OK otherwise, including when an
		// empty identifier means nothing was written.
		if (mDBClosed)
			return CacheConstants.STORE_ERROR;
		byte[] byte_data;
		System.out.println("store data identifier= " + identifier + "data :" + data.toString());

		try {
			if (identifier != null && identifier != "") {
				// byte arrays are stored as they are, other objects are serialized
				if(data instanceof byte[]){
					byte_data = (byte[]) data;
				}
				else{
					// Serialized objects come back from getDataFromDB as this raw byte array, not
					// as the original object.
					byte_data = convertobjtobyte(data);
				}
				insertStmt_data.bindString(1, identifier);
				insertStmt_data.bindBlob(2, byte_data);
				insertStmt_data.executeInsert();
			}
		} catch (Exception e) {
			// Any failure, including a serialization error for an object that is not serializable,
			// becomes a CacheException carrying STORE_ERROR.
			throw new CacheException(CacheConstants.CACHE_MODE_PERM, e, CacheConstants.STORE_ERROR);
		}
		return CacheConstants.STORE_OK;
	}

	/**
	 * To convert the object to byte array.
	 * 
	 * @param obj
	 * 					: Object to be converted
	 * @return byte array
	 * @throws IOException
	 */
	private byte[] convertobjtobyte(Object obj) throws IOException {
		byte[] byte_data = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		oos.flush();
		oos.close();
		bos.close();
		// The bytes are taken after flush and close so that everything the object stream buffered
		// is included.
		byte_data = bos.toByteArray();
		return byte_data;
	}

	@Override
	public int storeFileIdentifier(String identifier, String filePath) throws CacheException {
		if (mDBClosed)
			return CacheConstants.STORE_ERROR;
		if (!StringUtil.isEmpty(identifier)) {
			try {
				insertStmt_path.bindString(1, identifier);
				insertStmt_path.bindString(2, filePath);
				insertStmt_path.executeInsert();
			} catch (Exception e) {
				throw new CacheException(CacheConstants.CACHE_MODE_PERM, e);
			}
		}
		return 0;
	}

	@Override
	public Object getDataFromDB(String identifier) throws Exception {
		Object obj = null;

		if (mDBClosed)
			return obj;
		if (identifier != null && identifier != "") {
			try {
				Cursor cursor = database.query(TABLE_NAME, new String[] { "Data", "Filepath" }, "Identifier = ?",
						new String[] { identifier }, null, null, null);
				// Only the first row the query returns is read, so when an identifier was stored
				// more than once the other rows are not seen.
				if (cursor.moveToFirst()) {
					// first check if BLOB object is there
					byte[] temp_barray = cursor.getBlob(0);
					// A non-null blob wins, so a row written by storeData yields a byte array;
					// otherwise the row came from storeFileIdentifier and its path string is
					// returned.
					if (temp_barray != null) {
						obj = temp_barray;
					} else {
						obj = cursor.getString(1);
					}
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				throw new CacheException(CacheConstants.CACHE_MODE_PERM, e);
			}
		}
		return obj;
	}

	/**
	 * sets the context variable
	 * 
	 * @param context
	 *            cntx of application
	 */
	public static void setContext(Context context) {
		// Only the first context is kept and later calls are ignored, so every instance opens the
		// database with that same context.
		if (mContext == null) {
			mContext = context;
		}
	}

	@Override
	public int deleteData(String identifier) throws CacheException {
		int bRet = -1;
		if (mDBClosed)
			return 13;
		if (identifier != null && identifier != "") {
			try {
				// Returns how many rows were removed, so every duplicate of the identifier goes at
				// once; a null identifier leaves the -1.
				bRet = database.delete(TABLE_NAME, "Identifier=?", new String[] { identifier });
			} catch (Exception e) {
				throw new CacheException(CacheConstants.CACHE_MODE_PERM, e);
			}
		}
		return bRet;
	}

	/** Function to close the database */
	@Override
	public synchronized void close() {
		mDBClosed = true;
		openHelper.close();
	}
}
