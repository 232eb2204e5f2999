/*
 * Mutable holder for one sleep segment: public start and end dates plus int counters, all zero or
 * null by default.
 */
package com.quadevex.arki.model;

import java.util.Date;

public class SleepObject {


    public Date startDate;
    public Date endDate;
    public int startIndex = 0;
    public int endIndex = 0;
    public int totalLength = 0;
    public int type = 0;
    public int diffCount = 0;
    public int sleepLength = 0;

    public SleepObject(){

    }

}
