/*
 * Stand-in for Google Play services' GoogleApiClient: the calls the app makes on a client.
 */
package com.google.android.gms.common.api;

public interface GoogleApiClient {

	boolean isConnecting();

	boolean isConnected();

	void connect();
}
