// Stand-in for the Vungle SDK's banner sizes (width and height in dp).
package unnamed;

public enum BannerSize {
    BANNER(320, 50), BANNER_LEADERBOARD(728, 90);

    public final int width;
    public final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
