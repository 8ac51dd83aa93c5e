/*
 * Exercises menu navigation, screen actions, focus rules, layouts, option buttons and animations.
 * start() launches the game once and reaches the main menu. The tests a to d and z act on that
 * shared game in name order, while e to g build their own containers and animations apart from the
 * screens. z ends the midlet, so it must stay last by name.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.Animation;
import unnamed.AnimationManager;
import unnamed.Button;
import unnamed.ComponentContainer;
import unnamed.ImageSpec;
import unnamed.ImageView;
import unnamed.Label;
import unnamed.LayoutArea;
import unnamed.Localization;
import unnamed.OptionButton;
import unnamed.UiComponent;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameTestSupport {

    @BeforeClass
    public static void start() throws Exception {
        startGame();
        awaitScreen("demointro");
        choose("demointro", "play");
        awaitScreen("mainmenuscreen");
    }

    @Test
    public void a_keysAndPointerMoveTheFocusAndSelect() throws Exception {
        // Focus starts on play; one UP from play then lands on exit, which shows the focus wraps
        // from the first item to the last.
        assertEquals("play", focused("mainmenuscreen"));
        press(DOWN);
        assertEquals("options", focused("mainmenuscreen"));
        press(UP);
        press(UP);
        assertEquals("exit", focused("mainmenuscreen"));
        UiComponent scores = component("mainmenuscreen", "scores");
        // A press alone only moves the focus to scores, and the following DOWN continues from
        // there to more.
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(scores.getX() + 5, scores.getY() + 5);
        press(DOWN);
        assertEquals("keys go on from the component the pointer focused", "more", focused("mainmenuscreen"));
        // Press and release together select scores, which opens the score screen.
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(scores.getX() + 5, scores.getY() + 5);
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(scores.getX() + 5, scores.getY() + 5);
        awaitScreen("scorescreen");
        choose("scorescreen", "back");
        awaitScreen("mainmenuscreen");
    }

    @Test
    public void b_animationOfTheMainMenuMovesTheShipAndGlowsTheTitle() throws Exception {
        UiComponent ship = component("mainmenuscreen", "ship");
        // The private shift field is read by reflection; once it differs from its first value, the
        // ship animation is known to be running.
        int shift = MenuTest.<Integer>field(ship, "shift");
        waitUntil(() -> MenuTest.<Integer>field(ship, "shift") != shift);
        ImageSpec title = component("mainmenuscreen", "title").getForeground();
        // Waiting for frame 1 and then frame 0 proves that the title glow advances and comes back
        // round.
        waitUntil(() -> MenuTest.<Integer>field(title, "frame") == 1);
        waitUntil(() -> MenuTest.<Integer>field(title, "frame") == 0);
        Animation glow = AnimationManager.getInstance().getAnimation("glow");
        glow.setEnabled(true);
        AnimationManager.getInstance().getAnimation("swim").setEnabled(true);
        // After swim is enabled as well, glow must still be enabled, so enabling one animation
        // does not switch the other off.
        assertTrue("an animation of an empty group is in no group", MenuTest.<Boolean>field(glow, "enabled"));
    }

    @Test
    public void c_changeScreenSetLabelTextRouteAction() throws Exception {
        choose("mainmenuscreen", "more");
        awaitScreen("extrasscreen");
        press(DOWN);
        assertEquals("down moves along a path that runs forwards", "links", focused("extrasscreen"));
        press(UP);
        // The left soft key puts the localized credits text into the info label.
        press(LEFT_SOFT);
        assertEquals(Localization.getText("credits_text"), ((Label) component("extrasscreen", "info")).getText());
        // Choosing links relabels the credits button as Website, and selecting that button must
        // request the local address and then end the midlet.
        choose("extrasscreen", "links");
        Button credits = (Button) component("extrasscreen", "credits");
        assertEquals("Website", credits.getText());
        phone.clear();
        credits.setSelected(true);
        assertEquals("http://127.0.0.1:8765/", phone.get(0));
        assertEquals("destroyed", phone.get(1));
    }

    @Test
    public void d_setSelectedPressesAndFocusesTheNamedButton() throws Exception {
        ComponentContainer scores = (ComponentContainer) unnamed.ScreenManager.getInstance().getScreen("scorescreen");
        // The argument takes the form screen|component; the named button gets the focus and is
        // pressed.
        new ActionDispatcher(null, "SETSELECTED", "scorescreen|top").execute();
        assertEquals("top", focused("scorescreen"));
        // Pressing top starts a score request, and the label shows the error text only once it has
        // failed, so the test waits for it.
        waitUntil(() -> ((Label) scores.getComponent("result")).getText().startsWith("An Error Occured"));
    }

    @Test
    public void e_focusFollowsTheLayoutAndSkipsDisabledComponents() {
        ComponentContainer row = new ComponentContainer("row");
        LayoutArea top = new LayoutArea();
        // Type 3 lays components out in a row; the image view, added first, takes no focus, so a
        // is focused at the start.
        top.setType(3);
        row.setLayout(top);
        Button a = new Button("a");
        Button b = new Button("b");
        Button c = new Button("c");
        b.setEnabled(false);
        row.addComponent(new ImageView("logo", "/res/icon.png"));
        row.addComponent(a);
        row.addComponent(b);
        row.addComponent(c);
        assertTrue(a.isFocused());
        row.dispatchKey(208);
        assertTrue("down does not move a horizontal row", a.isFocused());
        // From a, the step skips the disabled b and lands on c; the next step wraps back to a.
        row.dispatchKey(206);
        assertTrue("the disabled button is passed over", c.isFocused());
        row.dispatchKey(206);
        assertTrue("the focus wraps around", a.isFocused());
        LayoutArea diagonal = new LayoutArea();
        diagonal.setType(10);
        row.setLayout(diagonal);
        // With type 10, the same key runs backwards, so from a it reaches c.
        row.dispatchKey(206);
        assertTrue("right runs backwards on the right-to-left diagonal", c.isFocused());
    }

    @Test
    public void ea_aTableLaysItsComponentsOutInFullRows() {
        ComponentContainer table = new ComponentContainer("table");
        LayoutArea grid = new LayoutArea();
        grid.setType(11);
        table.setLayout(grid);
        Button[] cells = new Button[6];
        for (int i = 0; i < cells.length; i++) {
            table.addComponent(cells[i] = new Button("cell" + i));
        }
        // The cells have no positions until the container has been painted once. The checks then
        // show two cells in each row: cell 2 starts the second row, at cell 0's x.
        table.paint(Image.createImage(240, 320).getGraphics());
        assertEquals(cells[0].getY(), cells[1].getY());
        assertTrue(cells[2].getY() > cells[1].getY());
        assertEquals(cells[0].getX(), cells[2].getX());
    }

    @Test
    public void f_optionButtonStepsAndRunsItsValueChange() {
        OptionButton option = new OptionButton("mode");
        option.setOptions(new String[]{"snd_on", "snd_off"}, true);
        option.setButtonListener(new ButtonListener(null));
        // Action slot 4 is the one run when the value changes, and here it stores the selected
        // index as the mode setting.
        option.getActions().setAction(4, new ActionDispatcher(option, "ADDSETTING", null));
        // The first selection steps from index 0 to 1 and saves "1"; the second wraps back to 0,
        // shows "On" and saves "0".
        option.setSelected(true);
        assertEquals(1, option.getSelectedIndex());
        assertEquals("1", midlet.getSettings().getSetting("mode"));
        option.setSelected(true);
        assertEquals("On", option.getSelectedOption());
        assertEquals("0", midlet.getSettings().getSetting("mode"));
    }

    @Test
    public void g_animationPlaysItsPassesThenRunsItsEndAction() throws Exception {
        final int[] ends = {0};
        final StringBuilder values = new StringBuilder();
        Animation animation = new Animation("test", value -> values.append(value), 0, new int[]{1, 2, 3}) {
            public void select() {
                ends[0]++;
            }
        };
        animation.enableRepeat(2);
        AnimationManager.getInstance().addAnimation(animation);
        // Frame time 0 and a 2 ms sleep let every update advance a frame. The values 1,2,3 play
        // forwards and then 2,1 back, giving "12321". After that, select() runs once and the
        // animation disables itself, even though 12 updates are made.
        AnimationManager.getInstance().setFrameTime(0);
        for (int i = 0; i < 12; i++) {
            AnimationManager.getInstance().update();
            sleepAFrame();
        }
        assertEquals("12321", values.toString());
        assertEquals(1, ends[0]);
        assertFalse(MenuTest.<Boolean>field(animation, "enabled"));
    }

    private static void sleepAFrame() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void z_exitEndsTheMidlet() throws Exception {
        phone.clear();
        new ActionDispatcher(null, "EXIT", null).execute();
        assertEquals("destroyed", phone.get(0));
    }
}
