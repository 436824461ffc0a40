/*
 * Database helper that passes its context and schema unchanged to the base helper and adds no
 * behavior of its own.
 */
package helpshift.kvstore;

import android.content.Context;

import database.BaseDbHelper;
import database.DbSchema;

public class KeyValueDbHelper extends BaseDbHelper {

    public KeyValueDbHelper(Context context, DbSchema schemaProvider) {
        super(context, schemaProvider);
    }
}
