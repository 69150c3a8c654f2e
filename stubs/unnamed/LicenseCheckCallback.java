// Stand-in for the licensing library's result callback: the server's response code with its
// signed data and signature.
package unnamed;

public interface LicenseCheckCallback {
    void onResult(int responseCode, String signedData, String signature);
}
