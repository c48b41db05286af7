package garnotix.newyear.videomaker.mergevideodata.models;

import java.util.ArrayList;

/**
 * The words of an FFmpeg command, in order; EpEditor hands them on as an array.
 */
public class CmdList extends ArrayList<String> {
}
