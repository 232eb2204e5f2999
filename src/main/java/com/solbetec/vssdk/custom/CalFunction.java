/*
 * Provides stateless helpers for the device protocol: parsing a colon-separated Bluetooth address
 * into six bytes, escaping outgoing bytes and unescaping incoming ones, printing bytes as hex,
 * splitting a 16-bit value into bytes, and converting between a TIMESTAMP and seconds counted from
 * 2000-01-01 00:00:00. The escape scheme writes 0x03 as D0 D3 and D0 as D0 D0, and
 * convertRecieveData reverses it. The two time conversions share the same cumulative month table
 * and leap-year rule.
 */
package com.solbetec.vssdk.custom;

import java.math.BigInteger;
import java.util.ArrayList;

public class CalFunction {

    private static final int Year_ORGIN = 2000;

    /**
     * Expects the form XX:XX:XX:XX:XX:XX and reads the two-digit pairs at offsets 0, 3, 6, 9, 12
     * and 15, ignoring whatever separator sits between them; for "0A:1B:2C:3D:4E:5F" byte 0 is
     * 0x0A and byte 5 is 0x5F. A string shorter than 17 characters throws
     * StringIndexOutOfBoundsException.
     */
    public static byte[] DevuceByteArray(String DeviceAddress) {
        byte[] byteArray = new byte[6];

        String aBuffer = "";
        aBuffer = DeviceAddress.substring(0, 2);
        byteArray[0] = stringToHex(aBuffer);

        aBuffer = DeviceAddress.substring(3, 5);
        byteArray[1] = stringToHex(aBuffer);

        aBuffer = DeviceAddress.substring(6, 8);
        byteArray[2] = stringToHex(aBuffer);

        aBuffer = DeviceAddress.substring(9, 11);
        byteArray[3] = stringToHex(aBuffer);

        aBuffer = DeviceAddress.substring(12, 14);
        byteArray[4] = stringToHex(aBuffer);

        aBuffer = DeviceAddress.substring(15, 17);
        byteArray[5] = stringToHex(aBuffer);

        return byteArray;
    }

    /**
     * Each character is read as a hex digit, so a pair like "1A" yields 0x1A. BigInteger.byteValue
     * keeps only the low 8 bits.
     */
    public static byte stringToHex(String address) {
        String result = "";
        int colCnt;
        int charTmp;

        for (colCnt = 0; colCnt < address.length(); colCnt++) {
            charTmp = Character.digit(address.charAt(colCnt), 16);
            result += Integer.toHexString(charTmp);

        }
        return new BigInteger(result, 16).byteValue();
    }

    public static byte[] convertRecieveData(byte[] data) {
        ArrayList<Byte> bDataArray = new ArrayList<Byte>();
        byte[] bConvertData;

        // Copy input into a list
        for (int i = 0; i < data.length; i++) {
            bDataArray.add(data[i]);
        }

        // The list never changes size below, because each collapsed pair appends one DUMMY byte,
        // so end stays a valid bound and the freed positions collect at the tail.
        int end = bDataArray.size();

        for (int i = 1; i < end; i++) {
            // Check escaped ETX (D0 D3)
            if (bDataArray.get(i).byteValue() == (byte) 0xD3) {
                if (bDataArray.get(i - 1).byteValue() == (byte) 0xD0) {
                    // Restore ETX
                    bDataArray.set(i - 1, (byte) 0x03);
                    bDataArray.remove(i);
                    bDataArray.add(Variable.DUMMY);
                }
            } else if (bDataArray.get(i).byteValue() == (byte) 0xD0) {
                if (bDataArray.get(i - 1).byteValue() == (byte) 0xD0) {
                    // Replace D0
                    bDataArray.set(i - 1, (byte) 0xD0);
                    bDataArray.remove(i);
                    bDataArray.add(Variable.DUMMY);
                }
            }
        }

        int bDataCount = bDataArray.size();
        // The result is always 20 bytes, padded with DUMMY; input longer than 20 bytes throws
        // ArrayIndexOutOfBoundsException in the copy.
        bConvertData = new byte[20];

        for (int i = 0; i < bDataCount; i++) {
            bConvertData[i] = bDataArray.get(i).byteValue();
        }
        for (int i = bDataCount; i < bConvertData.length; i++) {
            bConvertData[i] = Variable.DUMMY;
        }

        return bConvertData;
    }

