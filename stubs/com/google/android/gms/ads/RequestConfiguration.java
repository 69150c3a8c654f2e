// Stand-in for the Google Mobile Ads request configuration: the child-directed and under-age tags.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

    private final int childDirected;
    private final int underAgeOfConsent;

    private RequestConfiguration(int childDirected, int underAgeOfConsent) {
        this.childDirected = childDirected;
        this.underAgeOfConsent = underAgeOfConsent;
    }

    /**
     * Only the two tags carry over here; the real configuration also keeps its other settings,
     * such as test device ids.
     */
    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(childDirected).setTagForUnderAgeOfConsent(underAgeOfConsent);
    }

    @Override
    public String toString() {
        return "childDirected=" + childDirected + " underAgeOfConsent=" + underAgeOfConsent;
    }

    public static class Builder {
        private int childDirected = -1;
        private int underAgeOfConsent = -1;

        public Builder setTagForChildDirectedTreatment(int tag) {
            childDirected = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            underAgeOfConsent = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(childDirected, underAgeOfConsent);
        }
    }
}
