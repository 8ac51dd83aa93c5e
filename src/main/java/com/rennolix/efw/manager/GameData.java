package com.rennolix.efw.manager;

import unnamed.Record;
import unnamed.RecordStoreManager;
import unnamed.ResponseHandler;

/**
 * What the game keeps of the player: whether the full game is bought (activation state 1, the
 * game record's "Mode" = "f"; 0 the demo) and the player's name ("Name"), with the listener that
 * takes a new name and whether the name entry is up.
 */
public final class GameData {
    private static GameData instance;
    public int activationState;
    public String playerName;
    public boolean nameEntryOpen;
    private final ResponseHandler nameListener = new NameEntryListener(this);

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    public int getActivationState() {
        return activationState;
    }

    public ResponseHandler getNameListener() {
        return nameListener;
    }

    void load() {
        RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
        Record mode = RecordStoreManager.getInstance().getRecord("Mode");
        Record name = RecordStoreManager.getInstance().getRecord("Name");
        // The records are already fetched, so their values can be read after closing.
        RecordStoreManager.getInstance().close();
        // Any mode other than "f", or no record at all, means the demo (0).
        activationState = mode != null && mode.getValue().equals("f") ? 1 : 0;
        // Without a stored name, playerName keeps its earlier value.
        if (name != null) {
            playerName = name.getValue();
        }
    }
}
