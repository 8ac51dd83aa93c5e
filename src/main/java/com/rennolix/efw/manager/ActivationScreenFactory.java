/*
 * Builds the two activation screens from texts in the midlet's properties and registers each one
 * with the screen manager. createActivationScreen stacks the logo, name, continue button,
 * description and price, and pins a quit button to the bottom right corner. createActivatedScreen
 * shows a status text whose wording, height and extra labels depend on whether activation
 * succeeded, and puts a start button after it. Each call creates a fresh container and registers
 * it again under its fixed name, so ScreenSwitchAction and ToActivationScreenAction call the
 * builder just before showing the screen. The class is also a Task that resumes play.
 */
package com.rennolix.efw.manager;

import unnamed.Button;
import unnamed.ComponentContainer;
import unnamed.Task;
import unnamed.UiManager;

class ActivationScreenFactory implements Task {
    ActivationScreenFactory(ActionDispatcher dispatcher) {
    }

    /**
     * Unpauses the existing game loop, sets stage 1 and clears busy. Unlike GameLoopStarter it
     * does not create a loop, so gameLoop must already be set when this runs.
     */
    public final void perform() {
        EMidlet.getInstance().gameLoop.setPaused(false);
        EMidlet.getInstance().gameState.stage = 1;
        EMidlet.getInstance().gameState.busy = false;
    }

    private ActivationScreenFactory() {
    }

    /**
     * Returns the registered container, whose name "activationscreen" is the one
     * ScreenSwitchAction checks and ToActivationScreenAction shows.
     */
    public static ComponentContainer createActivationScreen() {
        ComponentContainer screen = new ComponentContainer("activationscreen");
        screen.setScrollY(2);
        screen.setListener(new ActivationScreenListener());
        unnamed.LayoutArea layout = new unnamed.LayoutArea();
        layout.setType(2);
        screen.setLayout(layout);
        unnamed.ImageView logo = new unnamed.ImageView("logo", "/res/rennolix.png");
        logo.setPadding(0);
        // Stretches the logo to the full device width and keeps its own height.
        logo.setSize(unnamed.DeviceInfo.getInstance().getWidth(), logo.getHeight());
        screen.addComponent(logo);
        unnamed.Label nameLabel = new unnamed.Label("name");
        nameLabel.setText(EMidlet.getInstance().getProperties().nameText);
        // The label height is the height the UI manager measures for this same name text.
        nameLabel.setSize(unnamed.DeviceInfo.getInstance().getWidth(), UiManager.getInstance().getTextHeight(EMidlet.getInstance().getProperties().nameText));
        nameLabel.setBackgroundColor(-1);
        nameLabel.setTextColor(16777215);
        nameLabel.setPadding(0);
        screen.addComponent(nameLabel);
        Button continueButton = new Button("continue");
        continueButton.setText(EMidlet.getInstance().getProperties().continueText);
        continueButton.setBackgroundColor(-1);
        continueButton.setFocusColor(8388608);
        continueButton.setTextColor(16777215);
        continueButton.setPadding(0);
        continueButton.setAction(new ContinueAction());
        screen.addComponent(continueButton);
        unnamed.Label descriptionLabel = new unnamed.Label("desc1");
        descriptionLabel.setText(EMidlet.getInstance().getProperties().descriptionText);
        // Leaves 20 units of width as margin and takes a quarter of the device height; for example
        // a 240 by 320 device gives 220 by 80.
        descriptionLabel.setSize(unnamed.DeviceInfo.getInstance().getWidth() - 20, unnamed.DeviceInfo.getInstance().getHeight() / 4);
        descriptionLabel.setBackgroundColor(-1);
        descriptionLabel.setTextColor(16777215);
        descriptionLabel.setPadding(0);
        screen.addComponent(descriptionLabel);
        unnamed.Label priceLabel = new unnamed.Label("price");
        priceLabel.setText(EMidlet.getInstance().getProperties().priceText);
        priceLabel.setSize(unnamed.DeviceInfo.getInstance().getWidth(), 40);
        priceLabel.setBackgroundColor(-1);
        priceLabel.setTextColor(16777215);
        priceLabel.setPadding(0);
        screen.addComponent(priceLabel);
        Button quitButton = new Button("quit");
        // Turns off automatic placement so the explicit corner position set below is used instead
        // of the layout's.
        quitButton.setAutoPosition(false);
        quitButton.setText(EMidlet.getInstance().getProperties().quitText);
        quitButton.setBackgroundColor(-1);
        quitButton.setFocusColor(8388608);
        quitButton.setTextColor(16777215);
        // placed in the bottom right corner
        quitButton.setPosition(unnamed.DeviceInfo.getInstance().getWidth() - quitButton.getWidth(), unnamed.DeviceInfo.getInstance().getHeight() - quitButton.getHeight());
        quitButton.setAction(new ActivationQuitAction());
        screen.addComponent(quitButton);
        unnamed.ScreenManager.getInstance().addScreen(screen, true);
        return screen;
    }

