/*
 * Parses the screen definitions through ConfigLoader, then shows the first screen. If the game is
 * not activated (state 0) and the properties do not ask to skip the intro, it builds a "demointro"
 * screen with buy, play and quit buttons below the logo. Otherwise it shows "intro". busy is
 * cleared only after a successful pass; on an XML or I/O error the stack trace is printed and no
 * screen change happens.
 */
package com.rennolix.efw.manager;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.Button;
import unnamed.ComponentContainer;
import unnamed.Task;
import unnamed.XmlParser;

final class IntroScreenAction implements Task {
    private final XmlParser parser;
    private final ConfigLoader configLoader;

    IntroScreenAction(ConfigLoader configLoader, XmlParser parser) {
        this.configLoader = configLoader;
        this.parser = parser;
    }

    public final void perform() {
        try {
            ConfigLoader.parseScreens(this.configLoader, this.parser);
            if (GameData.getInstance().activationState == 0 && !EMidlet.getInstance().getProperties().skipIntro) {
                // not activated: offer buy, play and quit
                ComponentContainer demoIntro = new ComponentContainer("demointro");
                demoIntro.setScrollY(2);
                unnamed.LayoutArea layout = new unnamed.LayoutArea();
                layout.setType(2);
                // The button area starts at half the device height and spans a third of it; on a
                // 320-high screen that is from 160 to about 266.
                layout.setBounds(0, unnamed.DeviceInfo.getInstance().getHeight() / 2, unnamed.DeviceInfo.getInstance().getWidth(), unnamed.DeviceInfo.getInstance().getHeight() / 3);
                demoIntro.setLayout(layout);
                unnamed.ImageView logo = new unnamed.ImageView("logo", "/res/rennolix.png");
                logo.setPadding(0);
                logo.setSize(unnamed.DeviceInfo.getInstance().getWidth(), logo.getHeight());
                // Placed by hand at a third of the height, so on a 320-high screen the logo top is
                // at 106, above the button area at 160.
                logo.setAutoPosition(false);
                logo.setPosition(0, unnamed.DeviceInfo.getInstance().getHeight() / 3);
                demoIntro.addComponent(logo);
                Button button = new Button("buy");
                // Widens the button by half its default width, rounding down; for example 60
                // becomes 90.
                button.setSize(button.getWidth() * 3 / 2, button.getHeight());
                button.setText(EMidlet.getInstance().getProperties().buyText);
                button.setFocusColor(8388608);
                button.setAction(new ToActivationScreenAction());
                demoIntro.addComponent(button);
                // The variable is reused for each button, and each earlier button is already added
                // to the container before it is replaced.
                button = new Button("play");
                button.setSize(button.getWidth() * 3 / 2, button.getHeight());
                button.setText(EMidlet.getInstance().getProperties().playText);
                button.setFocusColor(8388608);
                button.setAction(new PlayDemoAction());
                demoIntro.addComponent(button);
                button = new Button("quit");
                button.setSize(button.getWidth() * 3 / 2, button.getHeight());
                button.setText(EMidlet.getInstance().getProperties().quitText);
                button.setFocusColor(8388608);
                button.setAction(new DemoQuitAction());
                demoIntro.addComponent(button);
                unnamed.ScreenManager.getInstance().addScreen(demoIntro, true);
                // The screen is registered in the line above, so the lookup by name here finds it.
                unnamed.ScreenManager.getInstance().showScreen("demointro");
            } else {
                unnamed.ScreenManager.getInstance().showScreen("intro");
            }

            EMidlet.getInstance().gameState.busy = false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
