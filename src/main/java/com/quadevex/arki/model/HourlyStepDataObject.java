/*
 * Public-field holder for a time, a step count and a high-power time, all starting at 0.
 */
package com.quadevex.arki.model;

public class HourlyStepDataObject {

    public long stepDataTime = 0;
    public int stepDataCount = 0;
    public int highPowerTime = 0;

}
