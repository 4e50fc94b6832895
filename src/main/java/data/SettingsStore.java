package data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A named key/value store kept in the record store of that name, one record a key.
 * Every put is written at once, so the values outlive a restart of the app.
 */
public final class SettingsStore {
    
    private String name;
    private Hashtable values;    // key -> value
    private Hashtable recordIds; // key -> Integer record id
    
    public SettingsStore(String name) {
        this.name = name;
    }
    
    /**
     * @return Whether the record store of this name exists
     */
    public final boolean exists() {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name))
                return true;
        }
        return false;
    }
    
    /**
     * Empties the store, creating it where it does not exist
     */
    public final void clear() {
        try {
            if (exists())
                RecordStore.deleteRecordStore(name);
            RecordStore.openRecordStore(name, true).closeRecordStore();
        } catch (RecordStoreException e) {
            System.err.println("Error in clearing store " + name);
        }
        values = new Hashtable();
        recordIds = new Hashtable();
    }
    
    /**
     * @return The value kept under key, or "" for a key the store does not hold
     */
    public final String get(String key) {
        load();
        String value = (String) values.get(key);
        return (value == null) ? "" : value;
    }
    
    public final void put(String key, String value) {
        put(key, value, true);
    }
    
    /**
     * Writes the value to the record store; a key not yet held is added only if add is true
     */
    public final void put(String key, String value, boolean add) {
        load();
        Integer recordId = (Integer) recordIds.get(key);
        if (recordId == null && !add)
            return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            out.writeUTF(value);
            byte[] record = bytes.toByteArray();
            RecordStore recordStore = RecordStore.openRecordStore(name, true);
            try {
                if (recordId == null)
                    recordIds.put(key, new Integer(recordStore.addRecord(record, 0, record.length)));
                else
                    recordStore.setRecord(recordId.intValue(), record, 0, record.length);
            } finally {
                recordStore.closeRecordStore();
            }
            values.put(key, value);
        } catch (IOException e) {
            System.err.println("Error in writing store " + name);
        } catch (RecordStoreException e) {
            System.err.println("Error in writing store " + name);
        }
    }
    
    // reads the records once, on first use
    private void load() {
        if (values != null)
            return;
        values = new Hashtable();
        recordIds = new Hashtable();
        if (!exists())
            return;
        try {
            RecordStore recordStore = RecordStore.openRecordStore(name, false);
            try {
                RecordEnumeration records = recordStore.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    int recordId = records.nextRecordId();
                    DataInputStream in = new DataInputStream(
                            new ByteArrayInputStream(recordStore.getRecord(recordId)));
                    String key = in.readUTF();
                    values.put(key, in.readUTF());
                    recordIds.put(key, new Integer(recordId));
                }
            } finally {
                recordStore.closeRecordStore();
            }
        } catch (IOException e) {
            System.err.println("Error in reading store " + name);
        } catch (RecordStoreException e) {
            System.err.println("Error in reading store " + name);
        }
    }
}
