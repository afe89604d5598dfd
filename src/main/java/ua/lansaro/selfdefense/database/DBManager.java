/*
 * Wraps the ORMLite DAOs of a single DBHelper behind a process-wide singleton that stores,
 * queries, updates and deletes Video and PendingDownload rows. init must run before getInstance,
 * which otherwise throws IllegalStateException. Each data method catches SQLException, prints it
 * and carries on, so writes fail silently and reads return null instead of throwing.
 */
package ua.lansaro.selfdefense.database;

import android.content.Context;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

import ua.lansaro.selfdefense.model.PendingDownload;
import ua.lansaro.selfdefense.model.Video;

public class DBManager {

    private static DBManager sInstance;
    /**
     * Static and assigned by the constructor, so it exists only after the first init call.
     */
    private static DBHelper sHelper;

    private DBManager(Context ctx) {
        sHelper = new DBHelper(ctx);
    }

    /**
     * Synchronized so concurrent first calls create only one instance. Later calls do nothing, and
     * the context they pass is ignored.
     */
    public synchronized static void init(Context ctx) {
        if(sInstance == null) {
            sInstance = new DBManager(ctx);
        }
    }

    public static DBManager getInstance() {
        if(sInstance == null) {
            throw new IllegalStateException("Initialisation error. Call init() method first!");
        }
        return sInstance;
    }

    private DBHelper getHelper() {
        return sHelper;
    }

    public void addVideo(Video video) {
        try {
            getHelper().getVideoDao().createOrUpdate(video);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * All saves share one try block, so an SQLException on one video stops the loop. Videos saved
     * before it stay saved, since no transaction is opened here.
     */
    public void addAll(List<Video> videos) {
        try {
            for (Video video : videos) {
                getHelper().getVideoDao().createOrUpdate(video);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pattern for pending downloads: each one is inserted or updated by its id, and
     * the first failure ends the loop.
     */
    public void addAllDownloads(List<PendingDownload> downloads) {
        try {
            for (PendingDownload dwn : downloads) {
                getHelper().getDownloadsDao().createOrUpdate(dwn);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteDownload(int id) {
        try {
            getHelper().getDownloadsDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<PendingDownload> getAllDownloads() {
        List<PendingDownload> result = null;
        try {
            result = getHelper().getDownloadsDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<Video> getVideoByCategory(int categoryID) {
        // Builds a WHERE clause matching the category column to categoryID. The result is null if
        // the query throws and empty if nothing matches.
        Dao<Video, Integer> entryDao = getHelper().getVideoDao();
        QueryBuilder<Video, Integer> queryBuilder = entryDao.queryBuilder();
        List<Video> videos = null;
        try {
            queryBuilder.where()
                    .eq(Video.CATEGORY_FIELD, categoryID);
            PreparedQuery<Video> preparedQuery = queryBuilder.prepare();
            videos = entryDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return videos;
    }

    public List<Video> getVideoByVideoDownloadId(long id) {
        Dao<Video, Integer> entryDao = getHelper().getVideoDao();
        QueryBuilder<Video, Integer> queryBuilder = entryDao.queryBuilder();
        List<Video> videos = null;
        try {
            queryBuilder.where()
                    .eq(Video.DOWNLOADER_VIDEO_ID_FIELD, id);
            PreparedQuery<Video> preparedQuery = queryBuilder.prepare();
            videos = entryDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * Queries on the id column through a query builder and returns the first row, or null when no
     * row matches or the query fails.
     */
    public Video getVideoById(int id) {
        Dao<Video, Integer> entryDao = getHelper().getVideoDao();
        QueryBuilder<Video, Integer> queryBuilder = entryDao.queryBuilder();
        List<Video> videos = null;
        try {
            queryBuilder.where()
                    .eq(Video.ID, id);
            PreparedQuery<Video> preparedQuery = queryBuilder.prepare();
            videos = entryDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return videos != null && !videos.isEmpty() ? videos.get(0) : null;
    }

    /**
     * Issues one UPDATE that sets only the downloaded column for rows with this id. The other
     * stored fields stay as they are, and no Video object is read or returned.
     */
    public void updateVideoDownloaded(int id, boolean value) {
        Dao<Video, Integer> entryDao = getHelper().getVideoDao();
        UpdateBuilder<Video, Integer> updateBuilder = entryDao.updateBuilder();
        try {
            updateBuilder.where()
                    .eq(Video.ID, id);
            updateBuilder.updateColumnValue(Video.DOWNLOADED_COLUMN, value);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same single-column update, writing the downloader id that
     * getVideoByVideoDownloadId later matches on.
     */
    public void updateVideoDownloaderId(int id, long value) {
        Dao<Video, Integer> entryDao = getHelper().getVideoDao();
        UpdateBuilder<Video, Integer> updateBuilder = entryDao.updateBuilder();
        try {
            updateBuilder.where()
                    .eq(Video.ID, id);
            updateBuilder.updateColumnValue(Video.DOWNLOADER_VIDEO_ID_FIELD, value);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same single-column update for the downloading flag.
     */
    public void updateVideoDownloading(int id, boolean value) {
        Dao<Video, Integer> entryDao = getHelper().getVideoDao();
        UpdateBuilder<Video, Integer> updateBuilder = entryDao.updateBuilder();
        try {
            updateBuilder.where()
                    .eq(Video.ID, id);
            updateBuilder.updateColumnValue(Video.DOWNLOADING_COLUMN, value);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count of deleted rows that deleteById returns is discarded.
     */
    public void deleteVideo(int id) {
        try {
            getHelper().getVideoDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public List<Video> getAll() {
        List<Video> result = null;
        try {
            result = getHelper().getVideoDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
