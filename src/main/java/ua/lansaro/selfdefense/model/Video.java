/*
 * Describes one video stored in the ORMLite table "videos", which can also be passed between
 * components as a Parcelable or a Serializable. Equality, hashing and ordering all use only id, so
 * two objects with the same id count as the same video whatever their other fields hold.
 * updateFromExisting copies the status fields (bought, downloaded, downloading and downloader id)
 * from another instance.
 */
package ua.lansaro.selfdefense.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "videos")
public class Video implements Serializable, Parcelable, Comparable<Video> {

    /**
     * Equals the column name of id, so a query by this name addresses the primary key.
     */
    public static final String ID = "id";

    /**
     * Android uses CREATOR to rebuild Video objects from a Parcel through the Parcel constructor
     * and to size arrays of them.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * The primary key, and also the only field that equals, hashCode and compareTo look at.
     */
    @DatabaseField(columnName = "id", id = true)
    private int id;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "video_url")
    private String videoUrl;

    @DatabaseField(columnName = "description")
    private String description;

    @DatabaseField(columnName = "video_file")
    private String mPath;

    @DatabaseField(columnName = "category")
    private int mCategoryID;

    @DatabaseField(columnName = "preview")
    private String preview;

    @DatabaseField(columnName = "video_current_file")
    private String mCurrentPath;

    @DatabaseField(columnName = "bought")
    private boolean mBought;

    @DatabaseField(columnName = "downloaded")
    private boolean mDownloaded;

    @DatabaseField(columnName = "is_downloading")
    private boolean isDownloading;

    @DatabaseField(columnName = "video_downloader_id")
    private long mVideoDownloaderId;

    /**
     * Stored as an int, not a boolean, and sent in the parcel's int array.
     */
    @DatabaseField(columnName = "free")
    private int free;

    /**
     * These strings repeat columnName values above, so renaming a column means changing the
     * matching constant too.
     */
    public static final String DOWNLOADED_COLUMN = "downloaded";
    public static final String DOWNLOADER_VIDEO_ID_FIELD = "video_downloader_id";
    public static final String DOWNLOADING_COLUMN = "is_downloading";
    public static final String CATEGORY_FIELD = "category";

    public Video() {
    }

    /**
     * Copies only the four status fields. The id, title, URLs, paths, preview and free stay as
     * this object had them.
     */
    public void updateFromExisting(Video video) {
        setDownloading(video.isDownloading());
        setBought(video.isBought());
        setDownloaded(video.isDownloaded());
        setVideoDownloaderId(video.getVideoDownloaderId());
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getName() {
        return title;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setName(String name) {
        title = name;
    }

    public int getCategory() {
        return mCategoryID;
    }

    public void setCategory(int category) {
        mCategoryID = category;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    public void setCurrentPath(String currentPath) {
        mCurrentPath = currentPath;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBought() {
        return mBought;
    }

    public void setBought(boolean bought) {
        mBought = bought;
    }

    public boolean isDownloaded() {
        return mDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        mDownloaded = downloaded;
    }

    public long getVideoDownloaderId() {
        return mVideoDownloaderId;
    }

    public void setVideoDownloaderId(long downloaderId) {
        mVideoDownloaderId = downloaderId;
    }

    @Override
    public boolean equals(Object o) {

        boolean result = false;

        // This check runs before the identity check, so null and other types return false without
        // a cast.
        if (!(o instanceof Video)) {
            return false;
        }

        if (o == this) {
            result = true;
        } else {
            Video video = (Video) o;
            result = this.id == video.getId();
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, which also compares only id.
        return id;
    }

    @Override
    public String toString() {
        // An int plus a String concatenates, so id 5 with title "Kick", not downloaded, gives
        // "5Kickfalse".
        return id + title + mDownloaded;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes: 6 strings, 3 ints, 3 booleans, then one long.
     * Changing the order or the array sizes on one side alone corrupts every later field.
     */
    public Video(Parcel in) {
        String[] data = new String[6];

        in.readStringArray(data);
        title = data[0];
        videoUrl = data[1];
        description = data[2];
        mPath = data[3];
        preview = data[4];
        mCurrentPath = data[5];

        int[] intData = new int[3];
        in.readIntArray(intData);
        id = intData[0];
        mCategoryID = intData[1];
        free = intData[2];

        boolean[] boolData = new boolean[3];
        in.readBooleanArray(boolData);
        mBought = boolData[0];
        mDownloaded = boolData[1];
        isDownloading = boolData[2];

        mVideoDownloaderId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{title, videoUrl, description, mPath, preview, mCurrentPath});
        dest.writeIntArray(new int[]{id, mCategoryID, free});
        dest.writeBooleanArray(new boolean[]{mBought, mDownloaded, isDownloading});
        // The long comes last and outside any array, matching the single readLong at the end of
        // the Parcel constructor.
        dest.writeLong(mVideoDownloaderId);
    }

    @Override
    public int compareTo(Video another) {
        // The difference is reduced to its sign: ids 7 and 3 give 4, and 4 / 4 returns 1. Equal
        // ids return 0.
        int result = this.id - another.id;
        return result != 0 ? (result / Math.abs(result)) : 0;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }
}
