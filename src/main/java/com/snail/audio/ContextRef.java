/*
 * Holds the Context given at construction and returns that same reference from Context().
 */
package com.snail.audio;

import android.content.Context;

/** The Context that AudioToText is built with. */
public class ContextRef {
	private Context mctx;

	public ContextRef(Context ctx) {
		mctx = ctx;
	}

	public Context Context() {
		return mctx;
	}
}
