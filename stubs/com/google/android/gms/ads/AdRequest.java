package com.google.android.gms.ads;

/**
 * Stand-in for an ad request of the mobile ads service, which is not served here; it asks for
 * nothing.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
