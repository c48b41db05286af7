package garnotix.newyear.videomaker.helper;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import garnotix.newyear.videomaker.THEMES;
import garnotix.newyear.videomaker.i_class.OnProgressReceiver;
import garnotix.newyear.videomaker.k_class.ImageData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the state that the screens share: the selected photos in their order, the photos of the
 * device by folder, the chosen theme and the frames made for it.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public static ArrayList<ImageData> selectedImages = new ArrayList<>();
    public static HashMap<String, ArrayList<ImageData>> imagesByFolder = new HashMap<>();
    public static ArrayList<String> themeFrames = new ArrayList<>();
    public static THEMES selectedTheme = THEMES.Shine;
    public static int editPosition;
    /**
     * The first photo whose frames must be made again; only ever lowered by the screens that
     * change photos.
     */
    public static int minChangedPosition = Integer.MAX_VALUE;
    public static boolean imagesChanged = false;
    public static int currentImageIndex = 0;
    /**
     * Told on the main thread how far ImageCreatorService got; the preview sets it.
     */
    public static OnProgressReceiver progressReceiver;
    public static String debugValue = "";
    public boolean editMode = false;
    private String selectedFolder = "";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Replaces the selected photo at that index with an edited copy.
     */
    public void setImage(int index, ImageData imageData) {
        selectedImages.set(index, imageData);
    }

    public void addImage(ImageData imageData) {
        selectedImages.add(imageData);
    }

    public void removeSelectedImage(int index) {
        selectedImages.remove(index);
    }

    /**
     * Lists the device's pictures again, grouped by folder name, into imagesByFolder.
     */
    public HashMap<String, ArrayList<ImageData>> getAllFolders() {
        imagesByFolder.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return imagesByFolder;
        }
        while (cursor.moveToNext()) {
            ImageData imageData = new ImageData();
            imageData.imagePath = cursor.getString(0);
            imageData.folderName = cursor.isNull(1) ? "" : cursor.getString(1);
            if (!imagesByFolder.containsKey(imageData.folderName)) {
                imagesByFolder.put(imageData.folderName, new ArrayList<ImageData>());
            }
            imagesByFolder.get(imageData.folderName).add(imageData);
        }
        cursor.close();
        return imagesByFolder;
    }

    public ArrayList<ImageData> getImagesByFolder(String folderName) {
        ArrayList<ImageData> images = imagesByFolder.get(folderName);
        return images == null ? new ArrayList<ImageData>() : images;
    }

    public void setSelectedFolder(String folderName) {
        selectedFolder = folderName;
    }

    public String getSelectedFolder() {
        return selectedFolder;
    }

    public void saveTheme(Context context, String theme) {
        context.getSharedPreferences("theme", Context.MODE_PRIVATE).edit().putString("selected_theme", theme).apply();
    }

    /**
     * The saved theme's name, or the first theme's when none was saved.
     */
    public String getSavedTheme(Context context) {
        return context.getSharedPreferences("theme", Context.MODE_PRIVATE).getString("selected_theme", THEMES.Shine.toString());
    }
}
