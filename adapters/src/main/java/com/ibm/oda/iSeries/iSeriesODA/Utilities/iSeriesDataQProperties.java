/*
 * Finds out whether a named queue on the server is a plain or a keyed data queue, and records its
 * type, entry lengths and queue object. The constructor first probes the name as a DataQueue; if
 * exists() throws IllegalObjectTypeException, it probes again as a KeyedDataQueue and also reads
 * the key length. Any other failure becomes iSeriesAnalyzerException. getDataQueueType runs the
 * same two-step probe but returns only the type string.
 */
package com.ibm.oda.iSeries.iSeriesODA.Utilities;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.BaseDataQueue;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.IllegalObjectTypeException;
import com.ibm.as400.access.KeyedDataQueue;
import com.ibm.oda.iSeries.iSeriesODA.Exceptions.iSeriesAnalyzerException;
import com.ibm.oda.iSeries.iSeriesODA.iSeriesODAConstants;

public class iSeriesDataQProperties {

	public String QName;
	public String QType;
	public boolean isDataQ;
	public boolean isKeyedDataQ;
	public int QMaxEntryLength;
	public int QKeyEntryLength;
	public BaseDataQueue bdq;

	public iSeriesDataQProperties(AS400 sys, String Q) throws iSeriesAnalyzerException
	{
		// When no queue of either kind exists, these stay false and 0, and QName, QType and bdq
		// stay null.
		isDataQ = false;
		isKeyedDataQ = false;
		QMaxEntryLength = 0;
		QKeyEntryLength = 0;
		BaseDataQueue tdq = null;
		tdq = new DataQueue(sys,Q);
		try{
				isDataQ = tdq.exists();
				if(isDataQ)
					QMaxEntryLength = tdq.getMaxEntryLength();
		}catch(IllegalObjectTypeException iote)
		{
			// isDataQ stays false here, so the else branch below repeats exists() on the keyed
			// queue object.
			tdq = new KeyedDataQueue(sys,Q);
		}catch(Exception exObj)
		{
			throw new iSeriesAnalyzerException(exObj.getMessage());
		}
		if(isDataQ)
		{
			QName = tdq.getName();
			QType = iSeriesODAConstants.ISERIES_DTAQ;
			bdq = tdq;
		}
		else
		{
			try{
					isKeyedDataQ = tdq.exists();
					if(isKeyedDataQ)
					{
						QMaxEntryLength = tdq.getMaxEntryLength();
						// The cast holds only when tdq was replaced by a KeyedDataQueue in the
						// catch above.
						QKeyEntryLength = ((KeyedDataQueue)tdq).getKeyLength();
					}
			}catch(Exception exObj)
			{
				throw new iSeriesAnalyzerException(exObj.getMessage());
			}
			if(isKeyedDataQ)
			{
				// isDataQ is also set for keyed queues, so it means "some data queue was found",
				// and isKeyedDataQ tells which kind.
				isDataQ = true;
				QName = tdq.getName();
				QType = iSeriesODAConstants.ISERIES_KEYED_DTAQ;
				bdq = tdq;
			}
		}
	}

	public static String getDataQueueType(AS400 sys, String Q) throws iSeriesAnalyzerException
	{
		// A single space is returned when neither probe finds the queue.
		String strType = " ";
		boolean isDataQ = false;
		boolean isKeyedDataQ = false;
		BaseDataQueue tdq = null;
		tdq = new DataQueue(sys,Q);
		try{
				isDataQ = tdq.exists();
			}catch(IllegalObjectTypeException iote)
			{
				tdq = new KeyedDataQueue(sys,Q);
			}catch(Exception exObj)
			{
				throw new iSeriesAnalyzerException(exObj.getMessage());
			}
			if(isDataQ)
			{
				strType = iSeriesODAConstants.ISERIES_DTAQ;
			}
			else
			{
				try{
						isKeyedDataQ = tdq.exists();
					}catch(Exception exObj)
					{
						throw new iSeriesAnalyzerException(exObj.getMessage());
					}
				if(isKeyedDataQ)
				{
					strType = iSeriesODAConstants.ISERIES_KEYED_DTAQ;
				}
			}
		return strType;
	}
}
