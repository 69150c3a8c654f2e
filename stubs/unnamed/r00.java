// Stand-in for the default lifecycle observer: one callback per lifecycle event of its owner.
package unnamed;

public interface r00 {
    void onCreate(iw0 owner);

    void onStart(iw0 owner);

    void onResume(iw0 owner);

    void onPause(iw0 owner);

    void onStop(iw0 owner);

    void onDestroy(iw0 owner);
}
