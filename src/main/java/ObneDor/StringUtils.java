/*
 * Static helpers for strings and request values: null-tolerant tests and comparisons, clamped
 * substrings, splitting at delimiter characters, a {n} placeholder formatter, lenient number and
 * boolean parsing, URL and file-name extraction, form encoding, identifier quoting, and copying
 * values between RequestParams. Several methods are thin aliases (isNullOrEmpty, textEquals,
 * getMessage, getErrorMessage, parseInto, applyDefinition) that forward to one implementation, so
 * a change there changes every alias too. The class keeps no state, and its private constructor
 * stops it from being instantiated.
 */
package ObneDor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The string helper: null-safe tests, comparisons, splitting, joining, parsing and encoding used
 * across the project. Every method treats null like an empty string unless it says otherwise.
 */
public final class StringUtils
{
    private StringUtils()
    {
    }

    public static boolean isEmpty(String s)
    {
        // A string of spaces is not empty here; isBlank is the test that treats it as empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s)
    {
        return isEmpty(s);
    }

    /** True for null, empty or white space only. */
    public static boolean isBlank(String s)
    {
        // trim removes every char up to U+0020, so control characters count as blank too, but
        // U+00A0 does not.
        return s == null || s.trim().length() == 0;
    }

    /** Case-sensitive, null-safe equality. */
    public static boolean isEqual(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /** Case-insensitive, null-safe equality. */
    public static boolean equalsIgnoreCase(String a, String b)
    {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Text equality ignoring case. */
    public static boolean textEquals(String a, String b)
    {
        return equalsIgnoreCase(a, b);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase)
    {
        if (s == null || prefix == null)
            return false;
        // regionMatches returns false when prefix is longer than s instead of throwing; an empty
        // prefix always matches.
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean contains(String s, String part, boolean ignoreCase)
    {
        if (s == null || part == null)
            return false;
        // Lower-cases both sides with the default locale, unlike equalsIgnoreCase, which compares
        // char by char.
        return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
    }

    /** True when the array holds the value. */
    public static boolean contains(String[] values, String value, boolean ignoreCase)
    {
        if (values == null)
            return false;
        for (String v : values)
        {
            // A null value matches a null element of the array.
            if (ignoreCase ? equalsIgnoreCase(v, value) : isEqual(v, value))
                return true;
        }
        return false;
    }

    /** True when the value equals one of the values, ignoring case. */
    public static boolean isOneOf(String[] values, String value)
    {
        return contains(values, value, true);
    }

    public static String defaultIfEmpty(String s, String defaultValue)
    {
        // Both null and "" give the default, whereas defaultString replaces only null, so
        // defaultString("", "x") is "".
        return isEmpty(s) ? defaultValue : s;
    }

    public static String defaultString(String s, String defaultValue)
    {
        return s == null ? defaultValue : s;
    }

    /** The first of the values that is not empty, or null. */
    public static String firstNonEmpty(String... values)
    {
        for (String v : values)
        {
            // Blank strings such as " " count as non-empty and are returned.
            if (!isEmpty(v))
                return v;
        }
        return null;
    }

    /** Replaces every occurrence of target; null text stays null. */
    public static String replace(String s, String target, String replacement)
    {
        // An empty target is refused because String.replace("", r) would insert r between every
        // char, e.g. "ab" would become "rarbr".
        if (s == null || isEmpty(target))
            return s;
        // A null replacement deletes each occurrence.
        return s.replace(target, replacement == null ? "" : replacement);
    }

    /** s.substring(start) that clamps start into the text. */
    public static String substring(String s, int start)
    {
        return s == null ? null : substring(s, start, s.length());
    }

    /** s.substring(start, end) that clamps both bounds into the text. */
    public static String substring(String s, int start, int end)
    {
        if (s == null)
            return null;
        // Clamp start first, then keep end no smaller than start. For example, "abc" with (-2, 10)
        // gives (0, 3) and "abc", and (5, 1) gives (3, 3) and "".
        start = Math.max(0, Math.min(start, s.length()));
        end = Math.max(start, Math.min(end, s.length()));
        return s.substring(start, end);
    }

    public static String[] split(String s, String delimiters)
    {
        return split(s, false, delimiters, false);
    }

    public static String[] split(String s, boolean trim, String delimiters)
    {
        return split(s, trim, delimiters, false);
    }

    /**
     * Splits at any of the delimiter characters; trims the parts when asked and drops empty parts
     * when asked. Null text gives no parts.
     */
    public static String[] split(String s, boolean trim, String delimiters, boolean removeEmpty)
    {
        List<String> parts = new ArrayList<String>();
        if (s == null)
            return new String[0];
        int start = 0;
        // i runs to s.length() inclusive, so the text after the last delimiter becomes the last
        // part. delimiters is a set of single chars: split("a,;b", ",;") gives "a", "", "b", and
        // removeEmpty drops the middle part.
        for (int i = 0; i <= s.length(); i++)
        {
            if (i == s.length() || delimiters.indexOf(s.charAt(i)) >= 0)
            {
                String part = s.substring(start, i);
                if (trim)
                    part = part.trim();
                // Emptiness is tested after trimming, so with trim on, white-space-only parts are
                // dropped as well.
                if (!removeEmpty || part.length() > 0)
                    parts.add(part);
                start = i + 1;
            }
        }
        return parts.toArray(new String[0]);
    }

    public static List<String> toList(String[] values)
    {
        List<String> list = new ArrayList<String>();
        if (values != null)
        {
            for (String v : values)
                list.add(v);
        }
        return list;
    }

    /** Joins the values with commas. */
    public static String join(Collection<?> values)
    {
        StringBuilder sb = new StringBuilder();
        for (Object v : values)
        {
            if (sb.length() > 0)
                sb.append(',');
            // A null element is appended as "null". Values are not escaped, so a value holding a
            // comma cannot be told apart after joining.
            sb.append(v);
        }
        return sb.toString();
    }

    /** Puts args[n] in place of each {n}; other text is kept as it is. */
    public static String format(String pattern, Object... args)
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < pattern.length())
        {
            char c = pattern.charAt(i);
            // Looks for the nearest closing brace after this '{'.
            int close = c == '{' ? pattern.indexOf('}', i) : -1;
            // close > i + 1 requires at least one char between the braces, so "{}" and "{x}" are
            // copied char by char.
            if (close > i + 1 && pattern.substring(i + 1, close).chars().allMatch(Character::isDigit))
            {
                int n = Integer.parseInt(pattern.substring(i + 1, close));
                // An index past the arguments keeps the placeholder as written, and a null
                // argument becomes "null": format("{0}-{2}", "a") gives "a-{2}".
                sb.append(args != null && n < args.length ? String.valueOf(args[n]) : pattern.substring(i, close + 1));
                i = close + 1;
            }
            else
            {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /** "true", "yes", "on" and "1" are true, "false", "no", "off" and "0" false; else the default. */
    public static boolean toBoolean(String s, boolean defaultValue)
    {
        if (s == null)
            return defaultValue;
        // Trimmed and lower-cased, so " YES " is true; "" and every other word give the default.
        String v = s.trim().toLowerCase();
        if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1"))
            return true;
        if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0"))
            return false;
        return defaultValue;
    }

    public static boolean toBooleanOrDefault(Object value, boolean defaultValue)
    {
        // Goes through toString, so Boolean.TRUE or the Integer 1 also count as true.
        return value == null ? defaultValue : toBoolean(value.toString(), defaultValue);
    }

    public static long toLong(String s, long defaultValue)
    {
        try
        {
            // A null s throws NullPointerException and bad text throws NumberFormatException; both
            // are RuntimeExceptions, so both give the default, as does an overflowing
            // "99999999999999999999".
            return Long.parseLong(s.trim());
        }
        catch (RuntimeException e)
        {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String s, int defaultValue)
    {
        try
        {
            // Same handling as toLong, so "3000000000", which overflows an int, gives the default.
            return Integer.parseInt(s.trim());
        }
        catch (RuntimeException e)
        {
            return defaultValue;
        }
    }

    /** The exception's message, or its class name when it has none. */
    public static String messageOf(Throwable t)
    {
        // Null gives "" rather than null, so callers can concatenate the result.
        if (t == null)
            return "";
        String message = t.getMessage();
        // With no message, new IllegalStateException() gives "java.lang.IllegalStateException".
        return isEmpty(message) ? t.getClass().getName() : message;
    }

    public static String getMessage(Throwable t)
    {
        return messageOf(t);
    }

    public static String getErrorMessage(Throwable t)
    {
        return messageOf(t);
    }

    /**
     * The site address of a request URL: the part before "/_api" or "/_vti_bin" when it has one,
     * without its trailing slash when asked.
     */
    public static String getBaseUrl(String url, boolean removeTrailingSlash)
    {
        if (url == null)
            return null;
        for (String marker : new String[] { "/_api", "/_vti_bin" })
        {
            // The search runs on a lower-cased copy, so "/_API" also matches. The cut applies to
            // the original text, so the kept part keeps its case, e.g. "/sites/a/_api/web" gives
            // "/sites/a".
            int at = url.toLowerCase().indexOf(marker);
            if (at >= 0)
                url = url.substring(0, at);
        }
        // A loop rather than a single check, so "a//" becomes "a".
        while (removeTrailingSlash && url.endsWith("/"))
            url = url.substring(0, url.length() - 1);
        return url;
    }

    /** The last segment of a path or URL, without its query. */
    public static String baseName(String path)
    {
        if (path == null)
            return null;
        int q = path.indexOf('?');
        if (q >= 0)
            path = path.substring(0, q);
        // Either slash kind counts, and the query is removed first: "dir\a/b.txt?v=1" gives
        // "b.txt". With no separator, -1 + 1 gives 0 and the whole name is kept.
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /** The extension of a file name with its dot, in lower case (".txt"), or "". */
    public static String extensionOf(String name)
    {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // The last dot wins, so "a.tar.gz" gives ".gz" and ".bashrc" gives ".bashrc".
        return dot < 0 ? "" : name.substring(dot).toLowerCase();
    }

    /** Form encoding (UTF-8, space as '+'). */
    public static String encode(String s)
    {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Older percent encoding: space as %20, and the marks - _ . ! ~ * ' ( ) left as they are. */
    public static String encodeLegacy(String s)
    {
        // A literal '+' was already encoded as %2B, so only spaces turn into %20 here. URLEncoder
        // leaves - _ . * as they are, so only ! ~ ' ( ) need to be restored.
        return encode(s).replace("+", "%20").replace("%21", "!").replace("%7E", "~")
                .replace("%27", "'").replace("%28", "(").replace("%29", ")");
    }

    public static byte[] readStream(InputStream in) throws IOException
    {
        // try-with-resources closes the given stream even when reading fails, so callers must not
        // use it afterwards. The whole stream is held in memory.
        try (InputStream input = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    /** An identifier that needs no escaping: it holds no double quote. */
    public static boolean isSafeIdentifier(String name)
    {
        // The double quote is the only char tested.
        return name != null && name.indexOf('"') < 0;
    }

    /** Doubles each double quote of the identifier. */
    public static String escapeIdentifier(String name)
    {
        // For example, a"b becomes a""b.
        return name == null ? null : name.replace("\"", "\"\"");
    }

    /** An identifier without the brackets, double quotes or back quotes around it. */
    public static String normalize(String name)
    {
        if (name == null || name.length() < 2)
            return name;
        char first = name.charAt(0), last = name.charAt(name.length() - 1);
        // Only one pair of matching delimiters is removed: "[a]]" gives "a]", "[a" is kept as it
        // is, and "[]" gives "".
        if ((first == '[' && last == ']') || (first == '"' && last == '"') || (first == '`' && last == '`'))
            return name.substring(1, name.length() - 1);
        return name;
    }

    /** Takes the connection's properties into the settings, as copyParams. */
    public static void parseInto(RequestParams properties, RequestParams settings, boolean overwrite)
    {
        if (properties != null)
            copyParams(properties, settings, overwrite);
    }

    /** Debug output is on when the system property obnedor.debug is true. */
    public static boolean isDebugEnabled()
    {
        // Boolean.getBoolean is true only when the property's text is "true", ignoring case.
        return Boolean.getBoolean("obnedor.debug");
    }

    /**
     * Debug output of an action: logs (java.util.logging, logger "ObneDor") the inputs named, or
     * every input when names is null; values of names holding "password" or "secret" are masked.
     */
    public static void configure(ClientContext context, String[] names)
    {
        java.util.logging.Logger log = java.util.logging.Logger.getLogger("ObneDor");
        // A null names array logs every parameter the context holds.
        for (String name : names == null ? context.getParams().getNames() : List.of(names))
        {
            // The match is a case-insensitive substring test, so "DbPassword" is masked as well.
            boolean secret = contains(name, "password", true) || contains(name, "secret", true);
            log.info(name + "=" + (secret ? "****" : context.getParams().get(name)));
        }
    }

    /** Copies each value of from into to; without overwrite, names that to holds keep their values. */
    public static void copyParams(RequestParams from, RequestParams to, boolean overwrite)
    {
        for (String name : from.getNames())
        {
            // Without overwrite, only names that have no value in to yet are copied.
            if (overwrite || to.get(name) == null)
            {
                // The name is set to null before from's values are added one by one, so a name
                // with several values keeps all of them in order.
                to.set(name, null);
                for (String value : from.getAll(name))
                    to.addParam(name, value);
            }
        }
    }

    /** Copies a table's registered definition into the request values (see copyParams); none when null. */
    public static void applyDefinition(RequestParams definition, RequestParams params, boolean overwrite)
    {
        if (definition != null)
            copyParams(definition, params, overwrite);
    }
}
