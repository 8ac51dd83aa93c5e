/*
 * Checks how settings and progress move between the running game and the record store, over one
 * game session in name order: a setting forgotten before any start, progress kept after completing
 * or replaying levels, an option remembered and then removed, a full progress reset, one record
 * per key, records written straight to the store surviving a settings save, and a best score that
 * only rises. The helpers stored and store open the game's record store, do one read or write and
 * close it again, so they see and change the store itself rather than the midlet's in-memory
 * settings.
 */
package BelveBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.rennolix.efw.manager.ActionDispatcher;

import unnamed.MenuManager;
import unnamed.OptionButton;
import unnamed.Record;
import unnamed.RecordStoreManager;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest extends LevelSupport {

    @BeforeClass
    public static void start() throws Exception {
        startGame("skipIntro: true");
        awaitScreen("intro");
    }

    /**
     * Returns null when no record has the key, which the tests use to prove a setting was removed.
     */
    private static Record stored(String key) {
        RecordStoreManager.getInstance().open(midlet.getGameRecName());
        Record record = RecordStoreManager.getInstance().getRecord(key);
        RecordStoreManager.getInstance().close();
        return record;
    }

    /**
     * Writes straight to the store without the midlet's settings, so a test can set up progress
     * the game has not read yet.
     */
    private static void store(String key, String value) {
        RecordStoreManager.getInstance().open(midlet.getGameRecName());
        RecordStoreManager.getInstance().save(new Record(key, value));
        RecordStoreManager.getInstance().close();
    }

    /** START reads the settings again from the store, as a restarted game does. */
    private static void restart() throws Exception {
        new ActionDispatcher(null, "START", null).execute();
        awaitLevelList();
        ((PMMidlet) midlet).start();
    }

    @Test
    public void a_aSettingForgottenBeforeAnyStartStaysForgotten() throws Exception {
        // Opened before any START: choosing volume and then forget must leave neither a stored
        // record nor an in-memory setting.
        new ActionDispatcher(null, "OPENMENU", "settingsscreen").execute();
        awaitScreen("settingsscreen");
        choose("settingsscreen", "volume");
        choose("settingsscreen", "forget");
        choose("settingsscreen", "back");
        awaitScreen("optionsscreen");
        assertNull(stored("volume"));
        assertNull(midlet.getSettings().getSetting("volume"));
    }

    @Test
    public void b_aCompletedLevelIsOpenAndSelectedInTheListAndStaysCompletedAfterARestart() throws Exception {
        playLevelOne();
        press(FIRE);
        waitUntil(() -> LevelSupport.<Integer>get("levelNumber") == 2);
        // SETCURRENTLEVEL with 0 brings back the level list, where levelCount must be 2 and the
        // second row, index 1, selected.
        new ActionDispatcher(null, "SETCURRENTLEVEL", "0").execute();
        awaitLevelList();
        assertEquals(2, ((PMMidlet) midlet).levelCount);
        assertEquals(1, (int) LevelSupport.<Integer>get("selectedLevel"));
        new ActionDispatcher(null, "OPENMENU", "mainmenuscreen").execute();
        awaitScreen("mainmenuscreen");
        // After a restart, levelCount must still be 2 and the stored score of level 1 must equal
        // the in-memory one.
        restart();
        assertEquals(2, ((PMMidlet) midlet).levelCount);
        assertEquals(midlet.getSettings().getSetting("scorelevel1"), stored("scorelevel1").getValue());
    }

    /** Plays level 1 of a game started from the level list up to "well done". */
    private static void playLevelOne() throws Exception {
        new ActionDispatcher(null, "START", null).execute();
        awaitLevelList();
        press(FIRE);
        awaitPlay();
        reachGoalA();
        waitUntil(() -> LevelSupport.<Boolean>get("levelCompleted"));
    }

    @Test
    public void ba_aReplayedLowerLevelKeepsTheHigherProgress() throws Exception {
        // The stored lastlevel 3 is read in by restart; completing level 1 alone would give 2, but
        // the higher 3 must stay.
        store("lastlevel", "3");
        restart();
        playLevelOne();
        assertEquals("3", midlet.getSettings().getSetting("lastlevel"));
        new ActionDispatcher(null, "OPENMENU", "mainmenuscreen").execute();
        awaitScreen("mainmenuscreen");
    }

    @Test
    public void c_anOptionThatStoresItsChoiceShowsItAgainAndStaysRemovedOnceRemoved() throws Exception {
        new ActionDispatcher(null, "OPENMENU", "settingsscreen").execute();
        awaitScreen("settingsscreen");
        OptionButton volume = (OptionButton) component("settingsscreen", "volume");
        // Index 0 is set and choosing volume moves it to 1, stored as "1"; the index is then reset
        // by hand to 0, and reopening the screen must show the stored 1 again.
        volume.setSelectedIndex(0);
        choose("settingsscreen", "volume");
        new ActionDispatcher(null, "OPENMENU", "optionsscreen").execute();
        awaitScreen("optionsscreen");
        assertEquals("1", stored("volume").getValue());
        volume.setSelectedIndex(0);
        new ActionDispatcher(null, "OPENMENU", "settingsscreen").execute();
        awaitScreen("settingsscreen");
        assertEquals(1, volume.getSelectedIndex());
        // After a restart, forget removes the stored record, and a second restart must not bring
        // the setting back.
        restart();
        new ActionDispatcher(null, "OPENMENU", "settingsscreen").execute();
        awaitScreen("settingsscreen");
        choose("settingsscreen", "forget");
        new ActionDispatcher(null, "OPENMENU", "mainmenuscreen").execute();
        awaitScreen("mainmenuscreen");
        assertNull(stored("volume"));
        restart();
        assertNull(midlet.getSettings().getSetting("volume"));
    }

    @Test
    public void d_resetProgressForgetsScoresAndLevelsAtOnce() throws Exception {
        // Progress is first set to level 3 and the best score to 700, so RESETALLLEVELS has
        // scores, levels and a best score to clear: scores and lastlevel are removed, while
        // BestScore is stored as "0".
        store("lastlevel", "3");
        new ActionDispatcher(null, "START", null).execute();
        awaitLevelList();
        press(DOWN);
        new ActionDispatcher(null, "OPENMENU", "mainmenuscreen").execute();
        awaitScreen("mainmenuscreen");
        MenuManager.getInstance().setScore(700);
        MenuManager.getInstance().refresh();
        new ActionDispatcher(null, "RESETALLLEVELS", null).execute();
        assertNull(midlet.getSettings().getSetting("scorelevel1"));
        assertNull(stored("scorelevel1"));
        assertNull(stored("lastlevel"));
        assertEquals("0", stored("BestScore").getValue());
        // After the reset, completing level 1 gives lastlevel 2 while levelCount is 1.
        playLevelOne();
        assertEquals(1, ((PMMidlet) midlet).levelCount);
        assertEquals("2", midlet.getSettings().getSetting("lastlevel"));
        new ActionDispatcher(null, "OPENMENU", "mainmenuscreen").execute();
        awaitScreen("mainmenuscreen");
    }

    @Test
    public void e_aKeySavedTwiceIsOneRecord() {
        // Saving a key twice must replace its record: exactly one record with the key remains,
        // holding the second value.
        store("twice", "1");
        store("twice", "2");
        RecordStoreManager.getInstance().open(midlet.getGameRecName());
        Record[] all = RecordStoreManager.getInstance().getAllRecords();
        RecordStoreManager.getInstance().close();
        int count = 0;
        for (Record record : all) {
            count += record.getKey().equals("twice") ? 1 : 0;
        }
        assertEquals(1, count);
        assertEquals("2", stored("twice").getValue());
    }

    @Test
    public void f_recordsWrittenStraightToTheStoreSurviveASettingsSave() throws Exception {
        // HighScore is written to the store before and after the restart; stopGame then saves the
        // changed settings, which must keep the stored Bob:20 rather than the Ann:10 present when
        // the settings were read, and must store lastlevel 3.
        store("HighScore", "Ann:10");
        restart();
        store("HighScore", "Bob:20");
        midlet.getSettings().addSetting(new Record("lastlevel", "3"));
        midlet.stopGame();
        assertEquals("Bob:20", stored("HighScore").getValue());
        assertEquals("3", stored("lastlevel").getValue());
    }

    @Test
    public void g_theBestScoreOnlyRises() {
        // setScore always sets the current score but raises the best only when higher: 300 then
        // 100 leaves best 300 and current 100.
        MenuManager.getInstance().setScore(300);
        MenuManager.getInstance().setScore(100);
        assertEquals(300, MenuManager.getInstance().getBestScore());
        assertEquals(100, MenuManager.getInstance().getCurrentScore());
    }
}
