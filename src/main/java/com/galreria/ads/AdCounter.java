/*
 * Show count with an optional cap; a limit of zero or less never blocks.
 */
package com.galreria.ads;

class AdCounter {
	int limit = -1;
	int count;

	public boolean isLimitReached() {
		return (limit > 0) && (count >= limit);
	}

	public void reset() {
		count = 0;
	}
}
