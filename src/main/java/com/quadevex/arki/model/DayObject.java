package com.quadevex.arki.model;

import java.util.Date;

/**
 * A plain holder for one time span. The dates default to null, and every count, point and index
 * defaults to 0.
 */
public class DayObject {

    public Date startDate; //시작시간
    public Date endDate;   //끝시간
    public int type = 0;          //걸음 타입
    public int walk = 0;          //걷기 시간
    public int pedo = 0;          //결음 수
    public int point1 = 0;        //포인트
    public int point2 = 0;        //포인트
    public int point3 = 0;        //포인트
    public int startSleepIndex = 0;
    public int endSleepIndex = 0;


}
