/*
 * Creates the ORMLite tables for Video and PendingDownload and hands out their DAOs; a version
 * change drops both tables and builds them again empty.
 */
package ua.lansaro.selfdefense.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import ua.lansaro.selfdefense.model.PendingDownload;
import ua.lansaro.selfdefense.model.Video;

/**
 * Opens the database of the videos and of the pending downloads.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "selfdefense.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which wipes every stored video and
     * pending download.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Video.class);
            TableUtils.createTable(connectionSource, PendingDownload.class);
        } catch (SQLException e) {
            // A failed creation is rethrown unchecked, since this override cannot throw
            // SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a missing table does not stop the upgrade.
            TableUtils.dropTable(connectionSource, Video.class, true);
            TableUtils.dropTable(connectionSource, PendingDownload.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * Unchecked, as DBManager calls it outside its try blocks.
     */
    public Dao<Video, Integer> getVideoDao() {
        try {
            return getDao(Video.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike getVideoDao, this leaves SQLException for the caller to handle.
     */
    public Dao<PendingDownload, Integer> getDownloadsDao() throws SQLException {
        return getDao(PendingDownload.class);
    }
}
