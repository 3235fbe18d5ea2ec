/*
 * Checks at class load whether the running JVM reports a 1.4-or-later version string, and uses
 * that result to choose between Calendar millisecond calls. It also loads classes by name and maps
 * the default locale's language code to a word.
 */
package com.talvitor.basic;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class provides some helpful methods
 */
public class EmpressBasicUtil
{

    /**
     * Check whether this JRE is 1.4 or above.
     */
    private static boolean isVM14 = true;

    static
    {
        String version = System.getProperty("java.version");

        // Only versions starting with 1.1, 1.2, 1.3 or J2ME count as older. Anything else, such as
        // 1.8 or 11, counts as 1.4 or later.
        if (version.startsWith("1.3") || version.startsWith("1.2")
            || version.startsWith("1.1") || version.startsWith("J2ME"))
        {
            isVM14 = false;
        }
        else
        {
            isVM14 = true;
        }
    }

    /**
     * Class load that observes the Class Loader delegation model.
     */
    public static Class classForName(String classnm) throws ClassNotFoundException
    {
        try
        {
            // The context class loader is tried first. If it is absent or throws, Class.forName is
            // used instead, and its ClassNotFoundException reaches the caller.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader != null)
            {
                return loader.loadClass(classnm);
            }

            return Class.forName(classnm);
        }
        catch (Exception e)
        {
            return Class.forName(classnm);
        }
    }

    /**
     * Is this running on j2se 1.4.
     */
    public static boolean isVM14()
    {
        return isVM14;
    }

    public static long getTimeInMillis(Calendar calendar)
    {
        long result;
        if (isVM14())
        {
            result = calendar.getTimeInMillis();
        }
        else
        {
            // Older JVMs go through a Date, which yields the same millisecond value as
            // getTimeInMillis.
            result = calendar.getTime().getTime();
        }
        return result;
    }

    public static void setTimeInMillis(Calendar calendar, long mills)
    {
        if (isVM14())
        {
            calendar.setTimeInMillis(mills);
        }
        else
        {
            calendar.setTime(new Date(mills));
        }
    }

    public static String getUserLanguage()
    {
        String language = Locale.getDefault().getLanguage();
        
        // Only ja, fr and zh get their own names. Every other language code, for example de, gives
        // english.
        if (language.equals("ja"))
        {
            language = "japanese";
        }
        else if (language.equals("fr"))
        {
            language = "french";
        }
        else if (language.equals("zh"))
        {
            language = "chinese";
        }
        else
        {
            // Default to english
            language = "english";
        }

        return language;
    }
}
