/*
 * Converts the date strings held in a business object's Values children into Domino DateTime
 * values and hands them, with the mapping info, to the inherited handleVerb step for the target
 * document. getItem picks a list path or a single-value path from the cardinality of Values. Both
 * paths read each child's Value attribute and the parent object's locale, then call
 * getDateTimeFromString. That method parses the text with DateUtil and builds the DateTime through
 * the session reached from the document's parent database, and any failure along the way becomes a
 * VerbProcessingFailedException with status -1.
 */
package com.ibm.adapters.domino;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;

import java.util.Date;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class DateTimesItemHandler extends ItemHandler
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    /**
     * The method-name constants below are built from CLASSNAME and serve as labels for the enter
     * and exit traces in each method.
     */
    static final String            CLASSNAME                = "DateTimesItemHandler";
    private static final String    GETDATEFROMSTR           = CLASSNAME+".getDateTimeFromString()";
    private static final String    GETITEM                  = CLASSNAME+".getItem()";
    private static final String    GETITEMVAL               = CLASSNAME+".getItemValue()";
    private static final String    GETITEMVALS              = CLASSNAME+".getItemValues()";

    public void getItem(CWConnectorBusObj bizObj, Document notesDoc, String mappingInfo) throws VerbProcessingFailedException
    {
        String fnName = GETITEM;
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, fnName);
        
        Object fieldVals = null;
        // The cardinality check decides the shape handed to handleVerb: a Vector of DateTime
        // objects when Values is multiple, a single DateTime otherwise.
        boolean isMultiple = BoUtil.isMultipleCard("Values", bizObj);
        if (isMultiple)
        {
            fieldVals = this.getItemValues(bizObj, notesDoc);
        }
        else
        {
            fieldVals = this.getItemValue(bizObj, notesDoc);
        }
        this.handleVerb(notesDoc, fieldVals, bizObj, mappingInfo);

        LogandTrace.trace(4, MessageIds.EXIT_METHOD, fnName);
    }

    private Vector getItemValues(CWConnectorBusObj bizObj, Document notesDoc) throws VerbProcessingFailedException
    {
        String fnName = GETITEMVALS;
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, fnName);

        Vector fieldVals = new Vector();

        int cardinality = BoUtil.getObjectCount("Values", bizObj);
        // Children whose Value is null are skipped rather than failing, so the Vector can be
        // shorter than the child count, and it is empty when there are no children; a non-null
        // Value that cannot be parsed still throws.
        for (int loop = 0; loop < cardinality; loop++)
        {
            CWConnectorBusObj tempBusObj = BoUtil.getBusObjValue("Values", bizObj, loop);
            String tempStr = BoUtil.getStringAttr("Value", tempBusObj);
            // The locale comes from the parent bizObj, not from the child, so every entry is
            // parsed with the same locale.
            String langCode = bizObj.getLocale();
            Object tempObj = tempStr == null ? null : this.getDateTimeFromString(tempStr, notesDoc, langCode);
            if (tempObj != null)
            {
                fieldVals.add(tempObj);
            }
        }

        LogandTrace.trace(4, MessageIds.EXIT_METHOD, fnName);
        return fieldVals;
    }

    private DateTime getItemValue(CWConnectorBusObj bizObj, Document notesDoc) throws VerbProcessingFailedException
    {
        String fnName = GETITEMVAL;
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, fnName);

        CWConnectorBusObj tempBusObj = BoUtil.getBusObjValue("Values", bizObj);

        LogandTrace.trace(4, MessageIds.EXIT_METHOD, fnName);

        String tempStr = BoUtil.getStringAttr("Value", tempBusObj);
        String langCode = bizObj.getLocale();
        // Unlike the list path, a missing Value in the single case is an error, and the message is
        // formatted with the null value and the locale.
        if (tempStr == null)
        {
            CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
            exceptionObj.setStatus(-1);
            exceptionObj.setMsg(LogandTrace.formatMessage(MessageIds.DATE_PARSE_ERROR, 6, new Object[] { tempStr, langCode }));
            throw new VerbProcessingFailedException(exceptionObj);
        }
        DateTime fieldVal = this.getDateTimeFromString(tempStr, notesDoc, langCode);
        return fieldVal;
    }

    private DateTime getDateTimeFromString(String dateTime, Document notesDoc, String langCode) throws VerbProcessingFailedException
    {
        String fnName = GETDATEFROMSTR;
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, fnName);

        DateTime dateTimeObj = null;
        Date dateObj = null;

        DateUtil dateUtil = new DateUtil();
        dateObj = dateUtil.dateFromString(dateTime, langCode);

        // A DateTime can only be created from a Session here, so the code walks from the document
        // to its parent database and then to that database's session, and each step maps a
        // NotesException to its own message id.
        Database notesDb = null;
        try
        {
            notesDb = notesDoc.getParentDatabase();
        }
        catch (NotesException e)
        {
            CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
            exceptionObj.setStatus(-1);
            exceptionObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_GET_DB_ERROR, 6, new Object[] { e.text }));
            throw new VerbProcessingFailedException(exceptionObj);
        }

        Session notesSes = null;
        try
        {
            notesSes = notesDb.getParent();
        }
        catch (NotesException e)
        {
            CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
            exceptionObj.setStatus(-1);
            exceptionObj.setMsg(LogandTrace.formatMessage(MessageIds.DB_GET_SESSION_ERROR, 6, new Object[] { e.text }));
            throw new VerbProcessingFailedException(exceptionObj);
        }

        try
        {
            // createDateTime receives the already parsed java.util.Date, so the locale and the
            // configured formats affect only the parsing, not how Domino builds the value.
            dateTimeObj = notesSes.createDateTime(dateObj);
        }
        catch (NotesException e)
        {
            CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
            exceptionObj.setStatus(-1);
            exceptionObj.setMsg(LogandTrace.formatMessage(MessageIds.DATETIME_ERROR, 6, new Object[] { dateTime, e.text }));
            throw new VerbProcessingFailedException(exceptionObj);
        }

        LogandTrace.trace(4, MessageIds.EXIT_METHOD, fnName);
        return dateTimeObj;
    }

}
