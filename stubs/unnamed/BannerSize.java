// Stand-in for the Vungle SDK's banner sizes (height in dp).
package unnamed;

public enum BannerSize {
    BANNER(50), BANNER_LEADERBOARD(90);

    public final int height;

    BannerSize(int height) {
        this.height = height;
    }
}
