/*
 * Process-wide store of how many interstitials each ad platform has shown per scene, plus a
 * per-platform mark that AdManager.showAd reads to switch platforms. Platform managers call
 * recordShown after handling an ad and set or clear the mark from their load callbacks. AdManager
 * checks isLimitReached before dispatching, and clears both maps on release. Counts are keyed
 * first by AD_MODE_ type, then by AD_SCENE_ scene.
 */
package com.galreria.ads;

import java.util.HashMap;

public class AdFrequencyManager {

	private static AdFrequencyManager instance = null;
	/**
	 * Type to scene to counter. The constructor seeds caps only for AdMob and QQ, so combined mode
	 * has no entry here and is never capped.
	 */
	private HashMap<Integer, HashMap<Integer, AdCounter>> adCounts = new HashMap<Integer, HashMap<Integer, AdCounter>>();
	/**
	 * 记录各广告平台是否启用
	 */
	private HashMap<Integer, Boolean> enabledFlags = new HashMap<Integer, Boolean>();

	/**
	 * AdMob allows 2 in-room shows and QQ allows 3. Each allows 1 for start-game, game-over and
	 * exit-app until resetCounts runs.
	 */
	private AdFrequencyManager() {
		HashMap<Integer, AdCounter> mobCounts = new HashMap<Integer, AdCounter>();
		this.adCounts.put(AdRequestParams.AD_MODE_MOB, mobCounts);

		{
			AdCounter counter = new AdCounter();
			counter.limit = 2;
			mobCounts.put(AdRequestParams.AD_SCENE_IN_ROOM, counter);
		}

		{
			AdCounter counter = new AdCounter();
			counter.limit = 1;
			mobCounts.put(AdRequestParams.AD_SCENE_START_GAME, counter);
		}

		{
			AdCounter counter = new AdCounter();
			counter.limit = 1;
			mobCounts.put(AdRequestParams.AD_SCENE_GAME_OVER, counter);
		}

		{
			AdCounter counter = new AdCounter();
			counter.limit = 1;
			mobCounts.put(AdRequestParams.AD_SCENE_EXIT_APP, counter);
		}

		HashMap<Integer, AdCounter> qqCounts = new HashMap<Integer, AdCounter>();
		this.adCounts.put(AdRequestParams.AD_MODE_QQ, qqCounts);
		{
			AdCounter counter = new AdCounter();
			counter.limit = 3;
			qqCounts.put(AdRequestParams.AD_SCENE_IN_ROOM, counter);
		}

		{
			AdCounter counter = new AdCounter();
			counter.limit = 1;
			qqCounts.put(AdRequestParams.AD_SCENE_START_GAME, counter);
		}

		{
			AdCounter counter = new AdCounter();
			counter.limit = 1;
			qqCounts.put(AdRequestParams.AD_SCENE_GAME_OVER, counter);
		}

		{
			AdCounter counter = new AdCounter();
			counter.limit = 1;
			qqCounts.put(AdRequestParams.AD_SCENE_EXIT_APP, counter);

		}
	}

	public static AdFrequencyManager getInstance() {
		if (instance == null) {
			synchronized (AdFrequencyManager.class) {
				if (instance == null) {
					instance = new AdFrequencyManager();
				}
			}
		}
		return instance;
	}

	/**
	 * An unknown type or scene means no cap. For example, AdMob in-room after two recordShown
	 * calls has count 2 >= limit 2, so this reports true.
	 */
	public boolean isLimitReached(AdRequestParams params) {
		HashMap<Integer, AdCounter> counts = adCounts.get(params.type);
		if (counts == null) {
			return false;
		}

		AdCounter counter = counts.get(params.scene);
		return counter == null ? false : counter.isLimitReached();
	}

	/**
	 * Creates missing counters on the fly with limit -1, so unseeded type and scene pairs are
	 * counted but never capped.
	 */
	public void recordShown(AdRequestParams params) {
		HashMap<Integer, AdCounter> counts = adCounts.get(params.type);
		if (counts == null) {
			counts = new HashMap<Integer, AdCounter>();
			adCounts.put(params.type, counts);
		}
		AdCounter counter = counts.get(params.scene);
		if (counter == null) {
			counter = new AdCounter();
			counts.put(params.scene, counter);
		}
		counter.count++;
	}

	/**
	 * Zeroes every count but keeps the seeded limits and map entries.
	 */
	public void resetCounts() {
		for (HashMap<Integer, AdCounter> counts : adCounts.values()) {
			for (AdCounter c : counts.values()) {
				c.reset();
			}
		}
	}

	/**
	 * A platform with no entry reads as unmarked.
	 */
	public boolean isEnabled(int type) {
		if (enabledFlags.containsKey(type)) {
			return enabledFlags.get(type);
		}
		return false;
	}

	public void enable(int type) {
		enabledFlags.put(type, true);
	}

	public void disable(int type) {
		enabledFlags.put(type, false);
	}

	public void clearFlags() {
		enabledFlags.clear();
	}
}
