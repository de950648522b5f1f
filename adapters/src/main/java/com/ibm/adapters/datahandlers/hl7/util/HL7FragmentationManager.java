package com.ibm.adapters.datahandlers.hl7.util;

import com.ibm.adapters.datahandlers.hl7.HL7Exception;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents the FragmentationManager for HL7Segments
 */
public class HL7FragmentationManager implements HL7Constants{

	static Vector fragments=new Vector();

	/**
	* Constructs a default Segment Fragmentation Manager
	*/
	public HL7FragmentationManager(){
	}

	/**
	* Parses and reconstructs the message vector after concatenating all ADD segment
	* @param Vector message	- 	tokens from HL7 message
	* @return vector - processed message after concatenating all ADD segment fragments
	*/
	public static Vector addSegmentFragments(Vector message) throws HL7Exception
	{
		String previousSegment="";
		String addcommand="";
		Vector concatMessage=new Vector();
		Enumeration frags=message.elements();
		while(frags.hasMoreElements())
		{
			String temp=(String)frags.nextElement();
			// Tokens of one character or less are dropped.
			if(temp.length()> 1){
				// An ADD token is appended to the last kept segment. An ADD before any other
				// segment makes lastElement throw NoSuchElementException.
				if(HL7Util.getSegmentName(temp).equals("ADD")){
					previousSegment=(String)concatMessage.lastElement();
					concatMessage.removeElementAt(concatMessage.size()-1);
					// When the kept segment holds a CR or LF, its last character is cut so the ADD
					// data continues the same line.
					if(previousSegment.indexOf(CARRIAGE_RETURN)!=-1 || previousSegment.indexOf(LINE_FEED)!=-1)
				        previousSegment=previousSegment.substring(0,previousSegment.length()-1);
					concatMessage.add(previousSegment+HL7Util.getSegmentData(temp));
				}
				else
					concatMessage.add(temp);
			}	
		}
		previousSegment=null;
		addcommand=null;
		return concatMessage;
	}

	/**
	* Splits a segment into lines of at most maxLineLength characters,
	* continuing each further line as an ADD segment
	* @param StringBuffer segment	- 	the segment to split
	* @param char delimiter	- 	field delimiter placed after ADD
	* @param int maxLineLength	- 	maximum length of each line
	* @return StringBuffer - the fragmented segment, each line ended by a carriage return
	*/
	public static StringBuffer doSegmentFragments(StringBuffer segment, char delimiter, int maxLineLength)
	{
		String temp="";
		String addcommand="ADD"+delimiter;
		StringBuffer fragSegment=new StringBuffer();
		// maxLineLength must exceed the 4-character prefix (ADD plus the delimiter), or the
		// remainder never shrinks and the loop does not end. With 75 and a 160-character segment,
		// the lines hold 75, 75 and 18 characters: 160-75+4 = 89, then 89-75+4 = 18.
		while(segment.length()!=0)
		{
			if(segment.length()<=maxLineLength )
			{
				fragSegment.append(segment).append('\r');
				break;
			}
			else
			{
				fragSegment.append(segment.substring(0,maxLineLength)).append('\r');
				// The remainder is copied into a new buffer, so the caller's buffer is never
				// changed.
				segment=new StringBuffer(segment.substring(maxLineLength));
				segment.insert(0,addcommand);
			}
		}
		temp=null;
		addcommand=null;
		return fragSegment;
	}

	/**
	* Joins a sample fragmented message and splits it again, printing both results
	*/
	public static void main(String[] args) 
	{
		try{
		Vector message=new Vector();
		message.add("PRB|AD|199505011200|04411^Restricted Circulation^Nursing Problem List" +
				"15555|"+"\n");
		message.add("ADD||||199505011200|||IP^Inpatient^Problem Classification List|" +
				"NU^Nurse6666"+"\n");
		message.add("ADD|ing^Management Discipline List|Acute^Acute^Persistence List|C^" +
				"Confirmed"+"\n");
		message.add("ADD|^Confirmation Status List|A1^Active^Life Cycle Status List| 1995" +
		"050111|x");
		// The three ADD tokens join onto the PRB segment, leaving one element.
		Vector srcV=HL7FragmentationManager.addSegmentFragments(message);
		System.out.println(srcV);
		System.out.println(HL7FragmentationManager.doSegmentFragments(new StringBuffer((String)srcV.firstElement()),'|',75));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
