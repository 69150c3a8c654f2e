// Stand-in for the Vungle SDK's banner sizes (height in dp).
package com.vungle.ads;

public enum VungleAdSize {
    BANNER(50), BANNER_LEADERBOARD(90);

    public final int height;

    VungleAdSize(int height) {
        this.height = height;
    }
}
