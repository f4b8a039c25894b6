/*
 * Sets up the greenDAO schema for a single table. The constructor registers UserDataBeanDao so its
 * configuration lands in daoConfigMap, and each newSession hands that map to a fresh DaoSession.
 * The open helpers run createAllTables on a new database file. DevOpenHelper drops and recreates
 * the table whenever the stored schema version differs, so rows do not survive a version change.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the USER_DATA_BEAN database: creates its table and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this sends an existing database through onUpgrade on its next open, which with
     * DevOpenHelper empties the table.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        UserDataBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        UserDataBeanDao.dropTable(db, ifExists);
    }

    /** Opens the database with a DevOpenHelper (drops all tables on a schema change) and a new session. */
    public static DaoSession newDevSession(Context context, String name) {
        // Each call builds a new helper and session; getWritableDb creates the file if needed and
        // runs onCreate or onUpgrade first.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database so that both constructors share the Database-based path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Must run before any session is made, because DaoSession looks up UserDataBeanDao.class
        // in daoConfigMap.
        registerDaoClass(UserDataBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope makes repeated loads of the same key return the same cached object within
        // that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public abstract static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Plain CREATE TABLE: on a brand-new file the table cannot exist yet.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // IF EXISTS keeps the drop from failing when the table is absent; onCreate then leaves
            // an empty table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
