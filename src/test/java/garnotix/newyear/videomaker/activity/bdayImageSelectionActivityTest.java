/*
 * Robolectric tests that drive the photo picker against a fake media provider and the shared
 * selection list. device() must run before open(), because it fills the static Media.photos list
 * and registers Media under the MediaStore authority that the picker queries.
 * MyApplication.selectedImages is static and outlives the activity, so tests fill it beforehand
 * and read it afterwards. Each tap or click is followed by idling the main looper, so posted list
 * updates run before the next assertion.
 */
package garnotix.newyear.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.AppTestCase;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.a_adapter.bdaySelectedImageAdapter;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker over a stand-in media provider that lists the photos the test wrote.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class bdayImageSelectionActivityTest extends AppTestCase {

    /**
     * Stands in for the device's media provider: lists the photos of {@link #photos}.
     */
    public static class Media extends ContentProvider {
        /**
         * Static so that device() can fill it from the test while the provider instance
         * Robolectric creates reads it.
         */
        static final List<ImageData> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row puts the path first and the folder second, so only a two-column projection
            // in that order works, since MatrixCursor rejects a row of another length; selection,
            // arguments and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ImageData photo : photos) {
                cursor.addRow(new Object[]{photo.imagePath, photo.folderName});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Registers the stand-in media provider listing these photos.
     */
    static void device(ImageData... photos) {
        // Cleared first because the list is static and would otherwise keep photos from an earlier
        // test.
        Media.photos.clear();
        for (ImageData photo : photos) {
            Media.photos.add(photo);
        }
        // Registering under MediaStore.AUTHORITY sends the app's MediaStore queries to Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
    }

    static bdayImageSelectionActivity open(Intent intent) {
        // setup() runs create, start and resume; visible() attaches the window so the lists lay
        // out rows that tap() can find.
        bdayImageSelectionActivity picker = Robolectric.buildActivity(bdayImageSelectionActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * A row that is not laid out gives a null holder, so tapping it fails with a
     * NullPointerException.
     */
    private static void tap(Activity activity, int list, int position) {
        ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingThreePhotosFromTwoFoldersOpensTheArrangeScreenWithThemInOrder() throws Exception {
        ImageData red = photo("Camera", "red", 0xff0000, 64, 48);
        ImageData green = photo("Camera", "green", 0x00ff00, 64, 48);
        ImageData blue = photo("Download", "blue", 0x0000ff, 64, 48);
        device(red, green, blue);
        // A leftover pick, which opening without extra_from_preview must drop.
        MyApplication.selectedImages.add(photo("Old", "grey", 0x808080, 8, 8));

        bdayImageSelectionActivity picker = open(new Intent());
        assertEquals(0, MyApplication.selectedImages.size());
        RecyclerView albums = picker.findViewById(R.id.rvAlbum);
        RecyclerView pictures = picker.findViewById(R.id.rvImages);
        assertEquals(2, albums.getAdapter().getItemCount());
        // The first album is Camera at start, so its two photos are listed.
        assertEquals(2, pictures.getAdapter().getItemCount());

        // Green is tapped before red, so the selection follows tap order rather than gallery
        // order; album 1 is Download, whose only photo is blue.
        tap(picker, R.id.rvImages, 1);
        tap(picker, R.id.rvImages, 0);
        tap(picker, R.id.rvAlbum, 1);
        assertEquals(1, pictures.getAdapter().getItemCount());
        tap(picker, R.id.rvImages, 0);
        assertEquals("3 selected", ((TextView) picker.findViewById(R.id.tvCount)).getText().toString());
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.rvSelected)).getAdapter().getItemCount());
        // The sleep lets real time pass for work off the main looper; the idle then runs what that
        // work posted, before the screen is saved.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        saveScreen(picker, "picker");

        picker.findViewById(R.id.btnDone).performClick();
        // Robolectric records started activities without launching them, so the arrange screen is
        // built from the recorded intent.
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(TemporaryActivity.class.getName(), next.getComponent().getClassName());
        TemporaryActivity arrange = Robolectric.buildActivity(TemporaryActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = arrange.findViewById(R.id.list_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(green.imagePath, MyApplication.selectedImages.get(0).imagePath);
        assertEquals(red.imagePath, MyApplication.selectedImages.get(1).imagePath);
        assertEquals(blue.imagePath, MyApplication.selectedImages.get(2).imagePath);
    }

    @Test
    public void doneWithTwoPhotosRefuses() throws Exception {
        device(photo("Camera", "red", 0xff0000, 64, 48), photo("Camera", "green", 0x00ff00, 64, 48));
        bdayImageSelectionActivity picker = open(new Intent());
        tap(picker, R.id.rvImages, 0);
        tap(picker, R.id.rvImages, 1);
        // Tapping photo 1 a second time adds it again, so three entries exist and position 2 of
        // the strip is valid.
        tap(picker, R.id.rvImages, 1);
        // Removing one from the selection strip leaves two.
        ((RecyclerView) picker.findViewById(R.id.rvSelected)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 selected", ((TextView) picker.findViewById(R.id.tvCount)).getText().toString());

        picker.findViewById(R.id.btnDone).performClick();
        // Three is the minimum; with two, the picker only shows this toast, starts nothing and
        // stays open.
        assertEquals("Select at least 3 pictures", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(!picker.isFinishing());
    }

    @Test
    public void removingAfterASwapRemovesThePhotoTapped() throws Exception {
        ImageData red = photo("Camera", "red", 0xff0000, 64, 48);
        ImageData green = photo("Camera", "green", 0x00ff00, 64, 48);
        ImageData blue = photo("Camera", "blue", 0x0000ff, 64, 48);
        device(red, green, blue);
        bdayImageSelectionActivity picker = open(new Intent());
        for (int i = 0; i < 3; i++) {
            tap(picker, R.id.rvImages, i);
        }
        RecyclerView selected = picker.findViewById(R.id.rvSelected);
        // As a drag does: the first photo moves to the second place, its row is not bound again.
        ((bdaySelectedImageAdapter) selected.getAdapter()).swapItems(0, 1);
        // idleFor advances the main looper's clock by a full second, so work the swap posted with
        // a delay has run before the remove click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the swap, position 1 holds red, whose row was bound at position 0; the remove
        // click checks that the adapter uses the row's current position, not the one it was bound
        // with.
        ImageData moved = MyApplication.selectedImages.get(1);
        selected.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivRemove).performClick();
        assertEquals(2, MyApplication.selectedImages.size());
        assertTrue(!MyApplication.selectedImages.contains(moved));
    }

    @Test
    public void addingFromThePreviewKeepsThePhotosAndReportsBack() throws Exception {
        ImageData red = photo("Camera", "red", 0xff0000, 64, 48);
        device(red);
        // Two earlier picks of the same photo; opening with extra_from_preview must keep them.
        MyApplication.selectedImages.add(red);
        MyApplication.selectedImages.add(red);
        bdayImageSelectionActivity picker = open(new Intent().putExtra("extra_from_preview", true));
        tap(picker, R.id.rvImages, 0);
        assertEquals(3, MyApplication.selectedImages.size());

        picker.findViewById(R.id.btnDone).performClick();
        // From the preview, Done returns RESULT_OK and finishes instead of starting the arrange
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
