// Stand-in for the OM SDK session configuration: creative and impression types, event owners, autoplay.
package com.iab.omid.library.rovio.adsession;

public final class AdSessionConfiguration {
    private final String description;

    private AdSessionConfiguration(String description) {
        this.description = description;
    }

    /**
     * Nothing is checked here; the OM SDK rejects a null impression owner.
     */
    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType,
            Owner impressionOwner, Owner videoOwner, boolean isAutoPlay) {
        return new AdSessionConfiguration(creativeType + " " + impressionType + " impression=" + impressionOwner
                + " video=" + videoOwner + " autoPlay=" + isAutoPlay);
    }

    @Override
    public String toString() {
        return description;
    }
}
