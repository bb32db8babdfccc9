/* Stand-in for Google Play services' Result: what a pending call hands its callback. */
package com.google.android.gms.common.api;

/**
 * Declares no getStatus(), unlike the real Result, so results carry no status.
 */
public interface Result {
}
