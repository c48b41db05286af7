package garnotix.newyear.videomaker.Splash.TokanData;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Values that the screens hand to each other.
 */
public class Glob {
    public static String app_name = "";
    public static String app_link = "";
    /**
     * The photo being edited, shared by the photo editor and its crop and effect screens.
     */
    public static Bitmap bitmap;
    public static ArrayList<String> creationList = new ArrayList<>();
    public static int screenWidth;
    public static int imageSize;
    /**
     * The theme chosen for download: its preview image, its frame file and its name.
     */
    public static String imageUrl;
    public static String downloadUrl;
    public static String fileName;
}
