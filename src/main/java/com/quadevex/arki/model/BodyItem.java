/*
 * Realm-stored record tying a user id and a measurement time to three integer scores, which
 * callers read and write only through the getters and setters.
 */
package com.quadevex.arki.model;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * One body-balance measurement (shoulder, spine and pelvis scores) of a user, as Realm keeps it.
 * BodyObject is its plain twin.
 */
@RealmClass
public class BodyItem extends RealmObject {

    @Required
    private String userId = null;

    @Required
    private Date measuredAt = null;  //측정 시간
    /**
     * The three scores default to 0, so an item saved without them reads back as zeros.
     */
    private int point1 = 0;
    private int point2 = 0;
    private int point3 = 0;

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

    public int getPoint1() {
        return point1;
    }

    public void setPoint1(int point1) {
        this.point1 = point1;
    }

    public int getPoint2() {
        return point2;
    }

    public void setPoint2(int point2) {
        this.point2 = point2;
    }

    public int getPoint3() {
        return point3;
    }

    public void setPoint3(int point3) {
        this.point3 = point3;
    }
}
