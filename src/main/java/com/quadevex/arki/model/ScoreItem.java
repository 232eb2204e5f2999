/*
 * Realm-stored walk score for a user at a measurement time, with a numeric idxScoreItem. Only
 * getters and setters.
 */
package com.quadevex.arki.model;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.annotations.Required;

import java.util.Date;

@RealmClass
public class ScoreItem extends RealmObject {

    private long idxScoreItem;

    @Required
    private String userId = null;

    @Required
    private Date measuredAt = null;  //측정 시간
    private int walkScore = 0;          //걸음 점수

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

    public int getWalkScore() {
        return walkScore;
    }

    public void setWalkScore(int walkScore) {
        this.walkScore = walkScore;
    }

    public long getIdxScoreItem() {
        return idxScoreItem;
    }

    public void setIdxScoreItem(long idxScoreItem) {
        this.idxScoreItem = idxScoreItem;
    }
}
