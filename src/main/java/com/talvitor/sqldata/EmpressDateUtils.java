package com.talvitor.sqldata;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class EmpressDateUtils {
	static long convertFromGMT(Date t, Calendar cal) {
		long base = getOffsetWithDST(cal);
		return(t.getTime() + base);
	}

	static long convertToGMT(Date t, Calendar cal) {
		long base = getOffsetWithDST(cal);
		return(t.getTime() - base);
	}
	
	/**
	 * Perform time zone change on a Timestamp object.
	 * @param t      Timestamp object
	 * @param org_cal  Orginal time zone calendar. By default is set to Java default.
     * @param tar_cal  Target time zone calendar. Target time zone will be set to this timezone.
	 * @return       Timestamp objet in the new time zone.
	 */
	public static Timestamp changeTimezone(Timestamp t, Calendar org_cal, Calendar tar_cal) {
		// adjust for time zone
		Timestamp tcal = new Timestamp(getNewTime(t, org_cal, tar_cal));
		tcal.setNanos(t.getNanos());
		return tcal;
	}

    public static Date changeTimezone(Date d, Calendar org_cal, Calendar tar_cal) {
       return d;    
    }
	public static Time changeTimezone(Time t, Calendar org_cal, Calendar tar_cal) {
		// adjust for time zone
		return new Time(getNewTime(t, org_cal, tar_cal));
	}
	private static long getNewTime(java.util.Date t, Calendar org_cal, Calendar tar_cal) {
		Calendar org_work_cal = Calendar.getInstance(org_cal.getTimeZone());
		Calendar tar_work_cal = Calendar.getInstance(tar_cal.getTimeZone());
		
		org_work_cal.setTime(t);
		tar_work_cal.setTime(t);
		
		long diff = getTimeDiff(org_work_cal, tar_work_cal);
		return t.getTime()-diff;
	}	

	public static long getTimeDiff(Calendar cal, Calendar server) {
		if(cal == null) cal = Calendar.getInstance();
		return(getOffsetWithDST(cal) - getOffsetWithDST(server));
	}

	static long getTimeDiff(Calendar cal, long server) {
		return(getOffsetWithDST(cal) - server);
	}


	static long getOffsetWithDST(Calendar cal) {
		return(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
	}
}
