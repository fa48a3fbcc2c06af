package com.jallarix.model;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.JsonUtil;

/**
 * The app config the server hands out, split into channels: "comm" (settings shared by every
 * client) and "android". Each channel's settings are a JSON object kept as text, parsed when read.
 */
public class JallarixAppConfig {
    public static final String channelComm = "comm";
    public static final String channelAndroid = "android";

    /** Channel name to that channel's settings (JSON object text). */
    private Map<String, String> configs;

    public final Map<String, String> getConfigs() {
        return configs;
    }

    public final void setConfigs(Map<String, String> configs) {
        this.configs = configs;
    }

    /**
     * The channel's settings, or null when the channel is absent, blank or not a JSON object.
     */
    public final JSONObject getChannelConfig(String channel) {
        if (configs == null) return null;
        String text = configs.get(channel);
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The text value of key in the channel, or null when the channel or the key is missing.
     */
    public final String getString(String channel, String key) {
        JSONObject config = getChannelConfig(channel);
        if (config == null || !config.has(key) || config.isNull(key)) return null;
        return config.optString(key);
    }

    /**
     * The object value of key in the channel, or null when missing or not an object.
     */
    public final JSONObject getJSONObject(String channel, String key) {
        JSONObject config = getChannelConfig(channel);
        return config == null ? null : config.optJSONObject(key);
    }

    public final JSONObject getCommConfig() {
        return getChannelConfig(channelComm);
    }

    public final JSONObject getAndroidConfig() {
        return getChannelConfig(channelAndroid);
    }

    /**
     * The android channel read as upgrade and review settings; null without that channel.
     */
    public final AndroidAppConfig getAndroidAppConfig() {
        if (configs == null) return null;
        String text = configs.get(channelAndroid);
        if (text == null || text.trim().isEmpty()) return null;
        return JsonUtil.fromJson(text, AndroidAppConfig.class);
    }

    @Override
    public String toString() {
        return "JallarixAppConfig(configs=" + configs + ")";
    }
}
