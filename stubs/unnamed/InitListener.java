// Stand-in for the Vungle SDK's initialization listener.
package unnamed;

public interface InitListener {
    void onSuccess();

    void onError(AdError error);
}
