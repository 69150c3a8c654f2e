package com.cydevan.beacon.ads;

import com.cydevan.beacon.Globals;
import com.cydevan.beacon.IActivityListener;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Wraps a network-specific AdsSdkBase that is picked by class name at runtime. It moves every
 * operation onto the UI thread and forwards events to its listener.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class AdsSdk implements IActivityListener, AdsSdkBase.Listener {
    private static final String TAG = "AdsSdk";
    private static final boolean VERBOSE_LOGGING = false;

    public enum AdType {
        INTERSTITIAL(0),
        BANNER(1),
        REWARDVIDEO(2),
        REWARDED_INTERSTITIAL(3);

        private final int value;
        AdType(final int newValue) {
            value = newValue;
        }

        /**
         * n must lie in 0..3. Values equal ordinals, so fromInt(intValue()) round-trips only while
         * the constants keep this order. Other n throws ArrayIndexOutOfBoundsException.
         */
        public static AdType fromInt(int n) {
            return values()[n];
        }

        public int intValue() {
            return value;
        }
    }

    // Extends AdsSdkBase.Listener
    public interface Listener extends AdsSdkBase.Listener { }

    private AdsSdkBase m_adsSdk;
    private Listener m_listener;

    public AdsSdk(String networkId, int adType) throws Exception {
        // For example, networkId "AdMob" resolves to AdMobSdk, whose static createSdk(AdType) is
        // used. Reflection exceptions propagate to the caller.
        final String sdkClassName = "com.cydevan.beacon.ads." + networkId + "Sdk";
        Class<?> sdkClass = Class.forName(sdkClassName);

        // Use the network's static factory
        Method sdkMethod = sdkClass.getMethod("createSdk", AdType.class);

        // The receiver is null because createSdk is static.
        m_adsSdk = (AdsSdkBase)sdkMethod.invoke(null, AdType.fromInt(adType));
        m_adsSdk.setListener(this);

        // Registered so onResume and onPause reach the wrapped SDK until destroy unregisters it.
        Globals.registerActivityListener(this);
    }

    public void setListener(Listener listener) {
        m_listener = listener;
    }

    public void load(String data) {
        //Let's execute all operations for the ads in the same thread (UI), to avoid any threading errors or mistakes
        Globals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoad(data);
            }
        });
    }

    public void show() {
        //Let's execute all operations for the ads in the same thread (UI), to avoid any threading errors or mistakes
        Globals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShow();
            }
        });
    }

    public void hide() {
        //Let's execute all operations for the ads in the same thread (UI), to avoid any threading errors or mistakes
        Globals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doHide();
            }
        });
    }

    public void poke() {
        //Let's execute all operations for the ads in the same thread (UI), to avoid any threading errors or mistakes
        Globals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               doPoke();
            }
        });
    }

    public void destroy() {
        //Let's execute all operations for the ads in the same thread (UI), to avoid any threading errors or mistakes
        Globals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doDestroy();
            }
        });

        // This runs at once on the calling thread, while doDestroy runs later on the UI thread.
        Globals.unregisterActivityListener(this);
    }

    // Event handlers
    @Override
    public void onAdReady(boolean rewarded) {
        if (m_listener != null) {
            m_listener.onAdReady(rewarded);
        }
    }
    @Override
    public void onAdError(AdsSdkConstants.Error error) {
        if (m_listener != null) {
            m_listener.onAdError(error.code(), error.message());
        }
    }
    @Override
    public void onAdError(int code, String message) {
        if (m_listener != null) {
            m_listener.onAdError(code, message);
        }
    }
    @Override
    public void onAdShown() {
        if (m_listener != null) {
            m_listener.onAdShown();
        }
    }
    @Override
    public void onAdHidden(boolean rewarded) {
        if (m_listener != null) {
            m_listener.onAdHidden(rewarded);
        }
    }
    @Override
    public void onClick() {
        if (m_listener != null) {
            m_listener.onClick();
        }
    }
    @Override
    public void onAdSizeChanged(int left, int height){
        if (m_listener != null) {
            m_listener.onAdSizeChanged(left, height);
        }
    }
    @Override
    public void onAdExpanded() {
        if (m_listener != null) {
            m_listener.onAdExpanded();
        }
    }
    @Override
    public void onAdCollapsed() {
        if (m_listener != null) {
            m_listener.onAdCollapsed();
        }
    }

    @Override
    public void onAdDismissedResults(final Map<String, Object> results) {
        if (m_listener != null) {
            m_listener.onAdDismissedResults(results);
        }
    }

    @Override
    public void onResume() {
        if (m_adsSdk != null) {
            m_adsSdk.onResume();
        }
    }
    @Override
    public void onPause() {
        if (m_adsSdk != null) {
            m_adsSdk.onPause();
        }
    }

    // Implementations, run on the UI thread.
    private void doLoad(String data) {
        // The listener is attached again on every load.
        if (m_adsSdk != null) {
            m_adsSdk.setListener(this);
            m_adsSdk.load(AdsUtils.jsonToMap(data));
        }
    }
    private void doShow() {
        if (m_adsSdk != null) {
            m_adsSdk.show();
        }
    }
    private void doHide() {
        if (m_adsSdk != null) {
            m_adsSdk.hide();
        }
    }
    private void doPoke() {
        if (m_adsSdk != null) {
            m_adsSdk.poke();
        }
    }
    private void doDestroy() {
        if (m_adsSdk != null) {
            // The listener is cleared before destroy so events raised during teardown are not
            // forwarded. Nulling m_adsSdk makes later load, show, hide and poke do nothing.
            m_adsSdk.setListener(null);
            m_adsSdk.destroy();
            m_adsSdk = null;
        }
    }
}
