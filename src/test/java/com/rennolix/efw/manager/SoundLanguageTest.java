/*
 * Checks sound switching, sound replay, volume levels and language changes in one game started at
 * the demo intro. The tests run in name order: a turns sound on, which b needs because it reads
 * the menu music's play position. menuMusic reads the sound manager's private player table by
 * resource path, and the other private fields are read by reflection the same way.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Button;
import unnamed.Label;
import unnamed.Localization;
import unnamed.OptionButton;
import unnamed.SoundManager;
import unnamed.UiManager;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundLanguageTest extends GameTestSupport {

    @BeforeClass
    public static void start() throws Exception {
        startGame();
        awaitScreen("demointro");
    }

    private static Player menuMusic() throws Exception {
        Hashtable players = field(SoundManager.getInstance(), "players");
        // Returns null if the menu sound has never been loaded.
        return (Player) players.get("/sounds/menu.wav");
    }

    @Test
    public void a_soundOnPlaysTheMenuSoundAndTheOptionsShowItOn() throws Exception {
        OptionButton sound = (OptionButton) component("optionsscreen", "sound");
        // The index is set before the options screen opens; opening it must start the menu sound,
        // with the option reading "On".
        sound.setSelectedIndex(1);
        new ActionDispatcher(null, "OPENMENU", "optionsscreen").execute();
        awaitScreen("optionsscreen");
        assertTrue(SoundManager.getInstance().isPlaying());
        assertEquals("On", sound.getSelectedOption());
        choose("optionsscreen", "sound");
        // Choosing the option switches sound off and stops playback, and FIRE on the same option
        // switches it back on.
        assertFalse("sound off stops what plays", SoundManager.getInstance().isPlaying());
        press(FIRE);
        assertEquals("On", sound.getSelectedOption());
        assertTrue(SoundManager.getInstance().isPlaying());
        new ActionDispatcher(null, "OPENMENU", "mainmenuscreen").execute();
        awaitScreen("mainmenuscreen");
        assertTrue("sound stays on after OPENMENU", SoundManager.getInstance().isSoundEnabled());
    }

    @Test
    public void b_playSoundDoesNotRestartASoundThatPlays() throws Exception {
        long position = menuMusic().getMediaTime();
        Thread.sleep(300);
        new ActionDispatcher(null, "PLAYSOUND", "/sounds/menu.wav").execute();
        // The position taken before the 300 ms sleep must still grow after PLAYSOUND, which proves
        // the running sound was not restarted from zero.
        assertTrue(menuMusic().getMediaTime() > position);
    }

    @Test
    public void c_theVolumeOptionsSetTheirVolume() throws Exception {
        new ActionDispatcher(null, "OPENMENU", "settingsscreen").execute();
        awaitScreen("settingsscreen");
        int[] expected = {100, 33, 50};
        // Each choice steps the volume option once, through 100, 33 and 50 in that order.
        for (int level : expected) {
            choose("settingsscreen", "volume");
            // MicroEmulator's players have no volume control: the volume is what the next one gets
            assertEquals(level, (int) GameTestSupport.<Integer>field(SoundManager.getInstance(), "volume"));
        }
    }

    @Test
    public void d_changingTheLanguageChangesEveryTextAndTheTextMode() throws Exception {
        new ActionDispatcher(null, "OPENMENU", "optionsscreen").execute();
        awaitScreen("optionsscreen");
        choose("optionsscreen", "language");
        // One language change must update texts on screens that are not shown, such as the main
        // and pause menus.
        assertEquals("Spielen", ((Button) component("mainmenuscreen", "play")).getText());
        assertEquals("Pause", ((Label) component("pausemenuscreen", "title")).getText());
        assertEquals("Sprache: Deutsch", field(component("optionsscreen", "language"), "text") + ": "
                + ((OptionButton) component("optionsscreen", "language")).getSelectedOption());
        // The German language also switches the private text mode to 1, and a missing key reads as
        // "???".
        assertEquals(1, (int) GameTestSupport.<Integer>field(UiManager.getInstance(), "textMode"));
        assertEquals("???", Localization.getText("no_such_key"));
    }
}
