/*
 * Serves PNG themes from a ThemeServer that reads a folder under STORAGE, and points the app at it
 * through the themeurl system property. startServer writes two themes before each test; stopServer
 * clears the property and stops the server after each test. The main test downloads Silver and
 * checks that the saved frame and thumbnail match the served bytes. It then sees the list offer
 * Apply and the preview gain the frame. The other tests check row labels after rows are reused
 * while scrolling, and an empty list when no images are served.
 */
package garnotix.newyear.videomaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.AppTestCase;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;
import garnotix.newyear.videomaker.c_a_class.FileUti;

import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import themeserver.ThemeServer;

/**
 * More frames: the themes of a theme server (the stand-in, on loopback, with two themes) are
 * listed, one is downloaded, and it then serves as a frame in the preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ThemeDownloadTest extends AppTestCase {
    /**
     * The folder the server reads its theme images from.
     */
    private final File served = new File(STORAGE, "server");
    private ThemeServer server;

    @Before
    public void startServer() throws Exception {
        served.mkdirs();
        theme("Gold", 0xffffc107);
        theme("Silver", 0xff90a4ae);
        // The app reads the address from server.getUrl(), so the test never hard-codes a port.
        server = ThemeServer.start(served, 0);
        System.setProperty("themeurl", server.getUrl());
        // As MainActivity sets them on this screen.
        Glob.screenWidth = 360;
        // Also 360, matching screenWidth and the w360dp config.
        Glob.imageSize = 360;
    }

    @After
    public void stopServer() {
        // Clears the property so that later tests don't reach a stopped server.
        System.clearProperty("themeurl");
        server.stop();
    }

    /** A frame: a coloured border around a clear middle. */
    private void theme(String name, int argb) throws Exception {
        // Builds a 96 by 96 frame. A pixel's distance to the nearest edge is the least of x, y, 95
        // - x and 95 - y; under 12 it gets argb, otherwise 0, which is fully clear. For example
        // (5, 50) is coloured and (50, 50) is clear.
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, Math.min(Math.min(x, y), Math.min(95 - x, 95 - y)) < 12 ? argb : 0);
            }
        }
        // The file name gives the theme's name, which the downloaded files reuse as Silver.png.
        ImageIO.write(image, "png", new File(served, name + ".png"));
    }

    private static bdayThemeDownloadActivity openList() {
        return Robolectric.buildActivity(bdayThemeDownloadActivity.class).setup().visible().get();
    }

    @Test
    public void listsBothThemesDownloadsOneAndItBecomesAFrame() throws Exception {
        bdayThemeDownloadActivity activity = openList();
        final RecyclerView list = activity.findViewById(R.id.downloadlist);
        // Thumbnails load asynchronously, so the test waits until both rows exist and both images
        // are set.
        await(() -> list.getChildCount() == 2
                && ((ImageView) list.getChildAt(0).findViewById(R.id.img)).getDrawable() != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.img)).getDrawable() != null);
        // The list shows the screen title and one Download button for each theme.
        assertEquals(Arrays.asList("Download themes", "Download", "Download"), texts(list.getRootView()));
        saveScreen(activity, "theme_download");

        // Row 1 is Silver, as the file checks below confirm.
        tap(list, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(bdayThemeDownloadFullActivity.class.getName(), intent.getComponent().getClassName());
        // The list finishes as it opens the full download screen.
        assertTrue(activity.isFinishing());
        final bdayThemeDownloadFullActivity full = Robolectric.buildActivity(bdayThemeDownloadFullActivity.class, intent).setup().visible().get();
        final File frame = new File(FileUti.themeFolder, "Silver.png");
        final File thumb = new File(FileUti.imageDir, "Silver.png");
        full.findViewById(R.id.download).performClick();
        // The test waits until apply is visible and the thumbnail exists. The frame goes to
        // themeFolder and the thumbnail to imageDir, both named Silver.png.
        await(() -> full.findViewById(R.id.apply).getVisibility() == View.VISIBLE && thumb.exists());
        assertEquals(View.GONE, full.findViewById(R.id.download).getVisibility());
        assertEquals(100, ((NumberProgressBar) full.findViewById(R.id.progress)).getProgress());
        byte[] silver = Files.readAllBytes(new File(served, "Silver.png").toPath());
        assertArrayEquals(silver, Files.readAllBytes(frame.toPath()));
        assertArrayEquals(silver, Files.readAllBytes(thumb.toPath()));
        // Only the chosen theme was downloaded.
        assertEquals(1, FileUti.themeFolder.list().length);
        saveScreen(full, "theme_download_full");
        // The whole picture box is on the screen.
        View box = full.findViewById(R.id.imgrel);
        assertEquals(0, box.getLeft());
        // With the w360dp config and screen width 360, the box spans 0 to 360.
        assertEquals(360, box.getRight());
        full.findViewById(R.id.apply).performClick();
        assertTrue(full.isFinishing());

        // Reopened, the list offers the downloaded theme to apply: a tap goes back to the preview.
        activity = openList();
        final RecyclerView again = activity.findViewById(R.id.downloadlist);
        await(() -> again.getChildCount() == 2);
        // A theme already in themeFolder is labelled Apply instead of Download.
        assertEquals(Arrays.asList("Download themes", "Download", "Apply"), texts(again.getRootView()));
        tap(again, 1);
        // Apply starts no screen; it only finishes the list.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // The preview's frame list: "more frames", "no frame", then the downloaded frame to lay over.
        bdayVideoPreviewActivity preview = Robolectric.buildActivity(bdayVideoPreviewActivity.class).setup().visible().get();
        idle();
        RecyclerView frames = preview.findViewById(R.id.rvFrames);
        // The downloaded frame adds a third entry.
        assertEquals(3, frames.getAdapter().getItemCount());
        // Item 2 is the downloaded frame, and tapping it sets the overlay drawable.
        tap(frames, 2);
        assertNotNull(((ImageView) preview.findViewById(R.id.ivFrame)).getDrawable());
    }

    @Test
    public void rowsScrolledIntoViewAreLabelledByTheirOwnTheme() throws Exception {
        for (int i = 0; i < 8; i++) {
            // Eight more themes make ten rows, so views get reused while scrolling.
            theme("More" + i, 0xff4caf50);
        }
        FileUti.themeFolder.mkdirs();
        // Silver is copied in as already downloaded, so only row 9, Silver, the last row, should
        // say Apply.
        Files.copy(new File(served, "Silver.png").toPath(), new File(FileUti.themeFolder, "Silver.png").toPath());
        final RecyclerView list = openList().findViewById(R.id.downloadlist);
        await(() -> list.getAdapter() != null);
        // Gold, More0..7, Silver: scrolled down, the rows made first are reused for the last ones.
        for (int i = 0; i < 20; i++) {
            // Twenty steps of 200 px, 4000 px in all, each followed by an idle so that layout and
            // binding run.
            list.scrollBy(0, 200);
            idle();
        }
        for (int i = 6; i < 10; i++) {
            // Rows 6 to 9 are bound into reused views, and each must still show its own label.
            assertEquals(Arrays.asList(i == 9 ? "Apply" : "Download"), texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
    }

    @Test
    public void aServerWithoutDataLeavesTheListEmpty() throws Exception {
        // With no images the server has no data: it answers {}.
        for (File file : served.listFiles()) {
            file.delete();
        }
        bdayThemeDownloadActivity activity = openList();
        // An empty list gives nothing to wait for, so the test idles 40 times with 25 ms sleeps,
        // about one second, before checking.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            idle();
        }
        RecyclerView list = activity.findViewById(R.id.downloadlist);
        assertEquals(0, list.getChildCount());
        assertEquals(Arrays.asList("Download themes"), texts(list.getRootView()));
    }
}
