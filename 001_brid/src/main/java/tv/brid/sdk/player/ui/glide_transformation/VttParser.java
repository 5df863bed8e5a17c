package tv.brid.sdk.player.ui.glide_transformation;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.brid.sdk.brid_network.domain.VttSegment;

/**
 * Downloads a thumbnail VTT file and parses it into segments. getVttSegmentList returns null until
 * onSuccess has run, and stays null after an error.
 */
public class VttParser {

    // Instance of VttDownloader used to download VTT files
    private VttDownloader vttDownloader;

    // Content of the downloaded VTT file
    private String contentVTT;

    // List to store parsed VTT segments
    private List<VttSegment> vttSegmentList;

    // Constructor accepting URL of the VTT file
    public VttParser(String vttUrl) {
        vttDownloader = new VttDownloader();
        // Initiate download of VTT file and handle callbacks
        vttDownloader.downloadVttFile(vttUrl, new CallbackVtt() {
            @Override
            public void onSuccess(String content) {
                // When download is successful, store the VTT content and parse it into segments
                contentVTT = content;
                vttSegmentList = parseVttContent(contentVTT);
            }

            @Override
            public void onError(Exception e) {
                // Handle error in case of failure while downloading or parsing VTT file
                Log.d("Error Happend", "Error Happend while parsing VTT file");
            }
        });
    }

    /**
     * Method to parse VTT content into a list of VttSegment objects.
     *
     * @param vttContent The content of the VTT file as a string.
     * @return List of VttSegment objects parsed from the VTT content.
     */
    public static List<VttSegment> parseVttContent(String vttContent) {
        List<VttSegment> vttSegmentList = new ArrayList<>();
        String[] lines = vttContent.split("\r?\n");

        String currentTimeLine = null;
        for (String line : lines) {
            // Skip empty lines
            if (line.trim().isEmpty()) {
                continue;
            }

            // A timing line is kept only while none is pending. A second "-->" line before any
            // image line is ignored. Lines like "WEBVTT" and cue identifiers contain neither
            // marker and are skipped.
            if (currentTimeLine == null && line.contains("-->")) {
                // Remember the time line for the following image line
                currentTimeLine = line;
            } else if (currentTimeLine != null && line.contains(".jpg")) {
                // Parse time and image information if the current line contains an image
                String[] times = currentTimeLine.split(" --> ");
                String[] imageInfo = line.split("#xywh=");
                // Reset before validating, so a malformed cue never lends its timing to a later
                // image line.
                currentTimeLine = null; // Reset time line
                if (times.length < 2 || imageInfo.length < 2) {
                    continue;
                }
                String startTimeString = times[0];
                String endTimeString = times[1];
                String image = imageInfo[0];
                // Only the first four values are read; any extra ones are ignored.
                String[] coords = imageInfo[1].split(",");
                if (coords.length < 4) {
                    continue;
                }
                // A bad number drops only this cue. convertTimeToMillis signals bad shapes with
                // NumberFormatException, so this catch covers timing as well.
                try {
                    int x = Integer.parseInt(coords[0]);
                    int y = Integer.parseInt(coords[1]);
                    int width = Integer.parseInt(coords[2]);
                    int height = Integer.parseInt(coords[3]);

                    // Convert time strings to milliseconds and create VttSegment object
                    long startTimeMillis = convertTimeToMillis(startTimeString);
                    long endTimeMillis = convertTimeToMillis(endTimeString);

                    vttSegmentList.add(new VttSegment(startTimeString, endTimeString, image, x, y, width, height, startTimeMillis, endTimeMillis));
                } catch (NumberFormatException e) {
                    // Skip cues whose timing or coordinates cannot be read
                }
            }
        }
        return vttSegmentList;
    }

    /**
     * Method to convert a time string into milliseconds.
     *
     * @param timeString The time string in the format "hours:minutes:seconds.milliseconds".
     * @return Time converted to milliseconds.
     */
    private static long convertTimeToMillis(String timeString) {
        // Requires hh:mm:ss.fff; a two-part mm:ss.fff is rejected. "01:02:03.450" gives (3600 +
        // 120 + 3) * 1000 + 450 = 3723450.
        String[] timeParts = timeString.split(":");
        if (timeParts.length < 3) {
            throw new NumberFormatException("Invalid time: " + timeString);
        }
        String[] secondsAndMillis = timeParts[2].split("\\.");
        if (secondsAndMillis.length < 2) {
            throw new NumberFormatException("Invalid time: " + timeString);
        }

        long hours = Long.parseLong(timeParts[0]);
        long minutes = Long.parseLong(timeParts[1]);
        long seconds = Long.parseLong(secondsAndMillis[0]);
        // The fraction is read as a whole number of milliseconds, so it needs three digits: "03.5"
        // adds 5 ms, not 500.
        long millis = Long.parseLong(secondsAndMillis[1]);

        return (hours * 3600 + minutes * 60 + seconds) * 1000 + millis;
    }

    // Method to retrieve the list of VttSegment objects
    public List<VttSegment> getVttSegmentList() {
        return vttSegmentList;
    }
}
