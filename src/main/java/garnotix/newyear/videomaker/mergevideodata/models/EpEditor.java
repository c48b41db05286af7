/*
 * Holds output settings for an FFmpeg command and hands command lists to the native FFmpegCmd
 * runner. OutputOption keeps width and height even, maps a sample-aspect code to a ratio string,
 * and renders frame rate, bit rate and format as command-line flags. execCmd and execCmdNew turn a
 * CmdList into a String array and relay FFmpegCmd's success, failure and progress callbacks to the
 * caller's listener; only execCmd also passes a duration.
 */
package garnotix.newyear.videomaker.mergevideodata.models;

import Jni.FFmpegCmd;

import garnotix.newyear.videomaker.mergevideodata.OnEditorListener;

public class EpEditor {
    private static final int DEFAULT_HEIGHT = 360;
    private static final int DEFAULT_WIDTH = 480;

    public enum Format {
        MP3,
        MP4
    }

    public enum PTS {
        VIDEO,
        AUDIO,
        ALL
    }

    public static class OutputOption {

        /**
         * These are the codes that getSar maps to fixed ratios; any other value, including the
         * starting value 6, makes getSar fall back to width/height.
         */
        static final int ONE_TO_ONE = 1;
        static final int FOUR_TO_THREE = 2;
        static final int SIXTEEN_TO_NINE = 3;
        static final int NINE_TO_SIXTEEN = 4;
        static final int THREE_TO_FOUR = 5;

        String outPath;
        public int frameRate = 0;
        public int bitRate = 0;
        public String outFormat = "";
        private int width = 0;
        private int height = 0;
        private int sar = 6;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            // An odd size is lowered by one, so 721 becomes 720; an odd negative value moves
            // further from zero, so -3 becomes -4.
            if (width % 2 != 0) {
                width--;
            }
            this.width = width;
        }

        public void setHeight(int height) {
            if (height % 2 != 0) {
                height--;
            }
            this.height = height;
        }

        public String getSar() {
            switch (sar) {
                case ONE_TO_ONE:
                    return "1/1";
                case FOUR_TO_THREE:
                    return "4/3";
                case SIXTEEN_TO_NINE:
                    return "16/9";
                case NINE_TO_SIXTEEN:
                    return "9/16";
                case THREE_TO_FOUR:
                    return "3/4";
                default:
                    // Uses the stored width and height, giving for example 720/1280, or 0/0 if the
                    // setters were never called.
                    return width + "/" + height;
            }
        }

        public void setSar(int sar) {
            this.sar = sar;
        }

        /**
         * Appends each flag only when it is set, with a leading space so the result can be joined
         * onto a command; frameRate 25 and bitRate 2 give " -r 25 -b 2M", and the defaults give an
         * empty string.
         */
        public String getOutputInfo() {
            StringBuilder stringBuilder = new StringBuilder();
            if (frameRate != 0) {
                stringBuilder.append(" -r ").append(frameRate);
            }
            if (bitRate != 0) {
                stringBuilder.append(" -b ").append(bitRate).append("M");
            }
            if (!outFormat.isEmpty()) {
                stringBuilder.append(" -f ").append(outFormat);
            }
            return stringBuilder.toString();
        }

    }

    private EpEditor() {
    }

    /**
     * This is the same relay as execCmdNew, except that duration is also handed to FFmpegCmd.
     */
    public static void execCmd(CmdList cmds, long duration, final OnEditorListener listener) {
        FFmpegCmd.exec(cmds.toArray(new String[cmds.size()]), duration, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float percent) {
                listener.onProgress(percent);
            }
        });
    }

    public static void execCmdNew(CmdList cmds, final OnEditorListener listener) {
        FFmpegCmd.exec(cmds.toArray(new String[cmds.size()]), new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float percent) {
                listener.onProgress(percent);
            }
        });
    }
}
