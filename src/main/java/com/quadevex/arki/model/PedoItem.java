/*
 * Realm-stored step reading for a user at a measurement time, holding two step counts, pedoData
 * and currentPedoData, side by side.
 */
package com.quadevex.arki.model;

import io.realm.RealmObject;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * No primary key is declared, so Realm allows several rows with the same user and time.
 */
public class PedoItem extends RealmObject {

    @Required
    private String userId = null;
    @Required
    private Date measuredAt = null;  //측정 시간
    private int pedoData = 0;          //걸음
    private int currentPedoData = 0;          //걸음

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(Date measuredAt) {
        this.measuredAt = measuredAt;
    }

    public int getPedoData() {
        return pedoData;
    }

    public void setPedoData(int pedoData) {
        this.pedoData = pedoData;
    }

    public int getCurrentPedoData() {
        return currentPedoData;
    }

    public void setCurrentPedoData(int currentPedoData) {
        this.currentPedoData = currentPedoData;
    }
}
