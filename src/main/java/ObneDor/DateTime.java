/*
 * Keeps one GregorianCalendar in the default time zone and changes or reads it. Instances are
 * built from the current time, from milliseconds or from local fields, then moved by days or
 * years. format renders it with SimpleDateFormat patterns, or translates .NET-style patterns token
 * by token into calendar fields and SimpleDateFormat calls. The static parse reads fixed digit or
 * ISO-like text into milliseconds.
 */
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
		// clear drops the current time's fields, so milliseconds are 0 and no leftover value leaks
		// into the date.
		calendar.clear();
		// Calendar months run from 0, so month 1 becomes January.
		calendar.set(year, month - 1, day, hour, minute, second);
	}

	public static DateTime now()
	{
		return new DateTime();
	}

	public void addDays(int days)
	{
		// Days roll over month ends: adding 1 to the 31st of January gives the 1st of February.
		calendar.add(Calendar.DAY_OF_MONTH, days);
	}

	public void addYears(int years)
	{
		// Calendar clamps the day, so a 29 February moved one year lands on 28 February.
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
		// SimpleDateFormat has only three fraction digits, so SSSS becomes SSS and a literal 0:
		// 123 ms formats as "1230".
		SimpleDateFormat f = new SimpleDateFormat(pattern.replace("SSSS", "SSS'0'"));
		// Uses the calendar's zone so the output matches the stored fields.
		f.setTimeZone(calendar.getTimeZone());
		return f.format(calendar.getTime());
	}

	/**
	 * Formats with a pattern; when netStyle is set the pattern uses .NET's custom date letters, read
	 * token by token: quoted ('..' or "..") and \-escaped text and letters that are no pattern letters
	 * stay literal, f/F are fractions of a second (F drops trailing zeros, and the '.' before none),
	 * z, zz, zzz and K the offset, t/tt AM/PM, ddd/dddd day names, y the year without its century.
	 * No pattern gives the ISO 8601 form yyyy-MM-dd'T'HH:mm:ss.
	 */
	public String format(String pattern, boolean netStyle)
	{
		if (pattern == null || pattern.isEmpty())
		{
			return format("yyyy-MM-dd'T'HH:mm:ss");
		}
		return netStyle ? formatNet(pattern) : format(pattern);
	}

	private String formatNet(String p)
	{
		StringBuilder out = new StringBuilder();
		// off is the zone plus daylight offset in minutes: UTC+5:30 gives 330, which the z, zz and
		// zzz/K branches write as "+5", "+05" and "+05:30".
		int off = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 60000, abs = Math.abs(off);
		// n is the length of the current token; the loop advances by n and resets it to 1.
		for (int i = 0, n = 1; i < p.length(); i += n, n = 1)
		{
			char c = p.charAt(i);
			// Only repeated letters are grouped, so "ss" is one token while ".." is two.
			while (Character.isLetter(c) && i + n < p.length() && p.charAt(i + n) == c)
				n++;
			// Later branches for y, M, d, h, H, m, s and g hand this run to SimpleDateFormat (d,
			// h, H, m, s capped at two letters; g as era G), a lone y writes year % 100 without
			// padding (2005 gives "5"), '%' is dropped and other characters are copied.
			String run = p.substring(i, i + n);
			if (c == '\\')
			{
				// A backslash writes the next character as is; a trailing backslash writes
				// nothing.
				n = Math.min(2, p.length() - i);
				out.append(p, i + 1, i + n);
			}
			else if (c == '\'' || c == '"')
			{
				// An unclosed quote makes the rest of the pattern literal.
				int end = p.indexOf(c, i + 1) < 0 ? p.length() : p.indexOf(c, i + 1);
				out.append(p, i + 1, end);
				// Skips past the closing quote.
				n = end + 1 - i;
			}
			else if (c == 'f' || c == 'F')
			{
				// Milliseconds are padded to three digits and followed by zeros, then cut to the
				// run length up to 7: at 45 ms "fff" gives "045" and "ffffff" gives "045000".
				String digits = (String.format("%03d", calendar.get(Calendar.MILLISECOND)) + "0000").substring(0, Math.min(n, 7));
				// F drops trailing zeros; when none remain and a '.' was just written, the '.'
				// goes too, so "ss.FFF" at 0 ms writes only the seconds.
				if (c == 'F' && (digits = digits.replaceAll("0+$", "")).isEmpty() && out.toString().endsWith("."))
					out.setLength(out.length() - 1);
				out.append(digits);
			}
			else if (c == 'z' || c == 'K')
				out.append(off < 0 ? '-' : '+').append(String.format(c == 'z' && n == 1 ? "%d" : "%02d", abs / 60))
						.append(c == 'K' || n > 2 ? String.format(":%02d", abs % 60) : "");
			else if (c == 't')
				out.append(n == 1 ? format("a").substring(0, 1) : format("a"));
			else if (c == 'y' && n == 1)
				out.append(getYear() % 100);
			else if (c == 'd' && n > 2)
				out.append(format(n == 3 ? "EEE" : "EEEE"));
			else if ("dhHmsMyg".indexOf(c) >= 0)
				out.append(format(c == 'g' ? "G" : "yM".indexOf(c) >= 0 ? run : run.substring(0, Math.min(n, 2))));
			else if (c != '%')
				out.append(run);
		}
		return out.toString();
	}

	/**
	 * Parses a date: 18 digits as yyyyMMddHHmmss and four fractional digits (the fourth is below a
	 * millisecond); otherwise ISO 8601 (yyyy-MM-dd, with a time after 'T' or a space).
	 * Text without a zone is read in UTC when utc is set, else in the local zone.
	 * @return the time in milliseconds since 1970
	 */
	public static long parse(String text, boolean utc)
	{
		// A null text throws NullPointerException here.
		String t = text.trim();
		String pattern;
		// The 18th digit is dropped and digits 15 to 17 read as milliseconds, so a fraction of
		// 0123 gives 12 ms.
		if (t.matches("\\d{18}"))
		{
			t = t.substring(0, 17);
			pattern = "yyyyMMddHHmmssSSS";
		}
		else
		{
			t = t.replace('T', ' ');
			// 'T' becomes a space so both separators work, and the length picks the pattern: up to
			// 10 characters is a date, up to 16 adds hours and minutes, longer adds seconds;
			// DateFormat.parse stops where its pattern ends.
			pattern = t.length() <= 10 ? "yyyy-MM-dd" : t.length() <= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		// Strict parsing rejects values such as month 13 instead of rolling them over.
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
			// The checked ParseException becomes an unchecked IllegalArgumentException carrying
			// the original text.
			throw new IllegalArgumentException("Invalid date: " + text, e);
		}
	}
}
