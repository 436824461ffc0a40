/*
 * Declares the Room database contract: three abstract getters, each returning the data-access
 * object for one area of stored data.
 */
package abbi.io.abbisdk.db;

import abbi.io.abbisdk.WMTranslationDao;
import abbi.io.abbisdk.RecordStore;
import abbi.io.abbisdk.WMUserDataDao;

import androidx.room.RoomDatabase;

public abstract class WMDatabase extends RoomDatabase {
    public abstract RecordStore promotionDao();
    public abstract WMUserDataDao wmUserDataDao();
    public abstract WMTranslationDao wmTranslationDao();
}
