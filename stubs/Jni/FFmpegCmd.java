// Stand-in for the native FFmpegCmd: runs the system's ffmpeg program with the given arguments
// in the calling thread and reports progress, success or failure to the listener.
package Jni;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garnotix.newyear.videomaker.mergevideodata.OnEditorListener;

public class FFmpegCmd {
    private static final Pattern TIME =
            Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");

    private FFmpegCmd() {
    }

    public static void exec(String[] cmds, OnEditorListener listener) {
        exec(cmds, 0, listener);
    }

    /**
     * With durationUs > 0, each time= in ffmpeg's output is reported as a percent of it.
     */
    public static void exec(String[] cmds, long durationUs, OnEditorListener listener) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        int first = cmds.length > 0 && "ffmpeg".equals(cmds[0]) ? 1 : 0;
        command.addAll(Arrays.asList(cmds).subList(first, cmds.length));
        try {
            Process process = new ProcessBuilder(command)
                    .redirectInput(new File("/dev/null"))
                    .redirectErrorStream(true)
                    .start();
            try (BufferedReader reader =
                         new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = TIME.matcher(line);
                    if (durationUs > 0 && m.find()) {
                        double seconds = Integer.parseInt(m.group(1)) * 3600
                                + Integer.parseInt(m.group(2)) * 60
                                + Double.parseDouble(m.group(3));
                        float percent = (float) (seconds * 1e6 / durationUs * 100);
                        listener.onProgress(Math.max(0f, Math.min(100f, percent)));
                    }
                }
            }
            if (process.waitFor() == 0) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        } catch (IOException | InterruptedException e) {
            listener.onFailure();
        }
    }
}
