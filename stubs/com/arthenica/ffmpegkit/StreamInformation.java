// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): one stream of a probed input, held as
// the same JSON properties ffprobe reports (codec_type, codec_name, width, height, tags ...).
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

public class StreamInformation {
    private final JSONObject properties;

    public StreamInformation(JSONObject properties) {
        this.properties = properties;
    }

    public String getType() {
        return getStringProperty("codec_type");
    }

    public String getCodec() {
        return getStringProperty("codec_name");
    }

    public Long getWidth() {
        return getNumberProperty("width");
    }

    public Long getHeight() {
        return getNumberProperty("height");
    }

    public JSONObject getTags() {
        return properties.optJSONObject("tags");
    }

    public String getStringProperty(String key) {
        return properties.has(key) ? properties.optString(key) : null;
    }

    public Long getNumberProperty(String key) {
        return properties.has(key) ? properties.optLong(key) : null;
    }

    public JSONObject getAllProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