    public static byte[] convertSendData(byte[] data) {
        // Sized for the worst case where every byte is escaped; for input {01, 03, D0} the output
        // is {01, D0, D3, D0, D0}, which is five bytes, and the copy below trims to that length.
        byte[] bConvertData2 = new byte[data.length * 2];

        // Escape ETX and D0 bytes
        int iCount = data.length;
        byte[] bConvertData;

        int iIndex = 0;
        for (int i = 0; i < iCount; i++) {
            if (data[i] == (byte) 0x03) {
                bConvertData2[iIndex++] = (byte) 0xD0;
                bConvertData2[iIndex++] = (byte) 0xD3;
            } else if (data[i] == (byte) 0xD0) {
                bConvertData2[iIndex++] = (byte) 0xD0;
                bConvertData2[iIndex++] = (byte) 0xD0;
            } else {
                bConvertData2[iIndex++] = data[i];
            }
        }

        bConvertData = new byte[iIndex];
        for (int i = 0; i < iIndex; i++) {
            bConvertData[i] = bConvertData2[i];
        }

        return bConvertData;
    }
    public static String byteToHex(byte[] byteArray){
        StringBuffer strbuf = new StringBuffer(byteArray.length * 3);
        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF avoids sign extension, and the leading zero combined with taking
            // the last two characters pads single digits: 0x05 prints "05 " and -1 prints "ff ".
            // Every byte, including the last, is followed by a space.
            String toHex = "0" + Integer.toHexString(byteArray[i] & 0x000000FF);

            strbuf.append(toHex.substring(toHex.length() - 2) + " ");
        }
        return strbuf.toString();
    }

    /**
     * Counts seconds since 2000-01-01 00:00:00 using a 1-based Month and Day, so 2000-01-02
     * 00:00:01 gives 1 day and 86401 seconds. The int result overflows for dates more than about
     * 68 years past 2000.
     */
    public static int TIMESTAMP_to_sec(Variable.TIMESTAMP d) {
        int total_sec;

        int total_Day = Days_passed_from_Year(Year_ORGIN, d.Year, d.Month, d.Day);

        total_sec = (total_Day * 24 * 60 * 60) + (d.Hour * 60 * 60) + (d.Minute * 60) + (d.Second);

        return total_sec;
    }

    public static Variable.TIMESTAMP sec_to_TIMESTAMP(long Seconds) {
        Variable.TIMESTAMP d2 = new Variable.TIMESTAMP();
        int i = 0;
        long sec = Seconds;
        long Days;

        // DaysPassed[i] is the number of days before month i in a common year; index 0 stays 0.
        int[] DaysPassed = new int[12];

        DaysPassed[1] = 31;
        DaysPassed[2] = 59;
        DaysPassed[3] = 90;
        DaysPassed[4] = 120;
        DaysPassed[5] = 151;
        DaysPassed[6] = 181;
        DaysPassed[7] = 212;
        DaysPassed[8] = 243;
        DaysPassed[9] = 273;
        DaysPassed[10] = 304;
        DaysPassed[11] = 334;

        d2.Day = 0;
        d2.Month = 0;
        d2.Year = Year_ORGIN;
        d2.Second = 0;
        d2.Minute = 0;
        d2.Hour = 0;

        int firstYear = Year_ORGIN;

        // Zero seconds skips the breakdown, and the final +1 on Month and Day turns the zeroed
        // fields into 2000-01-01 00:00:00.
        if (sec != 0) {
            Days = sec / (60 * 60 * 24);
            sec %= (60 * 60 * 24);

            d2.Hour = (int) (sec / (60 * 60));
            sec %= (60 * 60);

            d2.Minute = (int) (sec / 60);
            d2.Second = (int) (sec % 60);

            // Whole years are removed one at a time: 366 days for a leap year, 365 otherwise.
            for (i = 0; Days >= (is_leap_Year(firstYear + i) ? 366 : 365); i++) {
                Days -= is_leap_Year(firstYear + i) ? 366 : 365;
            }
            d2.Year = firstYear + i;

            // A leap year adds February 29, which shifts the start of March and every later month
            // by one day.
            if (is_leap_Year(d2.Year)) {
                for (i = 2; i < 12; i++)
                    DaysPassed[i]++;
            }

            // Picks the last month whose start is not after Days. The remainder equals Days minus
            // that start because each month is shorter than the days before it. For 40 days into
            // 2000, index 1 (start 31) matches and 40 % 31 = 9, which becomes February 10 after
            // the +1 adjustments.
            for (i = 11; i >= 0; i--) {
                if (Days >= DaysPassed[i]) {
                    d2.Month = i;
                    if (i == 0)
                        d2.Day = (int) (Days);
                    else
                        d2.Day = (int) (Days % DaysPassed[i]);
                    break;
                }
            }
        }

        d2.Month += 1;
        d2.Day += 1;

        return d2;
    }

    private static boolean is_leap_Year(int Year) {
        return (Year % 400 == 0) || ((Year % 4 == 0) && (Year % 100 != 0));
    }

    /**
     * Returns the zero-based day count from January 1 of firsYear to the given 1-based date. It
     * adds one day for each leap year passed and one more when the date falls in March or later of
     * a leap Year. A Month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
     */
    private static int Days_passed_from_Year(int firsYear, int Year, int Month, int Day) {
        int Days = 0;
        int[] DaysPassed = new int[12];

        DaysPassed[1] = 31;
        DaysPassed[2] = 59;
        DaysPassed[3] = 90;
        DaysPassed[4] = 120;
        DaysPassed[5] = 151;
        DaysPassed[6] = 181;
        DaysPassed[7] = 212;
        DaysPassed[8] = 243;
        DaysPassed[9] = 273;
        DaysPassed[10] = 304;
        DaysPassed[11] = 334;

        Days = (Year - firsYear) * 365;
        Days += DaysPassed[Month - 1];
        Days += (Day - 1);
        for (int count = firsYear; count < Year; count++) {
            if (is_leap_Year(count))
                Days++;
        }
        if ((Month - 1) >= 2)
            if (is_leap_Year(Year))
                Days++;

        return Days;
    }

    /**
     * Keeps the low byte, so 0x1234 gives 0x34.
     */
    public static byte loUint16(short v) {
        return ((byte) (v & 0xFF));
    }

    /**
     * The cast discards any sign extension from >>, so 0x1234 gives 0x12.
     */
    public static byte hiUint16(short v) {
        return ((byte) (v >> 8));
    }
}
