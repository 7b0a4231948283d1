/*
 * Stand-in for the ad consent SDK's ConsentStatus.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
