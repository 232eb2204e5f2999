/*
 * Typed accessors over a Parse object of server class "User_log". Each getter reads one named key
 * from the underlying ParseObject, and each setter writes one. Values therefore live only in that
 * object's field map and reach the server when the object is saved. getQuery returns a query whose
 * results are instances of this class. Setters change only the local copy; nothing here saves or
 * fetches.
 */
package com.quadevex.arki.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Date;

/**
 * The annotation maps this subclass to the "User_log" class. Parse needs the subclass registered
 * with ParseObject.registerSubclass before Parse is initialized, or queries will not return
 * User_log instances.
 */
@ParseClassName("User_log")
public class User_log extends ParseObject {

    /**
     * Parse getInt returns 0 when the key is absent or not a number, so an unset goal level reads
     * as 0; the other int getters behave the same way.
     */
    public int getGoalLevel() {
        return getInt("goalLevel");
    }

    public void setGoalLevel(int PayLevel) {
        put("goalLevel", PayLevel);
    }

    public int getGoalPoint1() {
        return getInt("goalPoint1");
    }

    public void setGoalPoint1(int endPoint) {
        put("goalPoint1", endPoint);
    }

    public int getGoalPoint2() {
        return getInt("goalPoint2");
    }

    public void setGoalPoint2(int endPoint) {
        put("goalPoint2", endPoint);
    }

    public int getGoalPoint3() {
        return getInt("goalPoint3");
    }

    public void setGoalPoint3(int endPoint) {
        put("goalPoint3", endPoint);
    }

    public int getPoint1() {
        return getInt("point1");
    }

    public void setPoint1(int point1) {
        put("point1", point1);
    }

    public int getPoint2() {
        return getInt("point2");
    }

    public void setPoint2(int point2) {
        put("point2", point2);
    }

    public int getPoint3() {
        return getInt("point3");
    }

    public void setPoint3(int point3) {
        put("point3", point3);
    }

    public int getPedo() {
        return getInt("pedo");
    }

    public void setPedo(int pedo) {
        put("pedo", pedo);
    }

    public String getName() {
        return getString("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getAddress() {
        return getString("address");
    }

    public void setAddress(String address) {
        put("address", address);
    }

    public static ParseQuery<User_log> getQuery() {
        return ParseQuery.getQuery(User_log.class);
    }

    /**
     * The "userId" key holds a pointer to a ParseUser, not an id string; getParseUser returns null
     * when it is unset.
     */
    public ParseUser getUser() {
        return getParseUser("userId");
    }

    public void setUser(ParseUser pUser) {
        put("userId", pUser);
    }

    public boolean isSync(){
        return getBoolean("isSync");
    }

    public void setSync(boolean sync){
        put("isSync", sync);
    }

    public void setLastSyncData(Date time){
        put("lastSyncAt",time);
    }

    public Date getLastSyncData(){
        return getDate("lastSyncAt");
    }

    public void setMeasuredData(Date time){
        put("measuredAt", time);
    }

    public Date getMeasuredData(){
        return getDate("measuredAt");
    }

    public int getHeight() {
        return getInt("height");
    }

    public void setHeight(int height) {
        put("height", height);
    }

    /**
     * Weight is stored and read as a long, unlike the int height.
     */
    public long getWeight() {
        return getLong("weight");
    }

    public void setWeight(long weight) {
        put("weight", weight);
    }

    public int getWalkPoint() {
        return getInt("walkPoint");
    }

    public void setWalkPoint(int walkPoint) {
        put("walkPoint", walkPoint);
    }

}
