// Stand-in for the Mintegral SDK's banner size: the size type (its width and height go unused).
package com.mbridge.msdk.out;

public class BannerSize {
    final int type;

    public BannerSize(int type, int width, int height) {
        this.type = type;
    }
}
