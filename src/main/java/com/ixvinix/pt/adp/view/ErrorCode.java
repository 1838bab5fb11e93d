package com.ixvinix.pt.adp.view;

/**
 * defines error type.
 */
public enum ErrorCode {
	/**
	 * Something happens internally; for instance, an app configuration error.
	 */
	INTERNAL_ERROR,
	/**
	 * The ad request was invalid; for instance, the app ID or required
	 * parameters might be missing.
	 */
	INVALID_REQUEST,
	/**
	 * The ad request was unsuccessful due to network connectivity.
	 */
	NETWORK_ERROR,
	/**
	 * The ad request was successful, but no ad was returned.
	 */
	NO_FILL
}
