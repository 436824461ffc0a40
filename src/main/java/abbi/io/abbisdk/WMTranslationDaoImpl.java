package abbi.io.abbisdk;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * DAO for the WMTranslation table; it has no queries (see WMTranslationDao).
 */
public final class WMTranslationDaoImpl implements WMTranslationDao {
    public WMTranslationDaoImpl(RoomDatabase db) {
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
