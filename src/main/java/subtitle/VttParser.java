/*
 * Reads WebVTT-style text line by line and builds a Subtitle of cues, using the three ParseState
 * values as a small state machine. In state NONE each non-empty line opens a new Cue, numbered
 * from one. A line containing "-->" supplies its start and end times through TimeCodeParser, and
 * the non-empty lines after it become text lines. A blank line after text closes the cue and adds
 * it to the Subtitle, and a cue still open at the end of the stream is added as well. Any line
 * starting with "webvtt", in any letter case, is skipped in every state.
 */
package subtitle;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import subtitletext.TimeComponents;
import subtitletext.CueText;
import subtitletext.TextContent;
import subtitlecore.CueBase;

public class VttParser {

    public String charsetName;


    public VttParser(String charsetName){
        this.charsetName=charsetName;
    }

    public Subtitle parse(InputStream inputStream) throws IOException {
        return parseStream(inputStream,true);
    }

    public Subtitle parseStream(InputStream inputStream, boolean applyFilter) throws IOException {
        Subtitle new_data = new Subtitle();
        // charsetName decides the decoding; an unsupported name makes InputStreamReader throw
        // UnsupportedEncodingException, an IOException, before any line is read.
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, charsetName));
        String nextLine;

        ParseState currentState = ParseState.NONE;

        CueBase currentCue = null;

        int cue_index = 1;
        // Set when a cue opens with an identifier line, so the following timing line is read as timing.
        boolean awaitingTiming = false;
        while ((nextLine = in.readLine()) != null) {
            // After trimming, a line of only whitespace counts as empty, so it can close a cue.
            nextLine = nextLine.trim();
            if (nextLine.toLowerCase().startsWith("webvtt")) {
                //webvtt header
            }
            else if (currentState == ParseState.NONE) {
                if (!nextLine.isEmpty()) { //not an empty line between cues
                    currentCue = new Cue();
                    currentCue.setId("" + (cue_index++));
                    // A first line without "-->" is treated as an identifier: its text is not
                    // stored, and the cue keeps zero times unless a timing line comes right after
                    // it.
                    awaitingTiming = !nextLine.contains("-->");

                    if(!nextLine.contains("-->")){
                        currentCue.setStartTime(new TimeComponents(0,0,0,0));
                        currentCue.setEndTime(new TimeComponents(0,0,0,0));
                    } else{
                        // For "00:01.000 --> 00:02.500" the split gives two parts, trimmed to
                        // "00:01.000" and "00:02.500". A line like "00:01.000 -->" gives one part,
                        // because split drops trailing empty strings, so zero times are used.
                        String[] times = nextLine.split("-->");
                        if(times.length>1){
                            currentCue.setStartTime(TimeCodeParser.parseTime(times[0].trim()));
                            currentCue.setEndTime(TimeCodeParser.parseTime(times[1].trim()));
                        } else{
                            currentCue.setStartTime(new TimeComponents(0,0,0,0));
                            currentCue.setEndTime(new TimeComponents(0,0,0,0));
                        }
                    }
                    currentState = ParseState.CUE_TIMECODE;
                }
            } else if (currentState == ParseState.CUE_TIMECODE && awaitingTiming && nextLine.contains("-->")) {
                awaitingTiming = false;
                String[] times = nextLine.split("-->");
                // With only one part, the zero times set when the identifier line opened the cue
                // remain.
                if(times.length>1){
                    currentCue.setStartTime(TimeCodeParser.parseTime(times[0].trim()));
                    currentCue.setEndTime(TimeCodeParser.parseTime(times[1].trim()));
                }
            } else if (!nextLine.isEmpty() && (currentState == ParseState.CUE_TIMECODE || currentState == ParseState.CUE_TEXT)) {
                awaitingTiming = false;
                // Each source line becomes its own CueText holding one TextContent; lines are
                // never joined.
                CueText text = new CueText();
                text.addContent(new TextContent(nextLine));
                currentCue.addLine(text);
                currentState = ParseState.CUE_TEXT;
            } else if (currentState == ParseState.CUE_TEXT && nextLine.isEmpty()) {
                new_data.addCue(currentCue);
                currentCue = null;
                currentState = ParseState.NONE;
            } else {
                // unexpected format
                Log.w("SubtitleParsingException", String.format("VttParser  Unexpected line: %s", nextLine));
            }
        }
        //finish and add the last cue if someone omits an empty line at the end
        if (currentCue != null) {
            // This handles a stream that ends without a trailing blank line. Because currentCue is
            // set to null whenever a cue is added, no cue is added twice.
            new_data.addCue(currentCue);
        }
        return new_data;
    }

    public enum ParseState {
        NONE,
        CUE_TIMECODE,
        CUE_TEXT;

        /**
         * Returns a new array each call, in declaration order.
         */
        public static ParseState[] allStates() {
            return new ParseState[]{NONE, CUE_TIMECODE, CUE_TEXT};
        }
    }
}
