package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request, which is not rebuilt here: it only carries the test
 * devices that the app names.
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
