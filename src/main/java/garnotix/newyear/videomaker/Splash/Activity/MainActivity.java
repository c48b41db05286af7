/*
 * Fills Glob with the screen width, the app name and its store link. It then opens StartActivity
 * once both storage permissions are granted, asking for them first if needed; the launcher closes
 * either way.
 */
package garnotix.newyear.videomaker.Splash.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;
import garnotix.newyear.videomaker.StartActivity;

/**
 * The launcher: notes the screen size, the app's name and store link, asks for storage and then
 * opens the home screen.
 */
public class MainActivity extends AppCompatActivity {
    private static final int REQUEST_STORAGE = 1;
    /**
     * Both must be granted; if either is missing, both are asked for.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Glob.screenWidth = metrics.widthPixels;
        // The image size is taken equal to the screen width in pixels.
        Glob.imageSize = metrics.widthPixels;
        Glob.app_name = getString(R.string.app_name);
        Glob.app_link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // Granted earlier, so no dialog is shown.
        if (hasStorage()) {
            openHome();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_STORAGE);
        }
    }

    private boolean hasStorage() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and results are not read; the permissions are checked again, so one
        // denial closes this screen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without storage the app has nothing to work on, so it closes.
        if (hasStorage()) {
            openHome();
        } else {
            finish();
        }
    }

    private void openHome() {
        startActivity(new Intent(this, StartActivity.class));
        // Finishing takes the launcher off the back stack, so back from the home screen does not
        // return here.
        finish();
    }
}
