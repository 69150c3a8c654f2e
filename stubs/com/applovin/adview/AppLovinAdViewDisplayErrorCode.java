// Stand-in for the AppLovin SDK's banner display error codes; the stand-in never fails to display.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode { }
