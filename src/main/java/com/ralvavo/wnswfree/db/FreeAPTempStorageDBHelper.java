package com.ralvavo.wnswfree.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.model.AccessPoint;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

/**
 stores the open APs seen, with the user's last known location, name, capabilities, strength and time stamp.
 an AP already stored gets a new time stamp; its data is replaced by the current one when the signal is stronger or its location is unknown.
 the dB will be dropped on each version update!!
 */

public class FreeAPTempStorageDBHelper extends OrmLiteSqliteOpenHelper {

	@Inject WNSW wnsw;

	private static final String DB_NAME = "FreeAPTempStorage.db";
	static final String TABLE_NAME = "FreeAPTempStorage";
	private static final int DB_VERSION = 35;
	private Dao<FreeAPTempStorageObject, Integer> simpleDao = null;
	/**
	 * Counts open getHelper users, so only the last close() releases the database.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	private static FreeAPTempStorageDBHelper helper;

	public FreeAPTempStorageDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		((WNSW) context.getApplicationContext()).getAppComponent().inject(this);
	}

	/**
	 * Synchronized so concurrent first calls build only one helper. Every call must be paired with
	 * one close().
	 */
	public static synchronized FreeAPTempStorageDBHelper getHelper(Context c){

		if(helper == null)
			helper = new FreeAPTempStorageDBHelper(c);

		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, FreeAPTempStorageObject.class);
		} catch (SQLException e) {
			wnsw.logException(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldV, int newV) {
		try {
			// The true flag ignores errors when the table is absent. Any version change wipes
			// every stored AP.
			TableUtils.dropTable(connectionSource, FreeAPTempStorageObject.class, true);
			onCreate(sqLiteDatabase, connectionSource);
		} catch (SQLException e) {
			wnsw.logException(e);
			throw new RuntimeException(e);
		}
	}

	public Dao<FreeAPTempStorageObject, Integer> getSimpleDataDao() throws SQLException {
		if (simpleDao == null) {
			simpleDao = getDao(FreeAPTempStorageObject.class);
		}
		return simpleDao;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void updateAPs(Context context, List<AccessPoint> accessPoints){

		//check location
		double locLong = Double.longBitsToDouble(context.getSharedPreferences("wnsw_user_prefs", Context.MODE_PRIVATE).getLong(context.getString(R.string.last_known_long), 0));
		// Coordinates are saved as the raw long bits of a double, and a missing key reads as 0
		// bits, which is 0.0.
		double locLat = Double.longBitsToDouble(context.getSharedPreferences("wnsw_user_prefs", Context.MODE_PRIVATE).getLong(context.getString(R.string.last_known_lat), 0));

		// 0.0 means no saved location, so both coordinates must be nonzero. A real coordinate of
		// exactly 0 is treated as unknown too.
		if(locLong != 0 && locLat != 0) {
			try {

				simpleDao = getSimpleDataDao();
				for (AccessPoint ap : accessPoints) {

					// Only open APs with a non-empty BSSID are stored.
					if(!ap.isSecure() && ap.bssid.length() > 0) {

						//get all AP's with same BSSID from database
						Map<String, Object> parameters = new HashMap<>();
						parameters.put("BSSID", ap.bssid);

						boolean simpleDataFound = false;
						// Every stored row with this BSSID gets its time refreshed and is written
						// back, even when its data is kept.
						for(FreeAPTempStorageObject so : simpleDao.queryForFieldValuesArgs(parameters)) {

							//just put the last updated time as now
							so.DATE = new Date();
							so.setTIME(new Date().getTime());

							//update object
							if(ap.getStrength() > so.STRENGTH || so.getLAT() == 0 || so.getLONG() == 0) {
								so.setSSID(ap.ssid);
								so.setIS_SYNCED_WITH_AWS(false);
								so.setSTRENGTH(ap.getStrength());

								//put the long and lat of the user to the simple data
								so.setLONG(locLong);
								so.setLAT(locLat);
								//put the capabilities to the simple data
								so.CAPABILITIES = ap.capabilities;
							}
							getSimpleDataDao().update(so);
							simpleDataFound = true;
						}

						// A new row takes the saved user location.
						if(!simpleDataFound){
							FreeAPTempStorageObject s = new FreeAPTempStorageObject(ap);
							s.setLONG(locLong);
							s.setLAT(locLat);
							simpleDao.create(s);
						}
					}
                }

			} catch (SQLiteCantOpenDatabaseException | SQLException e) {
				// The first failure is logged and the rest of the list is skipped.
				wnsw.logException(e);
			}
		}
	}

	@Override
	public void close() {
		if (usageCounter.decrementAndGet() == 0) {
			super.close();
			// Drops the cached DAO and the shared helper: a closed helper's connection stays closed,
			// so the next getHelper opens the database again.
			simpleDao = null;
			helper = null;
		}
	}
}
