// Stand-in for the AppLovin SDK's configuration handed to the initialization callback; the plug-in
// reads nothing from it.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
