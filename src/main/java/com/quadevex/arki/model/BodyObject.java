/*
 * Public-field holder pairing a user id and a measurement time, as Date and as millis, with three
 * int points.
 */
package com.quadevex.arki.model;

import java.util.Date;

public class BodyObject {

    public String userId = null;

    public Date meatuerdDate; //측정 시간
    public int point1 = 0;           //포인트
    public int point2 = 0;           //포인트
    public int point3 = 0;           //포인트
    public long meatureMill = 0;

}
