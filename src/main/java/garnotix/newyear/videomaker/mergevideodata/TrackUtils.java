package garnotix.newyear.videomaker.mergevideodata;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Finds a media file's first video or audio track.
 */
public class TrackUtils {
    private TrackUtils() {
    }

    public static int selectVideoTrack(MediaExtractor extractor) {
        return selectTrack(extractor, "video/");
    }

    public static int selectAudioTrack(MediaExtractor extractor) {
        return selectTrack(extractor, "audio/");
    }

    /**
     * The index of the first track whose mime type starts with the prefix, or -1.
     */
    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }
}
