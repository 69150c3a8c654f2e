// Stand-in for the Vungle SDK's list of wrapper frameworks.
package com.vungle.ads;

public enum VungleWrapperFramework { vunglehbs }
