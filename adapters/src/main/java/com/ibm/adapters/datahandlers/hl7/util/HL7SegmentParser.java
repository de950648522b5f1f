/*
 * Splits one HL7 segment string into fields, repetitions, components and sub-components, and reads
 * whole segments from a character stream. A caller first runs loadFieldMap, then pops fields with
 * getNextToken or, for deeper levels, calls loadComponentMap and loadSubComponentMap. Each of
 * these consumes the head of the level above and fills the queue below it. All four levels are
 * first-in first-out vectors held per instance, so load and get calls must alternate in that
 * order. SegmentTokenParser does the tokenizing, with the delimiter chosen for each level.
 */
package com.ibm.adapters.datahandlers.hl7.util;

import AppSide_Connector.JavaConnectorUtil;

import com.ibm.adapters.datahandlers.hl7.HL7Exception;

import java.io.Reader;
import java.util.Vector;

/**
 * This class represents the HL7SegmentParser which parses a segment 
 * to different hierarchy (Field, Component and Sub-Component )based on 
 * different delimiters
 */
public class HL7SegmentParser implements HL7Constants
{
	/** Data members */
	private static Reader src = null;
	/**
	 * Holds the repetitions of the field last taken by loadRepeatedComponents; loadComponentMap
	 * drains it before taking a new field.
	 */
	private Vector repeatedComponents = new Vector();
	private Vector components = new Vector();
	private Vector subcomponents = new Vector();
	private Vector fields = new Vector();
	private String curField = null;
	private String curComponent = null;
	private String curSubComponent = null;
	/**
	 * Supplies the field, repeat, component, sub-component and escape characters used at each
	 * level.
	 */
	private HL7Delimiter delimiter =null;
	private String segment = "";
	/**
	 * When false, getNextToken returns tokens without escape replacement; getNextTokenWithEscape
	 * clears it for a single call.
	 */
	private boolean bReplaceEscape = true;
	
	/**
	* Constructs a default Segment Parser
	*/
	public HL7SegmentParser(String segment, HL7Delimiter delimiput) 
	{
		this.segment = segment;
		delimiter = delimiput;
		bReplaceEscape=true;
	}

	/**
	 * Returns the index of the last field that contains the repeat delimiter, or 0 if none does.
	 * Example with delimiters | and ~: "PID|1||A~B|" loads PID, 1, HL7Null and A~B and returns 3.
	 * The empty token after the final | is dropped by the early return.
	 */
	public int loadFieldMap() throws Exception {
		int fieldcount = 0;
		int nPos = 0;
		if (segment == null)
			throw new Exception("Error:Message does not conform with "
					+ "structure ," + "please verify message!! ");
		SegmentTokenParser tknPrsr = new SegmentTokenParser(segment, delimiter
				.getFieldDelimiter(), delimiter);
		String fld = null;
		try {
			while (tknPrsr.hasMoreTokens()) {
				fld = tknPrsr.nextToken();
				// Only an empty final token is skipped; empty tokens elsewhere are kept as the
				// HL7Null placeholder so that field positions stay aligned.
				if (!tknPrsr.hasMoreTokens() && fld.equals("")) {
					return nPos;
				}
				if (fld.equals("")) {
					fields.add("HL7Null");
				}
				else {
					if (fld.indexOf(delimiter.getRepeateDelimiter()) != -1)
						nPos = fieldcount;
					fields.add(fld);
				}
				fieldcount++;
			}
		} catch (Exception ex) {
			JavaConnectorUtil.traceWrite(1, "Error while loading Field Map for segment="
					+ segment);
			throw new HL7Exception(ex);
		}
		return nPos;
	}

	/**
	 * This method will return next field in vector
	 *
	 * @return String - return the next field
	 */
	public String getNextField() throws Exception
	{
		String temp=null;
		try{
			if(!fields.isEmpty())
			{		
				temp = (String)fields.firstElement();
				fields.remove(0);	
			}
		}catch(Exception ex){
			throw new HL7Exception(ex);
		}
		return temp;
	}

