/*
 * Each test builds its clips through video(), which writes a real MP4 with ffmpeg and registers
 * its ffprobe-measured length with the shadowed MediaPlayer. The test then opens the creations
 * list through listOf() or a player screen through open(), passing the clip's path. Clicks drive
 * rows, dialogs, play controls and share buttons, and started intents are read back from
 * Robolectric's records instead of being launched. Durations shown on screen are compared with
 * each file's measured length. Shares are checked by reading the sent content Uri back through the
 * app's resolver.
 */
package garnotix.newyear.videomaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.AppTestCase;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Splash.Activity.MainActivity;
import garnotix.newyear.videomaker.StartActivity;
import garnotix.newyear.videomaker.a_adapter.bdayMyCreationAdapter;
import garnotix.newyear.videomaker.c_a_class.FileUti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * The videos made so far, as real MP4s in the creations folder: listed, deleted, opened, played
 * and shared. Robolectric's players decode nothing, so each file's real length (ffprobe) is given
 * to the shadowed MediaPlayer, and to a VideoView when the test lets it get ready.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyVideosTest extends AppTestCase {

    /**
     * ffprobe prints the container length in seconds as a decimal, for example 2.005000, which
     * becomes 2005 ms once the product is truncated to int.
     */
    private static int durationMs(File file) throws Exception {
        return (int) (Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim()) * 1000);
    }

    private static File video(String name, int seconds) throws Exception {
        FileUti.appDirectory.mkdirs();
        File file = new File(FileUti.appDirectory, name + ".mp4");
        // Writes a 160x120 test pattern at 10 fps with a 440 Hz tone, both cut to the given
        // seconds; -y overwrites any clip of the same name.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", String.valueOf(seconds), "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.getPath());
        // Registering the measured length under the file's path lets a shadowed MediaPlayer given
        // that path report it, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs(file), 0));
        return file;
    }

    private static RecyclerView listOf() {
        // visible() attaches the window so the list lays out its rows for getChildAt.
        bdayMyCreationActivity activity = Robolectric.buildActivity(bdayMyCreationActivity.class).setup().visible().get();
        return activity.findViewById(R.id.rvCreations);
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, File video) {
        // The play and share screens both read the clip's path from EXTRA_TEXT.
        return Robolectric.buildActivity(screen, new Intent().putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath())).setup().visible().get();
    }

    /** The shared stream is this app's content Uri of the file's bytes, granted to the receiver as it is sent. */
    private static void assertSharesFile(Intent send, File file) throws Exception {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the scheme and authority are checked; the path part is left to the app's provider.
        assertEquals("content://garnotix.newyear.videomaker.provider", uri.getScheme() + "://" + uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the Uri through the app's own resolver shows that the provider serves exactly
        // the file's bytes.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void listShowsEachVideoNewestFirstWithDurationAndSize() throws Exception {
        File old = video("old", 1);
        // Moving the first clip's time back a minute makes the later clip sort first, however fast
        // the two were written.
        old.setLastModified(old.lastModified() - 60000);
        File fresh = video("new", 2);
        RecyclerView list = listOf();
        saveScreen((android.app.Activity) list.getContext(), "my_videos");

        assertEquals(2, list.getChildCount());
        // Durations show minutes and unpadded seconds with a trailing space, so 2000 ms gives 0:2;
        // sizes use the adapter's own formatter.
        assertEquals(Arrays.asList("Title : new.mp4", "Duration : 0:2 ", "Size : " + bdayMyCreationAdapter.formatFileSize(fresh)), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Title : old.mp4", "Duration : 0:1 ", "Size : " + bdayMyCreationAdapter.formatFileSize(old)), texts(list.getChildAt(1)));
        // A one-second clip this small is shown in kilobytes.
        assertTrue(texts(list.getChildAt(1)).get(2).endsWith("KB"));
        // The empty-list message stays hidden while any row exists.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.tvNoVideo).getVisibility());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRowEvenForAnUnreadableFile() throws Exception {
        File broken = new File(FileUti.appDirectory, "broken.mp4");
        FileUti.appDirectory.mkdirs();
        // Eight bytes of text make an MP4 that no player can read.
        Files.write(broken.toPath(), "no video".getBytes());
        // Made older so the real clip is the first row and is deleted first.
        broken.setLastModified(broken.lastModified() - 60000);
        File gone = video("gone", 1);
        RecyclerView list = listOf();

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The file still exists while the dialog waits, so nothing is removed before confirmation.
        assertTrue(gone.exists());
        assertEquals("DELETE", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gone.exists());
        assertTrue(broken.exists());
        assertEquals(1, list.getChildCount());
        // The unreadable file keeps its row, with a zero duration and its 8-byte size.
        assertEquals(Arrays.asList("Title : broken.mp4", "Duration : 0:0 ", "Size : 8.0B"), texts(list.getChildAt(0)));

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(broken.exists());
        assertEquals(0, list.getChildCount());
        // Deleting the last row brings back the empty-list message.
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.tvNoVideo).getVisibility());
    }

    @Test
    public void tappingAVideoOpensThePlayScreenWithItsPath() throws Exception {
        File file = video("clip", 1);
        RecyclerView list = listOf();
        list.getChildAt(0).performClick();
        // The row click is recorded rather than launched, so the started intent is read back here.
        Intent started = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(bdayVideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playScreenPlaysAndPausesWithItsTimes() throws Exception {
        File file = video("clip", 2);
        bdayVideoPlayActivity activity = open(bdayVideoPlayActivity.class, file);
        VideoView videoView = activity.findViewById(R.id.videoView);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        assertEquals(file.getAbsolutePath(), shadowVideo.getVideoPath());
        // The shadowed view reports no length of its own, so the measured one is set first. The
        // prepared callback is then fired by hand, with a player made for the same file.
        shadowVideo.setDuration(durationMs(file));
        shadowVideo.getOnPreparedListener().onPrepared(MediaPlayer.create(activity, Uri.parse(file.getAbsolutePath())));
        // The total shows as two-digit minutes and seconds (2000 ms gives 00:02), and the seek bar
        // spans the same milliseconds.
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tvDuration)).getText().toString());
        assertEquals(durationMs(file), ((SeekBar) activity.findViewById(R.id.sbVideo)).getMax());

        View playPause = activity.findViewById(R.id.ivPlayPause);
        playPause.performClick();
        assertTrue(videoView.isPlaying());
        videoView.seekTo(1000);
        // 600 ms of looper time lets the screen's periodic update copy the position into the
        // current-time text and the seek bar, and hide the button while playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.tvDuration1)).getText().toString());
        assertEquals(1000, ((SeekBar) activity.findViewById(R.id.sbVideo)).getProgress());
        assertEquals(View.INVISIBLE, playPause.getVisibility());

        // Tapping the video area pauses it; the button comes back only after more looper time
        // passes.
        activity.findViewById(R.id.list_item_video_clicker).performClick();
        assertFalse(videoView.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, playPause.getVisibility());

        // The toolbar's home item finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playScreenSharesTheFileOrSaysTheAppIsMissing() throws Exception {
        File file = video("clip", 1);
        bdayVideoPlayActivity activity = open(bdayVideoPlayActivity.class, file);
        activity.findViewById(R.id.imgWhatsApp).performClick();
        // Without the WhatsApp package installed, the tap only shows a toast and starts nothing.
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // A package named com.whatsapp in the shadowed package manager is enough for the tap to
        // share.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.imgWhatsApp).performClick();
        // The tap starts a chooser, so the targeted send intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertSharesFile(send, file);

        activity.findViewById(R.id.imgShare).performClick();
        assertSharesFile(shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), file);
    }

    @Test
    public void shareScreenPlaysSharesAndLeads() throws Exception {
        File file = video("new", 2);
        ActivityController<bdayVideoShareActivity> screen = Robolectric.buildActivity(bdayVideoShareActivity.class, new Intent().putExtra(Intent.EXTRA_TEXT, file.getAbsolutePath())).setup().visible();
        bdayVideoShareActivity activity = screen.get();
        VideoView video = activity.findViewById(R.id.bg_video);
        assertTrue(video.isPlaying());
        // The share screen starts playing on its own at setup; its end time comes from the
        // duration set here.
        shadowOf(video).setDuration(durationMs(file));
        video.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(Arrays.asList("00:01", "00:02"), Arrays.asList(((TextView) activity.findViewById(R.id.start_time)).getText().toString(),
                ((TextView) activity.findViewById(R.id.end_time)).getText().toString()));
        assertEquals(1000, ((SeekBar) activity.findViewById(R.id.player_seek)).getProgress());

        activity.findViewById(R.id.tvwhatsup).performClick();
        // Unlike the play screen, this screen starts the WhatsApp send directly, without a chooser
        // and without the package installed.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertSharesFile(send, file);
        activity.findViewById(R.id.tvshare).performClick();
        assertSharesFile(shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), file);
        // From here on, starting an intent that no installed app handles fails as it would on a
        // device. That is why it is set only after the WhatsApp and share taps, which would
        // otherwise fail, and it lets the Instagram tap reach its not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.tvinsta).performClick();
        assertEquals("Instragram doesn't installed", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.home).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.album).performClick();
        assertEquals(bdayMyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The seek bar's loop ends with the screen.
        assertTrue(activity.seekHandler.hasCallbacks(activity.seekUpdater));
        // Destroying through the controller runs the screen's teardown; the check after it shows
        // no seek update is left queued.
        screen.destroy();
        assertFalse(activity.seekHandler.hasCallbacks(activity.seekUpdater));
    }
}
