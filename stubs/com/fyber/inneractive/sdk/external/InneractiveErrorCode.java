// Stand-in for the Fyber Marketplace SDK's request error codes.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode { SDK_NOT_INITIALIZED, INVALID_INPUT }
