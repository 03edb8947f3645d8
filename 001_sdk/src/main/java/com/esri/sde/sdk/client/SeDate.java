package com.esri.sde.sdk.client;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * SeDate represents an SDE date, held as broken-down calendar fields.
 * The month is stored as in java.util.Calendar, starting with 0.
 */

public class SeDate extends SeTransmittableObject
{
    /**
     * Fields hold values as java.util.Calendar reports them: month from 0, dayOfWeek as Calendar's
     * constants, and hour12 from 0 to 11.
     */
    private int second;
    private int millisecond;
    private int minute;
    private int hour12;
    private int hourOfDay;
    private int dayOfMonth;
    private int month;
    private int year;
    private int dayOfWeek;
    private int dayOfYear;
    private int unsetFlag;

    /**
     * Reserved for internal use.
     */
    SeDate()
    {
    }

    /**
     * Creates an SDE date from the given date, read in GMT.
     *
     * @param date - the date to convert
     */
    public SeDate(Date date)
    {

        // Fields are read in GMT, so the same Date gives the same fields whatever the JVM's zone.
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        Calendar calendar = new GregorianCalendar(timeZone);
        calendar.setTime(date);

        second = calendar.get(Calendar.SECOND);
        // Milliseconds are dropped, so a date built here always carries 0 in that field.
        millisecond = 0;
        minute = calendar.get(Calendar.MINUTE);
        hour12 = calendar.get(Calendar.HOUR);
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // Every date built from a Date carries -1 in the unset flag.
        unsetFlag = -1;

    }

    // field accessors used by the transmitter
    static int getSecond(SeDate obj) { return obj.second; }
    static void setSecond(SeDate obj, int v) { obj.second = v; }
    static int getYear(SeDate obj) { return obj.year; }
    static void setYear(SeDate obj, int v) { obj.year = v; }
    static int getDayOfWeek(SeDate obj) { return obj.dayOfWeek; }
    static void setDayOfWeek(SeDate obj, int v) { obj.dayOfWeek = v; }
    static int getDayOfYear(SeDate obj) { return obj.dayOfYear; }
    static void setDayOfYear(SeDate obj, int v) { obj.dayOfYear = v; }
    static int getUnsetFlag(SeDate obj) { return obj.unsetFlag; }
    static void setUnsetFlag(SeDate obj, int v) { obj.unsetFlag = v; }
    static int getMinute(SeDate obj) { return obj.minute; }
    static void setMinute(SeDate obj, int v) { obj.minute = v; }
    static int getHour12(SeDate obj) { return obj.hour12; }
    static void setHour12(SeDate obj, int v) { obj.hour12 = v; }
    static int getDayOfMonth(SeDate obj) { return obj.dayOfMonth; }
    static void setDayOfMonth(SeDate obj, int v) { obj.dayOfMonth = v; }
    static int getMonth(SeDate obj) { return obj.month; }
    static void setMonth(SeDate obj, int v) { obj.month = v; }

    /**
     * Converts the SDE date into the system date.
     * <P>
     *
     * @exception   SeException
     * @return      The system date expression
     */
    Date toDate() throws SeException
    {
        // The fields are read in GMT, as SeDate(Date) wrote them, whatever the JVM's zone.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        calendar.set(Calendar.MILLISECOND, millisecond);
        calendar.set(year, month, dayOfMonth, hourOfDay, minute, second);

        return calendar.getTime();

    }

