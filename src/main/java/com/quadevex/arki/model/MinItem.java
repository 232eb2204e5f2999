/*
 * Realm-stored record of one reading for a user: activity and walk types, a measurement time, a
 * step count and a step difference, keyed by idxMinItem. Only getters and setters, with no logic.
 */
package com.quadevex.arki.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class MinItem extends RealmObject {

    /**
     * As the primary key, idxMinItem must be distinct for every stored row; migration step 2 also
     * adds a search index on it.
     */
    @PrimaryKey
    private long idxMinItem;

    @Required
    private String userId = null;
    private int dataType = 0;    //활동 타입
    private int walkType = 0;    //걸음 타입
    @Required
    private Date measuredAt = null;  //측정 시간
    private int diffData = 0;          //증감 걸음수
    private int pedoData = 0;          //걸음

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getWalkType() {
        return walkType;
    }

    public void setWalkType(int walkType) {
        this.walkType = walkType;
    }

    public Date getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(Date measuredAt) {
        this.measuredAt = measuredAt;
    }

    public int getDiffData() {
        return diffData;
    }

    public void setDiffData(int diffData) {
        this.diffData = diffData;
    }

    public int getPedoData() {
        return pedoData;
    }

    public void setPedoData(int pedoData) {
        this.pedoData = pedoData;
    }


    public long getIdxMinItem() {
        return idxMinItem;
    }

    public void setIdxMinItem(long idxMinItem) {
        this.idxMinItem = idxMinItem;
    }
}
