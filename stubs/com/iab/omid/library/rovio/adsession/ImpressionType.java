// Stand-in for the OM SDK's ImpressionType: when an impression counts.
package com.iab.omid.library.rovio.adsession;

public enum ImpressionType {
    BEGIN_TO_RENDER
}
