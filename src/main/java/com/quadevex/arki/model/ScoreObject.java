/*
 * Public-field holder for one user's point at a measurement time, kept both as Date and as millis.
 */
package com.quadevex.arki.model;

import java.util.Date;

public class ScoreObject {

    public String userId = null;

    public Date meatuerdDate; //측정 시간
    public int point = 0;           //포인트
    public long meatureMill = 0;

}
