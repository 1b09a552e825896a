/*
 * Stand-in for Google Play services' Task (not to be had here): the result of an operation.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

	public abstract boolean isSuccessful();

	public abstract TResult getResult();
}
