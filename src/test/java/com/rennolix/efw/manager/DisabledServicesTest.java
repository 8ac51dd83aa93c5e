/*
 * Runs the game with more games switched off and no billing ids, and checks that neither service
 * reaches out: MOREGAMES adds nothing to the phone log, and BUY, even with payment forced to
 * succeed, leaves activation state 0 and creates no activated screen.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BillingManager;
import unnamed.ScreenManager;

/**
 * A game whose JAD turns more games off and names no billing ids.
 */
public class DisabledServicesTest extends GameTestSupport {

    @BeforeClass
    public static void start() throws Exception {
        // A property written as "name:" with nothing after it is removed from the JAD.
        startGame("moreGamesEnabled: false", "billingServiceId:", "billingProductId:");
        awaitScreen("demointro");
    }

    @Test
    public void moreGamesDoesNothingWhenDisabled() {
        new ActionDispatcher(null, "MOREGAMES", null).execute();
        assertTrue(phone.isEmpty());
    }

    @Test
    public void buyWithoutBillingIdsAsksNoOne() throws Exception {
        BillingManager.setPaidForTest(true);
        new ActionDispatcher(null, "BUY", null).execute();
        // Waits 300 ms so that an activation happening later would have shown before the checks.
        Thread.sleep(300);
        assertEquals(0, GameData.getInstance().getActivationState());
        assertEquals(null, ScreenManager.getInstance().getScreen("activatedscreen"));
    }
}