	/**
	 * Looks ahead without consuming anything; pos counts from the current head, and null comes
	 * back when pos is past the end.
	 */
	public String peekNextField(int pos) throws Exception
	{
		String temp=null;
		try
		{
			if(!fields.isEmpty() && fields.size()>pos)
			{
				temp = (String)fields.elementAt(pos);
			}	
		}catch(Exception ex){
			throw new HL7Exception(ex);
		}
		return temp;
	}

	/**
	 * Consumes the next field and queues each of its repetitions, with empty ones replaced by
	 * mCxIgnore. A field with no repeat delimiter still yields one entry holding the whole field.
	 */
	private int loadRepeatedComponents() throws HL7Exception{
		int repeatedcomponecount=0;
		SegmentTokenParser tknPrsr = null;
		String tkn;
		try
		{
			curField = getNextField();
			if(curField==null)
				return 0;		
			tknPrsr = new SegmentTokenParser(curField,
											 delimiter.getRepeateDelimiter(), delimiter);
			while(tknPrsr.hasMoreTokens())
			{
				tkn =tknPrsr.nextToken();
				if(tkn .equals(""))
					repeatedComponents.add(mCxIgnore);
				else
					repeatedComponents.add(tkn);
				repeatedcomponecount++;								 
			}
		}catch(Exception ex){
			throw new HL7Exception(ex);
		}
		return repeatedcomponecount;
	}


	private String getNextRepeatedComponent() throws HL7Exception
	{
		String temp=null;
		try
		{
			if(!repeatedComponents.isEmpty())
			{		
				temp = (String)repeatedComponents.firstElement();
				repeatedComponents.remove(0);	
			}	
		}catch(Exception ex){
			throw new HL7Exception(ex);
		}
		return temp;
	}


	public int getRepeatedComponentCount(){
		return repeatedComponents.size();
	}

	/**
	 * This method will parses the all the components.
	 *
	 * @return int - number of components loaded
	 */
	public int loadComponentMap() throws HL7Exception 
	{
		int compncount=0;
		SegmentTokenParser tknPrsr = null;
		String cmpn;
		try
		{
			// Repetitions of the current field are used up one per call before the next field is
			// read, so a field A~B feeds two successive component loads.
			if(repeatedComponents.isEmpty())
				loadRepeatedComponents();
			// The queue is still empty only when no field was left. getNextField then also gives
			// null, and 0 is returned.
			if(repeatedComponents.isEmpty())
				curField=getNextField();
			else
				curField=getNextRepeatedComponent();
			if(curField==null)
				return 0;		 
			tknPrsr = new SegmentTokenParser(curField,
											 delimiter.getComponentDelimiter(), delimiter);
			while(tknPrsr.hasMoreTokens())
			{
				cmpn = tknPrsr.nextToken();
				if(cmpn== null)
					break;
				if(cmpn.equals(""))
					components.add(mCxIgnore);
				else
					components.add(cmpn);
				compncount++;								 
			}
		}catch(Exception ex){
			throw new HL7Exception(ex);
		}
		return compncount;
	}

	/**
	 * @return the next component
	 */

	public String getNextComponent()
	{
		String temp=null;
		if(!components.isEmpty())
		{
			temp = (String)components.firstElement();
			components.remove(0);	
		}
		return temp;
	}

	public int loadSubComponentMap() throws HL7Exception
	{
		int subCompnCnt=0;
		SegmentTokenParser tknPrsr = null;
		String subcmpn;
		try
		{
			curComponent = getNextComponent();
			// With no sub-component delimiter, the whole component becomes the single
			// sub-component, even when it is null, and 1 is returned.
			if(delimiter.getSubComponentDelimiter()=='\0')
			{
				subcomponents.add(curComponent);
				return 1;
			}
			if(curComponent==null)
				return subCompnCnt;
			tknPrsr = new SegmentTokenParser(curComponent,
											 delimiter.getSubComponentDelimiter(), delimiter);
			while(tknPrsr.hasMoreTokens())
			{
				subcmpn = tknPrsr.nextToken();
				if(subcmpn .equals(""))
					subcomponents.add(mCxIgnore);
				else
					subcomponents.add(subcmpn);
				subCompnCnt++;								 
			}
		}catch(Exception ex){
			throw new HL7Exception(ex);
		}
		return subCompnCnt;
	}
	
