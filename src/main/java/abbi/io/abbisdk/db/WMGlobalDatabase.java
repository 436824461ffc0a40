/*
 * Declares a Room database whose only data access goes through wmDao.
 */
package abbi.io.abbisdk.db;

import abbi.io.abbisdk.WMDao;

import androidx.room.RoomDatabase;

public abstract class WMGlobalDatabase extends RoomDatabase {
    public abstract WMDao wmDao();
}
