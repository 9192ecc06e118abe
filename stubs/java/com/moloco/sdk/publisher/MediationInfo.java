/*
 * Stand-in for the moloco SDK's MediationInfo (the SDK can't be had here). The code only names it
 * in interface signatures.
 */
package com.moloco.sdk.publisher;

public final class MediationInfo {
}
