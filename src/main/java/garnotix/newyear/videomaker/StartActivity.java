/*
 * Sets up the home screen's two buttons. Each opens another screen without closing this one, so
 * the back button returns here.
 */
package garnotix.newyear.videomaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.newyear.videomaker.activity.bdayImageSelectionActivity;
import garnotix.newyear.videomaker.activity.bdayMyCreationActivity;

/**
 * The home screen: make a new video, or see the videos made so far.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btnCreateVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the photo picker without extras, so it begins a new video by clearing any
                // earlier selection of photos.
                startActivity(new Intent(StartActivity.this, bdayImageSelectionActivity.class));
            }
        });
        findViewById(R.id.btnMyVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of saved videos, which reads the app folder afresh each time it
                // is created.
                startActivity(new Intent(StartActivity.this, bdayMyCreationActivity.class));
            }
        });
    }
}
