package com.moloco.sdk.internal.ortb;

public interface OrtbClient {

    /**
     * The bid request goes in as a prebuilt String.
     */
    Object sendBidRequest(String bidRequest, K3.d_2 continuation);
}
