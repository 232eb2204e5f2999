/*
 * Holds one sync record: a data string, an integer type code and a flag saying whether the record
 * still needs syncing.
 */
package com.quadevex.arki.item;

public class Sync1Data {
    private String syncData;
    private boolean syncNeeded;
    private int dataType;

    /**
     * Leaves the data null, the type 0 and the flag false until the setters are called.
     */
    public Sync1Data(){};

    public Sync1Data(String  data, int type, boolean syncNeeded){
        setDataType(type);
        setSyncData(data);
        setSyncNeeded(syncNeeded);
    }


    public void setSyncNeeded(boolean needSync){
        syncNeeded = needSync;
    }

    public boolean getSyncNeeded(){
        return syncNeeded;
    }

    public String getSyncData(){
        return syncData;
    }

    public void setSyncData(String data){
        syncData = data;
    }

    public void setDataType(int syncType){
        dataType = syncType;
    }

    public int getDataType(){
        return dataType;
    }
}
