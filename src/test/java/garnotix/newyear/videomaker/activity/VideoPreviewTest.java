/*
 * Tests the preview screen end to end with native graphics on a 360dp-wide screen. select adds
 * solid 120 by 120 photos, and open sets Glob.screenWidth and starts the activity. makeFrames
 * takes the ImageCreatorService intent the preview started, runs that service itself and polls
 * until the progress view hides. The export test comes in through the arrange screen, waits for
 * the frames, picks a frame overlay and exports, then checks the MP4's streams, length and pixels
 * with ffprobe and ffmpeg. Other tests cover remaking frames after a tool reports a change, a
 * theme switch restarting the music, a failed export and the more-frames entry.
 */
package garnotix.newyear.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.AppTestCase;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Service.ImageCreatorService;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;
import garnotix.newyear.videomaker.THEMES;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.helper.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The preview plays the frames that the frame maker makes, remakes them when the photos or the
 * theme change, and exports them with the theme's music and the chosen frame into a real MP4.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class VideoPreviewTest extends AppTestCase {

    private void select(int... colours) throws Exception {
        for (int i = 0; i < colours.length; i++) {
            // Each photo is named p0, p1 and so on after its index, with the given colour.
            MyApplication.selectedImages.add(photo("Camera", "p" + i, colours[i], 120, 120));
        }
    }

    private static bdayVideoPreviewActivity open(Intent intent) {
        // Set before the activity is built, to match the w360dp config.
        Glob.screenWidth = 360;
        bdayVideoPreviewActivity activity = Robolectric.buildActivity(bdayVideoPreviewActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** Runs the frame maker the preview last started, and waits until the preview has all frames. */
    private static void makeFrames(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(ImageCreatorService.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test builds the service from
        // the intent and calls startCommand with flags 0 and start id 1.
        Robolectric.buildService(ImageCreatorService.class, intent).create().startCommand(0, 1);
        View progress = activity.findViewById(R.id.llProgress);
        // Polls up to 600 times at 50 ms, about 30 seconds, while llProgress is visible; the
        // assert fails if it never hides.
        for (int i = 0; i < 600 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    private static String time(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvTime)).getText().toString();
    }
    private static int[] rgb(int pixel) {
        // Splits a packed pixel into red, green and blue and drops alpha; for example 0x00ff00
        // gives {0, 255, 0}.
        return new int[]{pixel >> 16 & 0xff, pixel >> 8 & 0xff, pixel & 0xff};
    }

    private static void assertColour(int expected, int actual) {
        for (int c = 0; c < 3; c++) {
            // Each channel may differ by up to 40, which allows for lossy video encoding; the
            // failure message shows the actual pixel in hex.
            assertEquals(Integer.toHexString(actual), rgb(expected)[c], rgb(actual)[c], 40);
        }
    }

    @Test
    public void exportsThreePhotosWithTheSavedThemesMusicAndTheChosenFrame() throws Exception {
        select(0x0000ff, 0x00ff00, 0x0000ff);
        // Saves CircleOut first; after opening, the preview's selected theme must be CircleOut.
        MyApplication.getInstance().saveTheme(MyApplication.getInstance(), "CircleOut");
        // The arrange screen copies the frames and opens the preview.
        TemporaryActivity arrange = Robolectric.buildActivity(TemporaryActivity.class).setup().get();
        // As in the arrange test, the test polls up to about 5 seconds for the preview intent.
        arrange.findViewById(R.id.final_done).performClick();
        ShadowActivity.IntentForResult next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(arrange).getNextStartedActivityForResult();
        }
        bdayVideoPreviewActivity activity = open(next.intent);
        assertEquals(THEMES.CircleOut, MyApplication.selectedTheme);

        // Too early: the frames are still being made.
        activity.findViewById(R.id.ivDone).performClick();
        // Done is refused with a toast until every frame exists.
        assertEquals("Please wait until the frames are made", ShadowToast.getTextOfLatestToast());
        makeFrames(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s of playback the clock reads 00:01 of a 5-second total for three photos.
        assertEquals("00:01 / 00:05", time(activity));

        // "more frames", "no frame", then frame1: its full frame lies over the preview.
        tap(activity.findViewById(R.id.rvFrames), 2);
        assertNotNull(((ImageView) activity.findViewById(R.id.ivFrame)).getDrawable());
        saveScreen(activity, "video_preview");

        // Clears earlier starts so that the poll below finds only the share screen.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.ivDone).performClick();
        Intent share = null;
        // Export polling allows up to 1200 times 50 ms, about a minute.
        for (int i = 0; i < 1200 && share == null; i++) {
            Thread.sleep(50);
            idle();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(bdayVideoShareActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(FileUti.appDirectory, video.getParentFile());
        // The name must match Video_, eight digits, an underscore, six digits, then .mp4.
        assertTrue(video.getName(), video.getName().matches("Video_\\d{8}_\\d{6}\\.mp4"));

        // 3 photos: 3 * 8 still + 2 * 8 transition frames at 8 per second.
        String[] streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration", "-of", "csv=p=0", video.getPath()).trim().split("\n");
        assertEquals(2, streams.length);
        assertEquals("video", streams[0].split(",")[0]);
        assertEquals("audio", streams[1].split(",")[0]);
        for (String stream : streams) {
            assertEquals(stream, 5.0, Double.parseDouble(stream.split(",")[1]), 0.1);
        }

        File still = new File(STORAGE, "still.png");
        // Grabs the frame at 0.5 s, the fourth of the first photo's eight still frames, into
        // still.png.
        run("ffmpeg", "-v", "error", "-ss", "0.5", "-i", video.getPath(), "-frames:v", "1", "-y", still.getPath());
        BufferedImage picture = ImageIO.read(still);
        BufferedImage frame = ImageIO.read(new File(FileUti.appDirectory, ".Frame/frame1.png"));
        // The video is 480 wide. At (6, 240) the border of frame1.png shows, and the centre (240,
        // 240) shows the first photo's blue.
        assertEquals(480, picture.getWidth());
        assertColour(frame.getRGB(6, 240), picture.getRGB(6, 240));
        assertColour(0x0000ff, picture.getRGB(240, 240));
    }

    @Test
    public void aToolThatChangedThePhotosHasTheFramesMadeAgain() throws Exception {
        select(0xff0000, 0x00ff00, 0x0000ff);
        bdayVideoPreviewActivity activity = open(new Intent());
        makeFrames(activity);
        // Remembers the first frame's path, so the same file can be read again after remaking.
        String first = MyApplication.themeFrames.get(0);
        // buttons and tools are paired by index; only arrange (0) and add photos (6) pass
        // extra_from_preview as true.
        int[] buttons = {R.id.btnArrange, R.id.btnClip, R.id.btnFilter, R.id.btnDraw, R.id.btnSticker, R.id.btnText, R.id.btnAddPhotos};
        Class<?>[] tools = {TemporaryActivity.class, bdayClipEditActivity.class, bdayFilterImageActivity.class, bdayDrawImageActivity.class, bdayStickerImageActivity.class, bdayTextActivity.class, bdayImageSelectionActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult tool = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(tools[i].getName(), tool.intent.getComponent().getClassName());
            assertEquals(i == 0 || i == 6, tool.intent.getBooleanExtra("extra_from_preview", false));
            // A cancelled tool must not start the frame maker again.
            shadowOf(activity).receiveResult(tool.intent, Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(activity).getNextStartedService());
            if (i == 1) {
                // The clip screen turned the first photo white.
                MyApplication.selectedImages.set(0, photo("Camera", "white", 0xffffff, 120, 120));
                // An OK result after a change sets imagesChanged and a minChangedPosition of 0,
                // and starts the frame maker, which makeFrames then runs.
                shadowOf(activity).receiveResult(tool.intent, Activity.RESULT_OK, new Intent());
                assertTrue(MyApplication.imagesChanged);
                assertEquals(0, MyApplication.minChangedPosition);
                makeFrames(activity);
            }
        }
        BufferedImage remade = ImageIO.read(new File(first));
        // The remade first frame is white at its centre, and three photos still give 3 × 8 + 2 × 8
        // = 40 frames.
        assertColour(0xffffff, remade.getRGB(240, 240));
        assertEquals(40, MyApplication.themeFrames.size());
    }

    @Test
    public void switchingThemeRestartsThePreviewWithItsMusic() throws Exception {
        // Every media source reports a duration of 8000 ms and no preparation delay; the create
        // listener keeps each player so that the newest can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        select(0xff0000, 0x00ff00);
        bdayVideoPreviewActivity activity = open(new Intent());
        makeFrames(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Two photos give 2 × 8 + 1 × 8 = 24 frames, which is 3 s at 8 per second.
        assertEquals("00:01 / 00:03", time(activity));
        // The newest player belongs to the default theme, Shine, and it has played for at least a
        // second.
        ShadowMediaPlayer shine = players.get(players.size() - 1);
        assertEquals(THEMES.Shine.getAudioResId(), shine.getSourceResId());
        assertTrue(shine.getCurrentPositionRaw() >= 1000);

        RecyclerView themes = activity.findViewById(R.id.rvThemes);
        // Records the switch time to bound the new player's position below.
        long switched = SystemClock.uptimeMillis();
        // Theme row 1 is Shuffle1.
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(THEMES.Shuffle1, MyApplication.selectedTheme);
        // The old player must be released, which puts it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shine.getState());
        makeFrames(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ShadowMediaPlayer shuffle = players.get(players.size() - 1);
        assertEquals(THEMES.Shuffle1.getAudioResId(), shuffle.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shuffle.getState());
        // Played from its start: no further than the time since the switch.
        assertTrue(shuffle.getCurrentPositionRaw() <= SystemClock.uptimeMillis() - switched);
        // The clock restarts at zero for the new theme.
        assertEquals("00:00 / 00:03", time(activity));
        // The new frames live under Shuffle1's frame folder.
        assertTrue(MyApplication.themeFrames.get(0).startsWith(FileUti.getThemeFramesDir("Shuffle1").getPath()));
    }

    @Test
    public void aFailedExportIsToldAndLeavesNoVideo() throws Exception {
        select(0xff0000);
        bdayVideoPreviewActivity activity = open(new Intent());
        makeFrames(activity);
        for (String frame : MyApplication.themeFrames) {
            // Deleting every frame file makes the export fail.
            new File(frame).delete();
        }
        activity.findViewById(R.id.ivDone).performClick();
        // ivDone stays disabled while exporting; the loop waits up to about 30 s for it to be
        // enabled again.
        for (int i = 0; i < 600 && !activity.findViewById(R.id.ivDone).isEnabled(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("The video could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed export leaves no .mp4 in the app folder.
        assertEquals(0, FileUti.appDirectory.list((dir, name) -> name.endsWith(".mp4")).length);
    }

    @Test
    public void moreFramesOpensTheDownloadsAndTheFramesAreReadAgainOnReturn() throws Exception {
        Glob.screenWidth = 360;
        ActivityController<bdayVideoPreviewActivity> controller = Robolectric.buildActivity(bdayVideoPreviewActivity.class).setup().visible();
        bdayVideoPreviewActivity activity = controller.get();
        RecyclerView frames = activity.findViewById(R.id.rvFrames);
        idle();
        // With nothing downloaded, the list has only "more frames" and "no frame".
        assertEquals(2, frames.getAdapter().getItemCount());
        tap(frames, 0);
        assertEquals(bdayThemeDownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The download screen saved a frame and its preview under the same name.
        BufferedImage gold = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        // Writes the same Gold.png into both the frame folder and the preview folder.
        for (File dir : new File[]{FileUti.themeFolder, FileUti.imageDir}) {
            dir.mkdirs();
            ImageIO.write(gold, "png", new File(dir, "Gold.png"));
        }
        // Pause then resume makes the preview read the frame folders again.
        controller.pause().resume();
        idle();
        assertEquals(3, frames.getAdapter().getItemCount());
        ImageView frame = activity.findViewById(R.id.ivFrame);
        tap(frames, 2);
        assertNotNull(frame.getDrawable());
        // Item 1, "no frame", clears the overlay.
        tap(frames, 1);
        assertNull(frame.getDrawable());
    }
}
