/*
 * Turns locale-tagged date text into java.util.Date values. dateFromString first builds a Locale
 * from a language_country string with localeFromString, then tries the date patterns from the
 * agent's configuration in order. When no patterns are configured, it falls back to the default
 * SimpleDateFormat pattern. A malformed locale or unparsable text ends in a
 * VerbProcessingFailedException with status -1.
 */
package com.ibm.adapters.domino;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class DateUtil
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    static final String         CLASSNAME          = "DateUtil";
    private static final String DATEFROMSTR        = CLASSNAME+".dateFromString()";
    private static final String LOCALEFROMSTR      = CLASSNAME+".localeFromString()";
    private static final String UNDERSCORE         = "_";

    public Date dateFromString(String dateStr, String localeStr) throws VerbProcessingFailedException
    {
        String fnName = DATEFROMSTR;
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, fnName);

        Date retDate = null;
        // The locale is resolved first, so a malformed locale string fails even when no formats
        // are configured and the locale would only appear in messages.
        Locale locale = this.localeFromString(localeStr);

        Vector dateFormats = DominoConnectorAgent.theAgent.getConfig().getDateFormats();
        if ((dateFormats != null) && (dateFormats.size() > 0))
        {
            Enumeration dates = dateFormats.elements();
            // Patterns are tried in configuration order and the first that parses wins. For
            // example, with yyyy-MM-dd then MM/dd/yyyy, the text 12/31/2003 fails the first
            // pattern, logs a message and is parsed by the second. Because parse reads from the
            // start of the text, a pattern can succeed and leave trailing characters unread.
            while (dates.hasMoreElements())
            {
                String dateFormat = (String) dates.nextElement();
                try
                {
                    retDate = new SimpleDateFormat(dateFormat, locale).parse(dateStr);
                }
                catch (ParseException e)
                {
                    LogandTrace.logMsg(LogandTrace.formatMessage(MessageIds.DATE_CONFIG_PARSE_ERROR, 5, new Object[] {dateStr, locale.toString(), dateFormat}));
                    continue;
                }
                break; // We've finished this loop.
            }
            
            // retDate stays null only when every pattern threw, and each of those has already
            // logged its own message.
            if (retDate == null)
            {
                CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
                exceptionObj.setStatus(-1);
                exceptionObj.setMsg(LogandTrace.formatMessage(MessageIds.DATE_PARSE_ERROR, 6, new Object[] { dateStr, locale.toString() }));
                throw new VerbProcessingFailedException(exceptionObj);
            }
                
        }
        else
        {
            try
            {
                // The no-argument SimpleDateFormat uses the default locale's pattern, so the
                // requested locale appears here only in the error message.
                retDate = new java.text.SimpleDateFormat().parse(dateStr);
            }
            catch (ParseException e)
            {
                CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
                exceptionObj.setStatus(-1);
                exceptionObj.setMsg(LogandTrace.formatMessage(MessageIds.DATE_DEFAULT_PARSE_ERROR, 6, new Object[] { dateStr, locale.toString() }));
                throw new VerbProcessingFailedException(exceptionObj);
            }
        }

        LogandTrace.trace(4, MessageIds.EXIT_METHOD, fnName);
        return retDate;
    }

    public Locale localeFromString(String localeStr) throws VerbProcessingFailedException
    {
        String fnName = LOCALEFROMSTR;
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, fnName);

        String language = null;
        String country = null;
        Locale locale = null;

        // Only the first two underscore-separated tokens are read. en_US gives Locale(en, US), and
        // en_US_POSIX also gives Locale(en, US) because the rest is ignored. A lone en has no
        // second token and throws LOCALE_INVALID.
        StringTokenizer tokenizer = new StringTokenizer(localeStr, UNDERSCORE);

        try
        {
            language = tokenizer.nextToken();
            country = tokenizer.nextToken();
        }
        catch (NoSuchElementException e)
        {
            CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
            exceptionObj.setStatus(-1);
            exceptionObj.setMsg(LogandTrace.formatMessage(MessageIds.LOCALE_INVALID, 6, new Object[] { localeStr }));
            throw new VerbProcessingFailedException(exceptionObj);
        }
        
        locale = new Locale(language, country);

        LogandTrace.trace(4, MessageIds.EXIT_METHOD, fnName);
        return locale;
    }

}
