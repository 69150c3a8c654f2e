// Stand-in for the AppLovin SDK's reward callback type; the plug-in passes none (null), so it has no
// members here.
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
