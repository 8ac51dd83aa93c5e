/*
 * Runs the online score flow against a ScoreServer started in the same process. start() lists an
 * unreachable server first and the real one second, so every request must move on to the second
 * server. The tests share one game and run in name order: a checks the failures, b sets the player
 * name that c submits, and d expects the list that c produced. e checks the cipher that
 * ScoreServer.decipher relies on.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import unnamed.ByteCipher;
import unnamed.Label;
import unnamed.MenuManager;
import unnamed.RecordStoreManager;
import unnamed.TextBox;
import unnamed.UiManager;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoresTest extends GameTestSupport {
    private static HttpServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        server = scoreserver.ScoreServer.start(0);
        // the first server does not answer, so the game goes on to the second
        startGame("scoreServers: http://127.0.0.1:1/|http://127.0.0.1:" + server.getAddress().getPort() + "/");
        awaitScreen("demointro");
        new ActionDispatcher(null, "OPENMENU", "scorescreen").execute();
        awaitScreen("scorescreen");
    }

    private static String result() {
        return ((Label) component("scorescreen", "result")).getText();
    }

    /**
     * Selecting the name box opens a native text box. The test waits until that box is the current
     * display, fills it in and fires the box's private ok or cancel command found by reflection.
     */
    private static void enterName(String name, boolean ok) throws Exception {
        choose("scorescreen", "name");
        TextBox box = (TextBox) component("scorescreen", "name");
        waitUntil(() -> Display.getDisplay(midlet).getCurrent() instanceof javax.microedition.lcdui.TextBox);
        javax.microedition.lcdui.TextBox entry = (javax.microedition.lcdui.TextBox) Display.getDisplay(midlet).getCurrent();
        assertTrue(GameData.getInstance().nameEntryOpen);
        entry.setString(name);
        box.commandAction(GameTestSupport.<Command>field(box, ok ? "ok" : "cancel"), entry);
    }

    @Test
    public void a_aReplyWithoutAListAndAnEmptyNameSendNothing() throws Exception {
        choose("scorescreen", "top");
        // With no scores stored, the server answers "No scores yet." without a list, which the
        // game reports as an error.
        waitUntil(() -> result().startsWith("An Error Occured"));
        // No name has been entered yet, so submit must neither send nor store anything; the sleep
        // gives any background send time to show up.
        choose("scorescreen", "submit");
        Thread.sleep(500);
        RecordStoreManager.getInstance().open(midlet.getGameRecName());
        assertNull(RecordStoreManager.getInstance().getRecord("HighScore"));
        RecordStoreManager.getInstance().close();
    }

    @Test
    public void b_theEnteredNameShowsInTheBoxAndAnEmptyEntryKeepsIt() throws Exception {
        enterName("Ann", true);
        assertEquals("Ann", ((TextBox) component("scorescreen", "name")).getText());
        assertEquals("Ann", GameData.getInstance().playerName);
        assertTrue(!GameData.getInstance().nameEntryOpen);
        // An empty entry confirmed with ok keeps "Ann", and a cancelled "Bob" changes nothing.
        enterName("", true);
        assertEquals("Ann", ((TextBox) component("scorescreen", "name")).getText());
        enterName("Bob", false);
        assertEquals("Ann", GameData.getInstance().playerName);
    }

    @Test
    public void c_submitKeepsTheScoreSendsItAndShowsTheReply() throws Exception {
        MenuManager.getInstance().setScore(1200);
        awaitScreen("scorescreen");
        choose("scorescreen", "submit");
        waitUntil(() -> result().startsWith("Thank you Ann"));
        RecordStoreManager.getInstance().open(midlet.getGameRecName());
        // The score is saved locally as name:score before the server's reply is shown.
        assertEquals("Ann:1200", RecordStoreManager.getInstance().getRecord("HighScore").getValue());
        RecordStoreManager.getInstance().close();
        // The argument is source screen, name box, target screen and target label; here the reply
        // appears on the game-over screen.
        new ActionDispatcher(null, "SUBMITSCORE", "scorescreen|name|gameoverscreen|message").execute();
        Label message = (Label) component("gameoverscreen", "message");
        waitUntil(() -> message.getText().startsWith("Thank you Ann"));
        // The wrap width is the label width less 4, and the height check holds only if the label
        // has grown to fit every wrapped line.
        int lines = UiManager.getInstance().wrap(message.getText(), message.getWidth() - 4).size();
        assertTrue("the reply wraps", lines > 1);
        assertTrue("the automatic height holds every wrapped line", message.getHeight() >= lines * UiManager.getInstance().getLineHeight());
    }

    @Test
    public void d_topScoresShowTheNumberedList() throws Exception {
        choose("scorescreen", "top");
        // The server appends "\r\n" to its list, so an exact match shows that the game drops those
        // two characters.
        waitUntil(() -> result().equals("1.Ann 1200"));
    }

    @Test
    public void e_theCipherReadsBackWhatItWrote() {
        byte[] text = "1042:10:Ann:1200".getBytes();
        ByteCipher cipher = new ByteCipher("SCORE_CIPHER_KEY".getBytes());
        // Encrypting twice must give back the original bytes, so the same operation both enciphers
        // and deciphers, as ScoreServer.decipher does.
        assertArrayEquals(text, cipher.encrypt(cipher.encrypt(text)));
    }
}
