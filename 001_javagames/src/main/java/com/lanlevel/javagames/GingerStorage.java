/*
 * Wraps one RMS record store as a small keyed table, where records are looked up by a one-byte tag
 * instead of their record ID. The constructor checks a version byte kept under tag VERSION and
 * deletes the whole store when it differs, so data in an older layout is dropped. storeRecord and
 * retrieveRecord both go through getRecordId to find the record for a tag.
 */
package com.lanlevel.javagames;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GingerStorage {
    protected RecordStore storage;
    public static final byte VERSION=-1;

    public GingerStorage(String name,byte version){
        try {
            storage=RecordStore.openRecordStore(name,true);

            byte[] data;
            if ((data=retrieveRecord(VERSION))!=null) {
                // For example, a store opened with version 2 that holds 1 is deleted and reopened
                // empty.
                if (data[0]!=version) {
                    storage.closeRecordStore();
                    RecordStore.deleteRecordStore(name);
                    storage=RecordStore.openRecordStore(name,true);
                }
            }
            else
                storeRecord(VERSION,new byte[] {version});
        }
        catch(RecordStoreException e) {
            // Failures are only printed, so the constructor never throws.
            System.out.println("Storage: "+e.toString());
        }
    }

    /**
     * Each record is stored with its one-byte tag in front. An existing record with the same tag
     * is overwritten, otherwise a new one is added. Null data stores nothing. Returns -1 when
     * writing fails, else 0.
     */
    public int storeRecord(byte num,byte data[]) {
        int ret=0;

        if (data!=null) {
            byte[] storeData=new byte[data.length+1];

            storeData[0]=num;
            System.arraycopy(data,0,storeData,1,data.length);

            try {
                int id;
                // RMS record IDs start at 1, so 0 from getRecordId means there is no record for
                // this tag yet.
                if ((id=getRecordId(num))>0)
                    storage.setRecord(id,storeData,0,storeData.length);
                else
                    storage.addRecord(storeData,0,storeData.length);
            }
            catch(RecordStoreException e) {
                ret=-1;
            }
        }

        return ret;
    }

    public byte[] retrieveRecord(byte num) {
        int id;
        byte data[]=null;

        if((id=getRecordId(num))>0) {
            try{
                byte[] restore;
                // Drops the leading tag byte, so callers get back exactly the bytes they stored.
                data=new byte[(restore=storage.getRecord(id)).length-1];

                System.arraycopy(restore,1,data,0,restore.length-1);
            }
            catch(RecordStoreException e) {
                data=null;
            }
        }

        return data;
    }

    protected int getRecordId(byte num) {
        int ret=0;
        RecordTypeFilter filter=new RecordTypeFilter(num);
        RecordEnumeration records=null;

        try{
            // More than one match means a tag was written twice; only the first ID returned is
            // used.
            if((records=storage.enumerateRecords(filter,null,false)).numRecords()>1)
                System.out.println("Storage corrupted");

            // With no match, nextRecordId throws InvalidRecordIDException, a RecordStoreException,
            // which the catch turns into 0.
            ret=records.nextRecordId();
        }
        catch(RecordStoreException e) {
            ret=0;
        }
        finally {
            // Releases the enumeration whether or not the lookup succeeded.
            if (records!=null)
                records.destroy();
        }

        return ret;
    }

}