    /**
     * Generates a query string using the current date object to construct
     * the date expression, in the date syntax of the connected DBMS.
     * @param conn a valid connection to the database server
     */
    public String toWhereStr(SeConnection conn) throws SeException
    {
        String returnStr = null;
        // conn must not be null. The DBMS id chooses the literal syntax.
        int dbmsId = conn.getDBMSInfo().dbmsId;
        switch ( dbmsId )
        {
            case 1:
                // The month is stored from 0, hence month+1. No field is zero-padded: November 5,
                // 2000 at 05:05:05 gives TO_DATE('2000-11-5 5:5:5','YYYY-MM-DD HH24:MI:SS').
                returnStr = new StringBuffer("TO_DATE('").append(year)
                                .append("-").append(month+1).append("-")
                                .append(dayOfMonth).append(" ").append(hourOfDay).append(":").append(minute)
                                .append(":").append(second)
                                .append("','YYYY-MM-DD HH24:MI:SS')").toString();
              break;

            // Ids 2 and 7 give the same text as ids 3 and 5; for the date above that is '2000-11-5
            // 5:5:5'.
            case 2:
            case 7:
              returnStr = new StringBuffer("'").append(year).append("-")
                              .append(month+1).append("-").append(dayOfMonth).append(" ").append(hourOfDay).append(":").append(minute)
                              .append(":").append(second).append("'").toString();
              break;

            case 3:
            case 5:
              returnStr = new StringBuffer("'").append(year).append("-")
                              .append(month+1).append("-").append(dayOfMonth).append(" ").append(hourOfDay)
                              .append(":").append(minute).append(":")
                              .append(second).append("'").toString();
              break;

            case 4:
            case 8:
              Integer minutes = new Integer(minute);
              Integer seconds = new Integer(second);

              String minutesStr;
              String secondsStr;

              // 2000-09-27-10.00.00.0
              if (minute < 10)
              {
                minutesStr=new String(
                                      new StringBuffer("0")
                                          .append(minutes.toString())
                                      .toString());
              }
              else
              {
                minutesStr=new String(minutes.toString());
              }

              if (second < 10)
              {
                secondsStr=new String(
                                      new StringBuffer("0")
                                          .append(seconds.toString())
                                      .toString());
              }
              else
              {
                secondsStr=new String(seconds.toString());
              }


              returnStr = new StringBuffer("'")
                               .append(year).append("-")
                               .append(month+1).append("-")
                               .append(dayOfMonth).append("-")
                               .append(hourOfDay).append(".")
                               .append(minutesStr).append(".")
                               .append(secondsStr).append(".")
                               .append(millisecond)
                           .append("'")
                           .toString();
              break;

            case 6:
              // 5/30/2000
              returnStr = new StringBuffer(String.valueOf(month+1)).append("/").append(dayOfMonth).append("/")
                              .append(year).toString();
              break;

            default:
                // Any other id, including unknown ones, yields a quoted date with no time part,
                // such as '2000-11-5'.
                returnStr = new StringBuffer("'").append(year).append("-").append(month+1).append("-").append(dayOfMonth).append("'").toString();

        } // end switch()

        return returnStr;
    }

    /**
     * Instances perform the serialization/deserialization of this object.
    */
    SeTransmittable transmitter() { return new TransmittableImpl(); }

    /**
     * This object's Transmittable implementation, SeTransmittable.
     */
    protected final class TransmittableImpl implements SeTransmittable
    {

        private final SeDate owner;

        protected TransmittableImpl()
        {
            owner = SeDate.this;
        }

        public void read(XdrInputStream in, int transportVersion) throws IOException
        {
            // The order must match write(). The hour goes as hour of day (0-23). millisecond is
            // neither read nor written, so after a read it keeps its previous value.
            setSecond(owner, in.readInt());
            setMinute(owner, in.readInt());
            owner.hourOfDay = in.readInt();
            setHour12(owner, owner.hourOfDay % 12);
            setDayOfMonth(owner, in.readInt());
            setMonth(owner, in.readInt());
            setYear(owner, in.readInt() + 1900 ); // the year is sent as an offset from 1900
            setDayOfWeek(owner, in.readInt());
            setDayOfYear(owner, in.readInt());
            setUnsetFlag(owner, in.readInt());
        }

        public int size(int transportVersion)
        {
            int size = 0;
            size += 36; // nine ints in this object's data
            return size;
        }

        public void write(XdrOutputStream out, int transportVersion) throws IOException
        {
            out.writeInt(getSecond(owner));
            out.writeInt(getMinute(owner));
            out.writeInt(owner.hourOfDay);
            out.writeInt(getDayOfMonth(owner));
            out.writeInt(getMonth(owner));
            // A year of 2000 goes out as 100, and read() turns it back into 2000.
            out.writeInt(getYear(owner) - 1900); // the year is sent as an offset from 1900
            out.writeInt(getDayOfWeek(owner));
            out.writeInt(getDayOfYear(owner));
            out.writeInt(getUnsetFlag(owner));
        }

    } // end transmitter


}
