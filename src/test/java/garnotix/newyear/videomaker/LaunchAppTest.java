/*
 * Starts the app through the manifest's launcher entry rather than a named class, answers the
 * splash screen's permission request, and follows the intent it starts to the home screen, whose
 * texts and buttons are then checked. The second test answers no and checks that the splash
 * finishes without ever starting the home screen.
 */
package garnotix.newyear.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import garnotix.newyear.videomaker.activity.bdayImageSelectionActivity;
import garnotix.newyear.videomaker.activity.bdayMyCreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

/**
 * Starts the app as the launcher would: the activity that the manifest declares for the
 * launcher, the storage question answered yes, then the home screen. Also the README's start
 * command: it saves target/screens/home.png and prints the home screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchAppTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherAsksForStorageThenOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The unchecked cast is needed because buildActivity wants an Activity class and
        // Class.forName yields Class<?>.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(request.requestedPermissions.length > 0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        StartActivity home = Robolectric.buildActivity(StartActivity.class, next).setup().visible().get();
        File screen = saveScreen(home, "home");
        List<String> texts = texts(home.getWindow().getDecorView());
        System.out.println("Screen saved: " + screen.getAbsolutePath());
        System.out.println("Screen texts: " + texts);
        assertTrue(texts.contains("Create video"));
        assertTrue(texts.contains("My videos"));

        home.findViewById(R.id.btnCreateVideo).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees the intent
        // from the second click.
        assertEquals(bdayImageSelectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnMyVideos).performClick();
        assertEquals(bdayMyCreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedStorageClosesTheApp() {
        Activity splash = Robolectric.buildActivity(garnotix.newyear.videomaker.Splash.Activity.MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        // Filled with PERMISSION_DENIED because the array's default of zero would mean granted.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertTrue(splash.isFinishing());
        // Drains every intent the splash started; implicit ones have no component, and none may
        // name the home screen.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null || !started.getComponent().getClassName().equals(StartActivity.class.getName()));
        }
    }
}
