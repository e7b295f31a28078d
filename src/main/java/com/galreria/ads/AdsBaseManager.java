/*
 * Base for the platform managers: holds the context and flags, and provides request and lifecycle
 * hooks that do nothing unless a subclass overrides them.
 */
package com.galreria.ads;

import android.content.Context;

abstract class AdsBaseManager {

	protected Context context;
	protected boolean enabled = true;
	protected boolean testMode = false;
	protected boolean autoLoad = true;

	public AdsBaseManager(final Context context, boolean autoLoad) {
		this.context = context;
		this.autoLoad = autoLoad;
	}

	public void requestAd() {

	}

	protected void destroy() {

	}

	protected void resume() {

	}

	protected void pause() {

	}
}