    /**
     * The activated flag picks activatedText or inactiveText, sets the status height, and decides
     * whether the two extra labels appear. With true the screen shows three labels around the
     * start button; with false it shows one.
     */
    public static ComponentContainer createActivatedScreen(boolean activated) {
        ComponentContainer screen = new ComponentContainer("activatedscreen");
        screen.setScrollY(2);
        unnamed.LayoutArea layout = new unnamed.LayoutArea();
        layout.setType(2);
        screen.setLayout(layout);
        unnamed.ImageView logo = new unnamed.ImageView("logo", "/res/rennolix.png");
        logo.setPadding(0);
        screen.addComponent(logo);
        unnamed.Label statusLabel = new unnamed.Label("activatedlabel");
        statusLabel.setText(activated ? EMidlet.getInstance().getProperties().activatedText : EMidlet.getInstance().getProperties().inactiveText);
        // A successful result gets a 30-high status label and a failed one gets 100.
        statusLabel.setSize(unnamed.DeviceInfo.getInstance().getWidth() - 20, activated ? 30 : 100);
        statusLabel.setBackgroundColor(-1);
        statusLabel.setTextColor(16777215);
        statusLabel.setPadding(0);
        screen.addComponent(statusLabel);
        if (activated) {
            unnamed.Label secondLabel = new unnamed.Label("activatedlabel2");
            secondLabel.setText(EMidlet.getInstance().getProperties().activatedText2);
            secondLabel.setSize(unnamed.DeviceInfo.getInstance().getWidth() - 20, 60);
            secondLabel.setBackgroundColor(-1);
            secondLabel.setTextColor(16777215);
            secondLabel.setPadding(0);
            screen.addComponent(secondLabel);
        }

        Button startButton = new Button("startgame");
        startButton.setText(EMidlet.getInstance().getProperties().startGameText);
        startButton.setBackgroundColor(-1);
        startButton.setFocusColor(8388608);
        startButton.setTextColor(16777215);
        // The button carries the same flag, so StartGameAction receives the outcome that built
        // this screen.
        startButton.setAction(new StartGameAction(activated));
        screen.addComponent(startButton);
        // This label is added after the start button, so it follows the button in the container's
        // component order.
        if (activated) {
            unnamed.Label thirdLabel = new unnamed.Label("activatedlabel3");
            thirdLabel.setText(EMidlet.getInstance().getProperties().activatedText3);
            thirdLabel.setSize(unnamed.DeviceInfo.getInstance().getWidth() - 20, 40);
            thirdLabel.setBackgroundColor(-1);
            thirdLabel.setTextColor(16777215);
            thirdLabel.setPadding(0);
            screen.addComponent(thirdLabel);
        }

        unnamed.ScreenManager.getInstance().addScreen(screen, true);
        return screen;
    }
}
