package com.rennolix.efw.manager;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

import unnamed.ComponentContainer;
import unnamed.FocusableComponent;
import unnamed.ScreenManager;
import unnamed.UiComponent;

/**
 * Starts the game in MicroEmulator's in-process host as the project's JAD describes it and plays
 * it with the phone's keys. Each test class runs in a JVM of its own.
 */
public abstract class GameTestSupport {
    protected static final int UP = -1;
    protected static final int DOWN = -2;
    protected static final int LEFT = -3;
    protected static final int RIGHT = -4;
    protected static final int FIRE = -5;
    protected static final int LEFT_SOFT = -6;
    protected static final int RIGHT_SOFT = -7;
    protected static EMidlet midlet;
    /** What the game asked of the phone: the links it opened, and "destroyed" when it ended. */
    protected static final List<String> phone = Collections.synchronizedList(new Vector<String>());

    /**
     * Starts the game with the JAD's properties, some replaced ("name: value") or left out
     * ("name:").
     */
    protected static void startGame(String... properties) throws Exception {
        // The JAD is read from the working directory.
        String jad = new String(Files.readAllBytes(Paths.get("BelveBex.jad")), "UTF-8");
        for (String property : properties) {
            // Every property must contain ":", or substring throws.
            String name = property.substring(0, property.indexOf(':'));
            // (?m) lets ^ match at each line start. The name is taken as a regex and the property
            // as a replacement string, so regex characters and $ or \ are special. Only lines
            // ending in "\n" match, and a property whose name is absent from the JAD is not added.
            jad = jad.replaceAll("(?m)^" + name + ":.*\\n", property.endsWith(":") ? "" : property + "\n");
        }
        File file = File.createTempFile("belvebex", ".jad");
        // The temp file is removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes("UTF-8"));
        // The game is loaded through the system class loader, the same one as the tests, so the
        // statics read here are the game's own.
        Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", file.getPath(), "BelveBex.PMMidlet"});
        waitUntil(() -> EMidlet.getInstance() != null && ScreenManager.getInstance().getCurrentScreenName() != null);
        midlet = EMidlet.getInstance();
        // Waits for the game's start-up work to finish before any key is sent.
        waitUntil(() -> !midlet.gameState.busy);
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        // Wraps the host so that link opens and exits are recorded. Every call, recorded or not,
        // is still passed to the real host.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class<?>[]{MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        phone.add((String) args[0]);
                    } else if (method.getName().equals("notifyDestroyed")) {
                        phone.add("destroyed");
                    }
                    try {
                        return method.invoke(host, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the exception so the caller sees the host's own exception rather
                        // than the reflection wrapper.
                        throw e.getCause();
                    }
                }));
    }

    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Fails after 10 s and polls every 20 ms. An exception thrown by the condition ends the
        // wait at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Presses and releases a key, then lets the game handle it.
     */
    protected static void press(int keyCode) throws Exception {
        hold(keyCode, 60);
    }

    protected static void hold(int keyCode, int ms) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(ms);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        // Gives the game 150 ms after the release to handle the key.
        Thread.sleep(150);
    }

    /**
     * Waits until the menu screen with the id is shown and the game takes input again.
     */
    protected static ComponentContainer awaitScreen(String id) throws Exception {
        waitUntil(() -> id.equals(ScreenManager.getInstance().getCurrentScreenName()) && ScreenManager.getInstance().isMenuMode()
                && !midlet.gameCanvas.showLoading && !midlet.gameState.busy);
        return (ComponentContainer) ScreenManager.getInstance().getScreen(id);
    }

    /**
     * Waits until the level list is shown and takes keys.
     */
    protected static void awaitLevelList() throws Exception {
        waitUntil(() -> ScreenManager.getInstance().getState() == 0 && !ScreenManager.getInstance().isMenuMode()
                && !midlet.gameCanvas.showLoading && !midlet.gameState.busy);
    }

    protected static UiComponent component(String screen, String id) {
        return ((ComponentContainer) ScreenManager.getInstance().getScreen(screen)).getComponent(id);
    }

    /**
     * The id of the focused component of the screen, or null.
     */
    protected static String focused(String screen) throws Exception {
        ComponentContainer container = (ComponentContainer) ScreenManager.getInstance().getScreen(screen);
        for (int i = 0; i < container.getComponentCount(); i++) {
            UiComponent c = container.getComponentAt(i);
            if (c instanceof FocusableComponent && ((FocusableComponent) c).isFocused()) {
                return field(c, "id");
            }
        }
        return null;
    }

    /**
     * Moves the focus with the down key to the component and selects it with fire.
     */
    protected static void choose(String screen, String id) throws Exception {
        // At most 12 DOWN presses. If the id never gets the focus, FIRE still selects whatever is
        // focused.
        for (int i = 0; i < 12 && !id.equals(focused(screen)); i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        // Walks up from the owner's own class. A subclass field hides a superclass field of the
        // same name, and the search throws once the top class is passed.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The cast is unchecked, so a wrong T fails only where the caller uses the value.
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
