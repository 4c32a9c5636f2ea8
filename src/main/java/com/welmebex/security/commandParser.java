/*
 * Screens command text against one character class of shell and path metacharacters.
 * validateCommand and escapeString apply the test to joined arguments or to raw text. getString
 * applies it to the working directory. Each check prints its verdict to standard output.
 */
package com.welmebex.security;

import java.io.UnsupportedEncodingException;
import java.nio.file.InvalidPathException;

public class commandParser {
    //To validate the command

    public static boolean validateCommand(String[] command) throws UnsupportedEncodingException {
        // Arguments are joined with single spaces, and a space is not in the class: {"ls", "-la"}
        // becomes "ls -la" and passes, while {"echo", "a;b"} fails on ";".
        String cmd = String.join(" ", command);
        if(validate(cmd))
            return true;
        else
            return false;
    }

    private static boolean validate(String text)
    {
        try
        {
            // The ".*" on each side makes matches() act as a search anywhere in the text. A single
            // character from the class, such as "/", ";", "&", "|" or a double quote, rejects the
            // text.
            if (text.matches(".*[/\n\r\t\0\f`?*\\<>|\":;&].*"))
            {
                System.out.println("Invalid command!");
                return false;
            }
            else
            {
                System.out.println("Valid command!");
                return true;
            }
        }
        catch (InvalidPathException | NullPointerException ex)
        {
            return false;
        }
    }

    public static String escapeString(String text)
    {
        try
        {
            // Same test as validate; a rejected or null text yields "" instead of false.
            if (text.matches(".*[/\n\r\t\0\f`?*\\<>|\":;&].*"))
            {
                System.out.println("Invalid command!");
                return "";
            }
            else
            {
                System.out.println("Valid command!");
                return text;
            }
        }
        catch (InvalidPathException | NullPointerException ex)
        {
            return "";
        }
    }

    /**
     * Returns the user.dir property unchanged, or throws when it contains any character from the
     * class.
     */
    public String getString() throws UnsupportedEncodingException {
        if(validate(System.getProperty("user.dir")))
        return System.getProperty("user.dir");
        else
            throw new UnsupportedEncodingException("Unsupported Values in user directory input");
    }

    public static boolean isValidImageName()
    {
        return false;
    }
}
