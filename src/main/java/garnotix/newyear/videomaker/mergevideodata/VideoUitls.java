/*
 * Reads a media file's duration in microseconds from a track's format, preferring a video track
 * over an audio one. It returns 0 when neither track is found, when the durationUs key is missing,
 * or when reading throws.
 */
package garnotix.newyear.videomaker.mergevideodata;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class VideoUitls {
    private VideoUitls() {
    }

    public static long getDuration(String path) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
            int videoTrack = TrackUtils.selectVideoTrack(mediaExtractor);
            // A result of -1 is treated as no track, so the code falls back to an audio track and
            // an audio-only file still reports its length.
            if (videoTrack == -1) {
                videoTrack = TrackUtils.selectAudioTrack(mediaExtractor);
                if (videoTrack == -1) {
                    return 0;
                }
            }
            long duration = 0;
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(videoTrack);
            if (trackFormat.containsKey("durationUs")) {
                duration = trackFormat.getLong("durationUs");
            }
            return duration;
        } catch (Exception e) {
            return 0;
        } finally {
            // Runs on every path, including the early returns and the catch, so the extractor is
            // always released.
            mediaExtractor.release();
        }
    }
}
