/*
 * Realm-stored mission definition: a target, a category by name and by number, a type, names in
 * two forms, a goal, a duration and an achieved flag. Only getters and setters; no primary key is
 * declared, so identical missions can be stored more than once.
 */
package com.quadevex.arki.model;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class MissionRealmItem extends RealmObject {

    @Required
    private String missionTarget;
    @Required
    private String missionCategoryName = "";
    private int missionCategory = 0;

    private int missionType = 0;
    @Required
    private String missionName = "";
    /**
     * missionNameKo is the column that migration step 0 adds to databases created before it
     * existed.
     */
    @Required
    private String missionNameKo = "";

    /**
     * missionGoal and missionDuration default to 0 and are stored as given; nothing here checks a
     * range.
     */
    private int missionGoal = 0;
    private int missionDuration = 0;
    private boolean isMissionAchieved = false;


    public boolean isMissionAchieved() {
        return isMissionAchieved;
    }

    public void setIsMissionAchieved(boolean missionAchieved) {
        isMissionAchieved = missionAchieved;
    }

    public String getMissionTarget() {
        return missionTarget;
    }

    public void setMissionTarget(String missionTarget) {
        this.missionTarget = missionTarget;
    }

    public int getMissionGoal() {
        return missionGoal;
    }

    public void setMissionGoal(int missionGoal) {
        this.missionGoal = missionGoal;
    }

    public int getMissionDuration() {
        return missionDuration;
    }

    public void setMissionDuration(int missionDuration) {
        this.missionDuration = missionDuration;
    }


    public String getMissionCategoryName() {
        return missionCategoryName;
    }

    public void setMissionCategoryName(String misionCategoryName) {
        this.missionCategoryName = misionCategoryName;
    }

    public int getMissionCategory() {
        return missionCategory;
    }

    public void setMissionCategory(int missionCategory) {
        this.missionCategory = missionCategory;
    }

    public int getMissionType() {
        return missionType;
    }

    public void setMissionType(int missionType) {
        this.missionType = missionType;
    }

    public String getMissionName() {
        return missionName;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public String getMissionNameKo() {
        return missionNameKo;
    }

    public void setMissionNameKo(String missionNameKo) {
        this.missionNameKo = missionNameKo;
    }
}
