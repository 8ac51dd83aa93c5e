/*
 * Receives the text entered for the player name. A non-empty name is stored in GameData and saved
 * as the "Name" record in the game's record store. Null or empty input leaves the previous name in
 * place. In both cases nameEntryOpen is cleared, which ends the entry.
 */
package com.rennolix.efw.manager;

import javax.microedition.lcdui.Image;

import unnamed.Record;
import unnamed.RecordStoreManager;
import unnamed.ResponseHandler;

final class NameEntryListener extends ResponseHandler {
    private final GameData data;

    NameEntryListener(GameData data) {
        this.data = data;
    }

    public final void onText(String name) {
        if (name != null && !name.equals("")) {
            this.data.playerName = name;
            RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
            RecordStoreManager.getInstance().save(new Record("Name", this.data.playerName));
            RecordStoreManager.getInstance().close();
            this.data.nameEntryOpen = false;
        } else {
            this.data.nameEntryOpen = false;
        }

    }

    public final void onImage(Image image) {
    }
}
