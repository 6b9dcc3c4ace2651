// Stand-in for Google's ad request, whose SDK Maven Central does not serve: it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            // Google's Builder also offers targeting setters such as addKeyword; this one has only
            // build.
            return new AdRequest();
        }
    }
}
