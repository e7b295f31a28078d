/*
 * Checks how ad requests are capped and redirected, through the AdFrequencyManager singleton. The
 * counts live in that singleton across tests, so each test resets them first. One test walks a
 * table of per-platform, per-scene limits; the others start the activity, call AdManager.showAd
 * and read back the type and preload fields it leaves on the request.
 */
package com.galreria.ads;

import android.os.Looper;

import com.galreria.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private static final AdFrequencyManager FREQ = AdFrequencyManager.getInstance();

    private static AdRequestParams params(int type, int scene) {
        AdRequestParams p = new AdRequestParams();
        p.type = type;
        p.scene = scene;
        return p;
    }

    private static AdRequestParams show(int type, int scene) {
        AdRequestParams p = params(type, scene);
        AdManager.getInstance().showAd(p);
        return p;
    }

    @Test
    public void limitsCountPerPlatformAndScene() {
        FREQ.resetCounts();
        // Each row is {type, scene, expected shows}; the loop stops at the limit or at 5, so 5
        // means no limit below 5, e.g. type 1 with scene 1 allows 2 shows.
        int[][] limits = {{1, 1, 2}, {2, 1, 3}, {1, 2, 1}, {1, 3, 1}, {1, 4, 1}, {2, 2, 1}, {2, 3, 1}, {2, 4, 1},
                {7, 1, 5}, {1, 9, 5}};
        for (int[] l : limits) {
            AdRequestParams p = params(l[0], l[1]);
            int shows = 0;
            while (!FREQ.isLimitReached(p) && shows < 5) {
                FREQ.recordShown(p);
                shows++;
            }
            assertEquals(l[2], shows);
        }
        // After a reset, the type 1, scene 2 pair that reached its limit of 1 above is open again.
        FREQ.resetCounts();
        assertFalse(FREQ.isLimitReached(params(1, 2)));
    }

    @Test
    public void aSetFlagSendsTheRequestToTheOtherPlatformOnce() {
        TestSupport.start();
        FREQ.resetCounts();
        // With the MOB flag enabled, the next MOB request is sent as QQ and the flag is cleared by
        // that one use.
        FREQ.enable(AdRequestParams.AD_MODE_MOB);
        AdRequestParams toQq = show(AdRequestParams.AD_MODE_MOB, AdRequestParams.AD_SCENE_START_GAME);
        assertEquals(AdRequestParams.AD_MODE_QQ, toQq.type);
        assertTrue(toQq.preload);
        assertFalse(FREQ.isEnabled(AdRequestParams.AD_MODE_MOB));
        // The limit check follows idle() so that the work posted to the main looper has run first.
        TestSupport.idle();
        assertTrue(FREQ.isLimitReached(toQq));

        // With the flag used up, a MOB request stays MOB without preload, yet its scene limit
        // counts as reached after the call.
        AdRequestParams mob = show(AdRequestParams.AD_MODE_MOB, AdRequestParams.AD_SCENE_GAME_OVER);
        assertEquals(AdRequestParams.AD_MODE_MOB, mob.type);
        assertFalse(mob.preload);
        assertTrue(FREQ.isLimitReached(mob));

        // The QQ flag redirects the next QQ request to MOB, but unlike the other direction it
        // leaves preload false.
        FREQ.enable(AdRequestParams.AD_MODE_QQ);
        AdRequestParams toMob = show(AdRequestParams.AD_MODE_QQ, AdRequestParams.AD_SCENE_IN_ROOM);
        assertEquals(AdRequestParams.AD_MODE_MOB, toMob.type);
        assertFalse(toMob.preload);
    }

    @Test
    public void aReachedLimitDropsTheRequestAndADelayPostsItLater() {
        TestSupport.start();
        FREQ.resetCounts();
        // One recorded show makes the next request for the same scene find its limit reached, so
        // it leaves preload false.
        FREQ.recordShown(params(AdRequestParams.AD_MODE_QQ, AdRequestParams.AD_SCENE_EXIT_APP));
        assertFalse(show(AdRequestParams.AD_MODE_QQ, AdRequestParams.AD_SCENE_EXIT_APP).preload);

        AdRequestParams later = params(AdRequestParams.AD_MODE_QQ, AdRequestParams.AD_SCENE_GAME_OVER);
        later.delay = 1000;
        AdManager.getInstance().showAd(later);
        // With a 1000 ms delay nothing has run at 999 ms; the last 1 ms lets the posted request
        // run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(later.preload);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(later.preload);
    }
}
