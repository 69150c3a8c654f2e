// Stand-in for the Unity Ads show options: the object id of the load.
package com.unity3d.ads;

public class UnityAdsShowOptions {
    private String objectId;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String toString() {
        return "objectId=" + objectId;
    }
}
