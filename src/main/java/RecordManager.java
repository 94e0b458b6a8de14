/*
 * Thin wrapper over a MIDP RecordStore. It writes records through an in-memory DataOutputStream
 * and reads them back one at a time in id order. Call open() first. To write, call the write*
 * methods and then commitRecord() per record; to read, call nextRecord() and then the read*
 * methods, which parse the record just fetched. close() releases the store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordManager {

    RecordStore store=null;
    String storeName;

    ByteArrayOutputStream buffer;
    DataOutputStream output;

    ByteArrayInputStream inputBuffer;
    DataInputStream input;

    private byte[] recordBytes;
    /**
     * Id of the last record fetched. open() sets it to 0, and nextRecord pre-increments it, so
     * reading starts at 1, the first id a RecordStore assigns.
     */
    private int recordIndex;

    public void open(String storeName) throws RecordStoreException {
        this.storeName=storeName;
        // true creates the store if it does not exist yet.
        store = RecordStore.openRecordStore(this.storeName, true);
        buffer  = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
        recordIndex = 0;
    }

    public void close()
            throws RecordStoreNotOpenException, RecordStoreException {
        if(store!=null) {
            store.closeRecordStore();
            store=null;
        }

    }

    public void writeBytes(byte[] bytes) throws IOException {
        output.write(bytes);
    }

    public void writeInt(int value) throws IOException {
        output.writeInt(value);
    }

    public void writeUTF(String value) throws IOException {
        output.writeUTF(value);
    }

    /**
     * Appends everything written since the last commit as one new record, then empties the buffer
     * for the next one.
     */
    public void commitRecord() throws RecordStoreException, IOException {
        output.flush();
        recordBytes=buffer.toByteArray();
        store.addRecord(recordBytes, 0, recordBytes.length);
        buffer.reset();
    }


    /**
     * Deletes and recreates the store, closing it first because MIDP refuses to delete an open
     * store. Does nothing when no store is open.
     */
    public void clearStore() throws RecordStoreException {
        if(store!=null) {
            store.closeRecordStore();
            RecordStore.deleteRecordStore(storeName);
            store = RecordStore.openRecordStore(storeName, true);
        }
    }

    public byte readByte() throws IOException {
        // read() gives -1 at the end of the record, which the cast keeps as -1.
        return (byte) input.read();
    }

    public int readInt() throws IOException {
        return  input.readInt();
    }

    public String readUTF() throws IOException {
        return  input.readUTF();
    }

    /**
     * Closes the streams over the previous record, fetches the next id and wraps its bytes so the
     * read* methods parse it.
     */
    public byte[] nextRecord()
            throws RecordStoreException,IOException {
        if(inputBuffer!=null) inputBuffer.close();
        if(input!=null) input.close();

        ++recordIndex;
        recordBytes = store.getRecord(recordIndex);
        inputBuffer = new ByteArrayInputStream(recordBytes);
        input = new DataInputStream(inputBuffer);

        return recordBytes;
    }

    public int recordCount()
            throws RecordStoreNotOpenException {
        return store.getNumRecords();
    }

}
