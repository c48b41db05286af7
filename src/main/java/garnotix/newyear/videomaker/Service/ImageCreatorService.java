package garnotix.newyear.videomaker.Service;

import android.app.IntentService;
import android.content.Intent;

/**
 * Makes the slideshow frames of the selected theme from the selected photos.
 */
public class ImageCreatorService extends IntentService {

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
