package garnotix.newyear.videomaker.c_a_class;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders on external storage and small file helpers.
 */
public class FileUti {
    public static final File appDirectory = new File(Environment.getExternalStorageDirectory(), "New Year Video Maker");
    /**
     * Downloaded theme frames, one <category>.png each.
     */
    public static final File themeFolder = new File(appDirectory, ".DownloadFrame");
    /**
     * Preview images of the downloaded theme frames, under the same names.
     */
    public static final File imageDir = new File(appDirectory, ".DownloadFramethumb");

    /**
     * The folder that holds the slideshow frames made for a theme.
     */
    public static File getThemeFramesDir(String theme) {
        return new File(appDirectory, "." + theme);
    }

    /**
     * Deletes the frames made for the theme.
     */
    public static void deleteThemeFiles(String theme) {
        File[] files = getThemeFramesDir(theme).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Milliseconds as minutes and seconds, "mm:ss", with hours in front once there are any.
     */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