	public String getNextSubComponent() throws HL7Exception
	{
		String temp=null;
		try
		{
			if(!subcomponents.isEmpty())
			{
				temp = (String)subcomponents.firstElement();
				subcomponents.remove(0);	
			}
		}catch(Exception ex){
			throw new HL7Exception(ex);
		}
		return temp;
	}

	/**
	 * Escape replacement is switched off only for this one read and switched back on afterwards.
	 */
	public String getNextTokenWithEscape(int choice) throws HL7Exception
	{
		String tok="";
		bReplaceEscape = false;
		tok = getNextToken(choice);
		bReplaceEscape = true;
		return tok;
	}

	/**
	 * Gets the next Token from the data
	 *
	 *  - Type int
	 *       FIELD  - 0
	 *       COMPONENT  - 1
	 *       SUBCOMPONENT  - 2...
	 *
	 */
	public String getNextToken(int TYPE) throws HL7Exception
	{
		String tkn=null;
		try
		{
			switch(TYPE)
			{
			case FIELD: tkn=getNextField();
					   break;
			case COMPONENT:
				tkn=getNextComponent();
				break;
			case SUBCOMPONENT:
				tkn=getNextSubComponent();
				break;
			}
			// Escape sequences are replaced only when escaping is enabled, the token holds the
			// escape character, and the token does not contain the component delimiter directly
			// followed by the repeat delimiter.
			if( (tkn!= null)  
				&& 	bReplaceEscape  
				&& (tkn.indexOf(delimiter.getEscapeDelimiter())!= -1) 
				&&  (tkn.indexOf("" + delimiter.getComponentDelimiter() + delimiter.getRepeateDelimiter()) == -1) )
			{
				tkn=HL7Util.replaceEscapeToken(tkn,delimiter);
			}

		}catch(Exception exp){
			throw new HL7Exception(exp);
		}
		return tkn;
	}


	/**
	 * Returns tokens count for  the specified  Type
	 *
	 *  - Type int
	 *       FIELD  - 0
	 *       COMPONENT       - 1
	 *       SUBCOMPONENT    - 2
	 *       REPEATED COMPONENT - 4
	 */
	public int getTokenCount(int TYPE) throws HL7Exception
	{
		int size=0;
		try
		{
			switch(TYPE)
			{
			case FIELD: size=fields.size();
					   break;
			case COMPONENT:
				size=components.size();
				break;
			case SUBCOMPONENT:
				size=subcomponents.size();
				break;
			case REPEATINGCOMPONENT:
				size=repeatedComponents.size();
				break;
			}
		}catch(Exception exp){
			throw new HL7Exception(exp);
		}
		return size;
	}


	/**
	 * Returns one segment including its trailing carriage return, or null when the stream is
	 * already at its end. A last segment without a terminator is returned as read. The reader must
	 * support mark and reset.
	 */
	public static String getNextSegment(Reader inSrc) throws HL7Exception {
		StringBuffer refStr = null;
		refStr = new StringBuffer();
		int k = 0;
		try {
			while (k != -1) {
				k = inSrc.read();
				//Check for the segment terminator or the eof ..
				if (CARRIAGE_RETURN== k)  {
					refStr.append((char)k);
					// Peeks at one character: a line feed after the carriage return is consumed,
					// and anything else is pushed back for the next call, so both CR and CR LF
					// endings work.
					inSrc.mark(1);
					k=inSrc.read();
					if (LINE_FEED == k)
					{
						inSrc.reset();
						inSrc.read();
						k=CARRIAGE_RETURN;
					}
					else
					{
						inSrc.reset();
					}
					break;
				}
				
					if (k != -1) refStr.append((char)k);
				
			}
			if (k == -1) {
				if (refStr.length() < 1) {
					return null;
				}
			}
		}
		catch (Exception exp) {
			throw new HL7Exception(exp);
		}
		return refStr.toString();
	}

	public static void main(String[] args)  
	{
	}
	

}
