/*
 * Splits a JSONPath-like string into tokens once in setPath and then hands them out in order
 * through next and hasNext. Tokens are the names between '.' separators, bracketed parts with
 * their brackets kept, and '..' for two dots in a row; a quoted bracket name is returned bare.
 * isPath separately decides whether a string looks like such a path.
 */
package ObneDor;

import java.util.Vector;

/**
 * A simple JSONPath tokenizer. The tokenizer does not use regex and handles paths 
 * that end with '.' or '['
 * 
 */
class PathTokenizer
{
    private Vector<String> tokens = null;
    private int index = 0;

    public PathTokenizer()
    {
    }

    public void setPath(String path)
    {
        tokens = tokenize(path);
        index = 0;
    }

    public String next()
    {
        // Returns null both when no path has been set and when every token has been consumed.
        if (tokens == null || !hasNext())
        {
            return null;
        }
        return tokens.get(index++);
    }

    public boolean hasNext()
    {
        return tokens != null && index < tokens.size();
    }

    /**
     * Returns true if value is a JsonPath.
     * 
     * @param value
     */
    public static boolean isPath(String value)
    {
        if (StringUtils.isNullOrEmpty(value))
        {
            return false;
        }
        else if (value.charAt(0) == '$')
        {
            return true;
        }
        else if (value.charAt(0) == '/')
        {
            return false;
        }
        else if (value.indexOf("['") >= 0 && value.indexOf("']") > 0)
        {
            return true;
        }
        else
        {
            // A dot counts only if it is not the first character and is followed by something
            // other than '.' or '/', so a.b is a path but .b, a., a.. and a./x are not.
            int len = value.length();
            int loc = value.indexOf('.');
            if (loc > 0 && len > loc + 1 && value.charAt(loc + 1) != '.' && 
                value.charAt(loc + 1) != '/')
            {
                return true;
            }
        }
        return false;
    }

    private static Vector<String> tokenize(String path) {
    	Vector<String> tokens = new Vector<String>();
        int prev = 0;
        int i = 0;
        int len = path.length();
        char osym = '0';
        if( len <= 0 ) return tokens;

        for( i = 0; i < len; i++ ) 
    	{
        	char sym = path.charAt( i );
            switch (sym)
            {
            // Skipping to the closing quote keeps dots and brackets inside a quoted name from
            // splitting it; without a closing quote only the quote itself is passed over.
            case '\'':
                // skip to the closing quote, if there is one
                for (int j = i + 1; j < len; j++)
                {
                    if (path.charAt(j) == '\'')
                    {
                        i = j;
                        break;
                    }
                }
                break;
            case '[':
                if ( (i - prev) > 0 )
                    tokens.add(StringUtils.substring(path, prev, i));
                prev = i;
                break;
            // A dot right after a dot adds a '..' token; for $..x the loop adds $, then .., and
            // the tail adds x.
            case '.':
                if (osym == '.')
                    tokens.add("..");
                else if ( (i - prev) > 0 )
                    tokens.add(StringUtils.substring(path, prev, i));
                prev = i + 1;
                break;
            // After a quote, the closing bracket yields the bare name: in x['a'] prev sits at '[',
            // so prev+2 to i-1 gives a; otherwise the whole bracket, such as [0], is kept.
            case ']':
                if (osym == '\'')
                    tokens.add(StringUtils.substring(path, prev + 2, i - 1));
                else
                    tokens.add(StringUtils.substring(path, prev, i + 1));
                prev = i + 1;
                break;
        	}
            osym = sym;
    	}

        // grab last token.
        if (prev < len)
        {
            String token = StringUtils.substring(path, prev);
            tokens.add(token);
        }
        return tokens;
    }

}
