// Stand-in for ML Kit common (com.google.mlkit.common.model, used with the not-served translate
// module): conditions for downloading a model.
package com.google.mlkit.common.model;

public class DownloadConditions {
    private final boolean requireWifi;
    private final boolean requireCharging;

    private DownloadConditions(boolean requireWifi, boolean requireCharging) {
        this.requireWifi = requireWifi;
        this.requireCharging = requireCharging;
    }

    public boolean isWifiRequired() {
        return requireWifi;
    }

    public boolean isChargingRequired() {
        return requireCharging;
    }

    public static class Builder {
        private boolean requireWifi;
        private boolean requireCharging;

        public Builder requireWifi() {
            requireWifi = true;
            return this;
        }

        public Builder requireCharging() {
            requireCharging = true;
            return this;
        }

        public DownloadConditions build() {
            return new DownloadConditions(requireWifi, requireCharging);
        }
    }
}
