package de.telverel.sma.shma.util;

import java.util.Collection;

public class StringUtils {

    /**
     * Makes the first character to an uppercase character.
     *
     * @return s uppercase(s)
     */
    public static String firstToUpperCase(String s) {
        // null stays null, "" stays "", "abc" becomes "Abc"; the default locale's case rules
        // apply.
        String result = null;
        if (s != null) {
            if ("".equals(s)) {
                result = s;
            } else {
                result = s.substring(0, 1).toUpperCase() + s.substring(1);
            }
        }
        return result;
    }


    /**
     * Makes the first character to an lowercase character.
     *
     * @return s lowercase(s)
     */
    public static String firstToLowerCase(String s) {
        // null stays null, "" stays "", "ABC" becomes "aBC".
        String result = null;
        if (s != null) {
            if ("".equals(s)) {
                result = s;
            } else {
                result = s.substring(0, 1).toLowerCase() + s.substring(1);
            }
        }
        return result;
    }


    /**
     * Concatenates an array of strings and separate each element with a glue character.
     * like mkString in scala or implode in php.
     *
     * @param parts an array of strings
     * @param glue  the glue string
     * @return a String
     */
    public static String join(String glue, String... parts) {
        StringBuilder s = new StringBuilder();
        // The glue goes only between elements: join(", ", "a", "b", "c") gives "a, b, c"; no parts
        // gives "".
        for (int i = 0; i < parts.length; i++) {
            s.append(parts[i]);
            if (i < parts.length - 1) {
                s.append(glue);
            }
        }
        return s.toString();
    }

    /**
     * overloaded method of above
     */
    public static String join(String glue, Collection<String> parts) {
        return join(glue, parts.toArray(new String[0]));
    }

    public static String objectToString(Object o)
    {
        // Unlike String.valueOf, null becomes "" rather than "null".
        if(o == null)
        {
            return "";
        }
        return o.toString();
    }

}
