package com.rennolix.efw.manager;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.Record;
import unnamed.RecordStoreManager;

/**
 * The settings and level scores of the game, kept in the game record store. Saving writes what
 * was set or removed since the settings were read, so records that others write straight to the
 * store ("Mode", "HighScore") stay as they are.
 */
public final class GameSettings {
    private final Hashtable changed = new Hashtable();
    private boolean tracking;
    /** The values by key; putting and removing while the settings are in use marks the key. */
    public final Hashtable values = new Hashtable() {
        public synchronized Object put(Object key, Object value) {
            // Marked inside the synchronized put, so the mark and the write happen together.
            mark(key);
            return super.put(key, value);
        }

        public synchronized Object remove(Object key) {
            mark(key);
            return super.remove(key);
        }
    };
    /** Set once START has read the settings for a game. */
    public boolean loaded;

    private void mark(Object key) {
        // Puts made by load happen before tracking is on, so reading the store never causes a
        // rewrite.
        if (loaded || tracking) {
            // The key is its own value; the table serves as a set.
            changed.put(key, key);
        }
    }

    public String getSetting(String key) {
        return (String) values.get(key);
    }

    public void addSetting(Record record) {
        values.put(record.getKey(), record.getValue());
    }

    /**
     * Reads the settings at the game's start.
     */
    void load() {
        RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
        Record[] records = RecordStoreManager.getInstance().getAllRecords();
        RecordStoreManager.getInstance().close();
        for (int i = 0; i < records.length; i++) {
            // "Mode" and "HighScore" are read in here but left unmarked, so save does not write
            // them back.
            values.put(records[i].getKey(), records[i].getValue());
        }
        // Tracking starts only after every stored record is in.
        tracking = true;
    }

    /**
     * Writes the settings set or removed since they were read.
     */
    public synchronized void save() {
        RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
        for (Enumeration e = changed.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            String value = getSetting(key);
            if (value != null) {
                RecordStoreManager.getInstance().save(new Record(key, value));
            } else {
                // A removed key reads null and is deleted from the store instead of saved.
                RecordStoreManager.getInstance().delete(key);
            }
        }
        RecordStoreManager.getInstance().close();
        // Cleared after writing, so a second save with no changes writes nothing.
        changed.clear();
    }
}
