/*
 * Hands out sequential integer ids per name, persisted in the work database's preference table.
 * Each call reads the stored value and writes its successor inside one outer database transaction.
 * The read and the write are therefore committed together or not at all.
 */
package app.core;

import androidx.work.impl.WorkDatabase;

public final class IdSequencer {
    public final WorkDatabase database;

    public IdSequencer(
        WorkDatabase workDatabase
    ) {
        super();
        this.database = workDatabase;
    }

    /**
     * Returns the id stored under {@code name} (0 if none) and stores the following one,
     * wrapping to 0 after {@link Integer#MAX_VALUE}.
     */
    public final int nextId(String name) {
        WorkDatabase workDatabase = this.database;
        workDatabase.beginTransaction();
        int nextId;
        try {
            Long storedId = workDatabase.preferenceDao().getLongValue(name);
            // With no stored value the first id handed out is 0, and 1 is saved; a stored 41
            // returns 41 and saves 42.
            nextId = storedId != null ? storedId.intValue() : 0;
            int newId = nextId != Integer.MAX_VALUE ? nextId + 1 : 0;
            WorkSpecDao wd = workDatabase.preferenceDao();
            PreferenceEntry prefEntry = new PreferenceEntry(name, newId);
            DatabaseConnection du = wd.database;
            du.assertNotSuspendingTransaction();
            // This inner transaction nests inside the outer one begun above, so the insert becomes
            // durable only when the outer transaction is marked successful and ended.
            du.beginTransaction();
            try {
                wd.insertAdapter.insert(prefEntry);
                du.setTransactionSuccessful();
            }
            finally {
                du.endTransaction();
            }
            workDatabase.setTransactionSuccessful();
        }
        finally {
            workDatabase.endTransaction();
        }

        return nextId;
    }
}
