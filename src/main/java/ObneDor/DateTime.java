package ObneDor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The date value (also called DateValue): a point in time in the local time zone
 * that can be moved by days or years, formatted with a pattern and parsed from text.
 */
public class DateTime
{
	private final Calendar calendar = new GregorianCalendar();

	/**
	 * The current time.
	 */
	public DateTime()
	{
	}

	public DateTime(long millis)
	{
		calendar.setTimeInMillis(millis);
	}

	/**
	 * A local date and time; month is 1 to 12.
	 */
	public DateTime(int year, int month, int day, int hour, int minute, int second)
	{
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, second);
	}

	public static DateTime now()
	{
		return new DateTime();
	}

	public void addDays(int days)
	{
		calendar.add(Calendar.DAY_OF_MONTH, days);
	}

	public void addYears(int years)
	{
		calendar.add(Calendar.YEAR, years);
	}

	public int getYear()
	{
		return calendar.get(Calendar.YEAR);
	}

	public long getTimeInMillis()
	{
		return calendar.getTimeInMillis();
	}

	/**
	 * Formats with a java.text.SimpleDateFormat pattern; SSSS is four fractional digits.
	 */
	public String format(String pattern)
	{
		SimpleDateFormat f = new SimpleDateFormat(pattern.replace("SSSS", "SSS'0'"));
		f.setTimeZone(calendar.getTimeZone());
		return f.format(calendar.getTime());
	}

	/**
	 * Formats with a pattern; when netStyle is set the pattern uses .NET's custom date letters
	 * (f for fractions of a second, tt for AM/PM, ddd/dddd for day names, K or zzz for the offset).
	 * No pattern gives the ISO 8601 form yyyy-MM-dd'T'HH:mm:ss.
	 */
	public String format(String pattern, boolean netStyle)
	{
		if (pattern == null || pattern.isEmpty())
		{
			return format("yyyy-MM-dd'T'HH:mm:ss");
		}
		if (netStyle)
		{
			pattern = pattern.replace("dddd", "EEEE").replace("ddd", "EEE").replace("tt", "a")
					.replace("zzz", "XXX").replace("K", "XXX").replace('f', 'S');
		}
		return format(pattern);
	}

	/**
	 * Parses a date: 18 digits as yyyyMMddHHmmss and four fractional digits (the fourth is below a
	 * millisecond); otherwise ISO 8601 (yyyy-MM-dd, with a time after 'T' or a space).
	 * Text without a zone is read in UTC when utc is set, else in the local zone.
	 * @return the time in milliseconds since 1970
	 */
	public static long parse(String text, boolean utc)
	{
		String t = text.trim();
		String pattern;
		if (t.matches("\\d{18}"))
		{
			t = t.substring(0, 17);
			pattern = "yyyyMMddHHmmssSSS";
		}
		else
		{
			t = t.replace('T', ' ');
			pattern = t.length() <= 10 ? "yyyy-MM-dd" : t.length() <= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		if (utc)
		{
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		try
		{
			return f.parse(t).getTime();
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("Invalid date: " + text, e);
		}
	}
}
