/*
 * Stores key and value pairs as RMS records, each record holding the key and then the value
 * written with writeUTF. One shared instance serialises every operation on its own monitor, and
 * open must succeed before any read or write. Every lookup by key goes through find, which reads
 * and decodes every record in turn. So save, getRecord and delete each cost a full scan, and save
 * either overwrites the matching record in place or appends a new one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps keyed records in an RMS record store: open it, read, save or delete records by key, close
 * it. Each key is stored once; saving a key again replaces its value. The store stays open until
 * every open has been closed, so callers on different threads do not close it under each other.
 */
public final class RecordStoreManager {
    /**
     * Created lazily by getInstance and never replaced.
     */
    private static RecordStoreManager instance;
    private RecordStore store;
    /**
     * Number of successful opens not yet matched by a close; store is dropped only when this
     * reaches zero.
     */
    private int opened;

    public static synchronized RecordStoreManager getInstance() {
        if (instance == null) {
            instance = new RecordStoreManager();
        }
        return instance;
    }

    public synchronized void open(String name) {
        try {
            // Passing true creates the store if it does not exist; a failed open leaves both store
            // and the count unchanged.
            store = RecordStore.openRecordStore(name, true);
            opened++;
        } catch (RecordStoreException e) {
            Logger.log("Cannot open record store " + name + ": " + e);
        }
    }

    public synchronized void close() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            Logger.log("Cannot close record store: " + e);
        }
        // Clamped at zero so an extra close cannot drive the count negative; for example two opens
        // and one close leave opened at 1 and the store kept.
        if (--opened <= 0) {
            opened = 0;
            store = null;
        }
    }

    public synchronized Record[] getAllRecords() {
        Vector records = new Vector();
        try {
            // With no filter and no comparator every record is listed, in an order RMS leaves
            // unspecified.
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                records.addElement(decode(e.nextRecord()));
            }
            e.destroy();
        } catch (Exception e) {
            Logger.log("Cannot read records: " + e);
        }
        Record[] result = new Record[records.size()];
        records.copyInto(result);
        return result;
    }

    /**
     * The record with the key, or null when there is none.
     */
    public synchronized Record getRecord(String key) {
        try {
            int id = find(key);
            // find signals a missing key with -1, which becomes null here.
            return id == -1 ? null : decode(store.getRecord(id));
        } catch (Exception e) {
            Logger.log("Cannot read record " + key + ": " + e);
            return null;
        }
    }

    public synchronized void save(Record record) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The key must be written before the value, the order decode reads them back.
            out.writeUTF(record.getKey());
            out.writeUTF(record.getValue());
            byte[] data = bytes.toByteArray();
            int id = find(record.getKey());
            if (id == -1) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(id, data, 0, data.length);
            }
        } catch (Exception e) {
            Logger.log("Cannot save record " + record.getKey() + ": " + e);
        }
    }

    public synchronized void delete(String key) {
        try {
            int id = find(key);
            if (id != -1) {
                store.deleteRecord(id);
            }
        } catch (Exception e) {
            Logger.log("Cannot delete record " + key + ": " + e);
        }
    }

    private int find(String key) throws RecordStoreException, IOException {
        RecordEnumeration e = store.enumerateRecords(null, null, false);
        try {
            while (e.hasNextElement()) {
                int id = e.nextRecordId();
                // Stops at the first record whose key matches, so any later duplicates are never
                // seen.
                if (decode(store.getRecord(id)).getKey().equals(key)) {
                    return id;
                }
            }
            return -1;
        } finally {
            // Releases the enumeration on every path, including the early return and any
            // exception.
            e.destroy();
        }
    }

    private static Record decode(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        return new Record(in.readUTF(), in.readUTF());
    }
}
