/*
 * Carries only the two codes; the result Intent's data is not passed to subscribers.
 */
package com.wellaren.model;

/**
 * An activity result, handed to fragments on the EventBus.
 */
public class ActivityResultEvent {
	public final int requestCode;
	public final int resultCode;

	public ActivityResultEvent(final int requestCode, final int resultCode) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
	}
}
