// Stand-in for the AppLovin SDK's banner sizes (in dp): the standard banner and the leaderboard.
package com.applovin.sdk;

public enum AppLovinAdSize {
    BANNER(320, 50),
    LEADER(728, 90);

    public final int width;
    public final int height;

    AppLovinAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
