package com.ibm.adapters.datahandlers.hl7.util;

import AppSide_Connector.JavaConnectorUtil;

import com.ibm.adapters.datahandlers.hl7.HL7Exception;

import java.io.StringReader;

/**
 * This class represents the Parser which parses a Segment Tokens
 */
public class SegmentTokenParser implements HL7Constants{
	
	/**
	* Data members
	*/
	private String seg = null;
	private char delimiter ;
	private StringReader reader = null;
	private boolean moretoken = true;
	private boolean isEscape = false;
	private HL7Delimiter delimiters = null;
	
	/**
	* Constructs a Segment Token Parser
	* @param segment - HL7 segment
	* @param delim - the delimiter separating the tokens
	* @param delimiter - the delimiters associated with the HL7 message
	*/
	SegmentTokenParser(String segment, char delim, HL7Delimiter delimiter)
	{
		seg = segment;
		this.delimiter = delim;
		// Trimming drops leading and trailing whitespace, including CR and LF, before any token is
		// read.
		reader = new StringReader(seg.trim());
		delimiters = delimiter;
	}
	
	/**
	* Parses the next token
	* @return String - token 
	*/
	public String nextToken() throws HL7Exception
	{
		StringBuffer temp = new StringBuffer();
		int k = 0;
		char[] ch = new char[1];
		try
		{
			if(seg==null)
				return null;
			while (true)
			{
				 if((reader.read(ch,0,1))== -1)
				 {
					moretoken=false;
					break;
				 }
				k=ch[0];
				if('"' == (char)k)	// on a quote, append " for getting proper text; a doubled quote marks a blank field
				{
					// The character after the quote or quotes is still checked below, so ""
					// followed by the delimiter yields the token HL7Blank.
					k = reader.read();
					if('"' == (char)k)
					{
					    k = reader.read();
						temp.append("HL7Blank");
					}
					else
						temp.append('"');
				}
				// A delimiter leaves moretoken true, so a trailing delimiter yields a final empty
				// token. A CR or the end of the text sets it false, and nothing after a CR is
				// read.
				if(delimiter == (char)k)
				{
					moretoken=true;
					break;
				}
				else if(k == CARRIAGE_RETURN || k == -1)
				{
					moretoken=false;
					break;
				}
				temp.append((char)k);
			}
		}catch(Exception ex){
			JavaConnectorUtil.traceWrite(1,"Error:Parser broke at "+temp.toString());
			throw new HL7Exception(ex);
		}
		return temp.toString();
	}
	
	/**
	* Checks whether there are more tokens to be parsed
	* @return boolean - true if more tokens remain
	*/
	public boolean hasMoreTokens()
	{
		// True before the first call, so even empty text yields one empty token.
		return moretoken;
	}
	
	public static void main(String[] args) 
	{
	}
}
