/*
 * ORMLite row in the downloads table that holds only a video id, which is its primary key. ORMLite
 * uses the empty constructor to build rows.
 */
package ua.lansaro.selfdefense.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "downloads")
public class PendingDownload {

    @DatabaseField(id = true, columnName = "video_id")
    private int id;

    public PendingDownload(int id) {
        this.id = id;
    }

    public PendingDownload() {
    }


    public int getId() {
        return id;
    }
}
