/*
 * Reports the free space on the volume that holds the app's video folder.
 */
package ua.lansaro.selfdefense.util;

import android.content.Context;
import android.os.StatFs;

import ua.lansaro.selfdefense.App;

public class FileUtils {

    /**
     * Free bytes in the folder videos are downloaded to. The context is not needed and may be null.
     */
    public static long getFreeMemory(Context context) {
        StatFs stat = new StatFs(App.getFolder().getPath());
        // The cast comes before the multiply so that, for example, 1,000,000 blocks of 4096 bytes
        // give 4,096,000,000 instead of overflowing int.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }
}
