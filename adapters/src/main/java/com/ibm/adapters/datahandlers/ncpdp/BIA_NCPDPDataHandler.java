/*
 * Converts a segment-and-field delimited message into a tree of business objects and writes such a
 * tree back out as text. Going in, getBO reads the header and a segment map through the parser
 * field and picks the object type by transaction code. It then walks the type's attribute
 * descriptors: fixed-width header slices, message-level segments, and one transaction or a
 * container of up to four, each filled field by field from FS-separated text. Going out,
 * getStringFromBO walks the same shape and writes padded header fields, then segments and
 * transaction groups joined by the separators from addSegmtDelims and addGroupDelims. Both
 * directions keep state in instance fields (parser, header text, output buffer, field counter), so
 * calls on one instance must not overlap, and getBO must set the parser and header before any
 * populate method runs.
 */
package com.ibm.adapters.datahandlers.ncpdp;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.CxObjectContainerInterface;

import com.valredor.DataHandlers.DataHandler;
import com.ibm.adapters.datahandlers.ncpdp.exceptions.BIA_NCPDPBOFormatException;
import com.ibm.adapters.datahandlers.ncpdp.exceptions.BIA_NCPDPBONameRetrieverException;
import com.ibm.adapters.datahandlers.ncpdp.exceptions.BIA_NCPDPException;
import com.ibm.adapters.datahandlers.ncpdp.exceptions.BIA_NCPDPMessageFormatException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class BIA_NCPDPDataHandler extends DataHandler implements BIA_NCPDPConstants
{
  public static final String COPYRIGHT = "(C) Copyright Example Systems 2003.";
 
  /**
   * Created anew by each getBO call from its reader; every populate and validate method reads the
   * message type, transaction code and segment maps from it, so they work only after getBO has set
   * it.
   */
  private BIA_NCPDPParser parser = null ;
  private BIA_NCPDPMessages ncpdpMessage = new BIA_NCPDPMessages();
  /**
   * Output buffer that all append helpers write into; getStringFromBO replaces it with an empty
   * buffer at the start of each call, so text from an earlier call is never carried into the next.
   */
  private StringBuffer outMsgBuf = new StringBuffer() ;
  /**
   * Raw header text, set by getBOName and later sliced by populateHeaderBO and checked by
   * validateVersionRelease, so getBOName must run before any header segment is filled.
   */
  private String ncpdpHeader = null;
  /**
   * Holds the TSM segment IDs split on '|'. validateTxnSegsWithTsmSegs rebuilds it before each
   * check, so every transaction of a message is checked against the full list.
   */
  private StringTokenizer tsmSegTkns = null ;
  /**
   * Running count of fields matched in the segment being parsed; populateSegmentBO resets it per
   * segment and populateFieldContainerBO adds to it, so the final token check also covers fields
   * inside containers.
   */
  private int noOfFields = 0 ;

  /**
   * Creates a business object for the message from the data in the reader.
   */
  public BusinessObjectInterface getBO(Reader inReader, Object info) throws BIA_NCPDPException
  {
  	try 
  	{
  	 	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
    	CxObjectContainerInterface moContainer = null ;
      BusinessObjectInterface monoBo = null ;
      parser = new BIA_NCPDPParser(inReader);
      
      // Resolves the top-level type name from the transaction code and, as a side effect, stores
      // the header text in ncpdpHeader for the header segment filled below.
      String nameOfMO = getBOName(parser) ;
    	traceWrite(ncpdpMessage.getMessage(3,BIA_NCPDPMessages.TRACE) + nameOfMO, 4);
    	BusinessObjectInterface inputBo = JavaConnectorUtil.createBusinessObject(nameOfMO);
    	inputBo.setVerb(this.getOption("DefaultVerb"));
  		HashMap<String, String> segMap = new HashMap<String, String>() ;

    	// Build Seg map
  		segMap = parser.buildMessageMap() ;
  		
  		// tsmSegTkns stays null when the parser reports no TSM list, and
  		// validateTxnSegsWithTsmSegs then passes every transaction.
  		if(parser.getTsmSegIDString() != null)
  			tsmSegTkns = new StringTokenizer(parser.getTsmSegIDString(),"|") ;

  		String nameOfObject = null ;
  		// Parse through transactions
  		for(int txns = 0; txns < (inputBo.getAttrCount() - 1) ; txns++) 
  		{
  			// Every walk over an object's attributes in this class stops at getAttrCount() - 1, so
  			// the last attribute of each object is always left out.
  			boolean multiCardFlag = false ;
  			nameOfObject = null ;
  			
  			// For a response the index moves to 1, skipping attribute 0; together with the break
  			// below, a request fills attribute 0, a response fills attribute 1, and no other
  			// transaction attribute is filled.
  			if (parser.getMessageType() == RESPONSE_TYPE) 
  				txns++ ;
  			
  			// Get Txn object
  			CxObjectAttr txnAttr = inputBo.getAttrDesc(txns);
  			nameOfObject = txnAttr.getTypeName() ; 
      		traceWrite(ncpdpMessage.getMessage(3, BIA_NCPDPMessages.TRACE) + nameOfObject, 4) ;
  			BusinessObjectInterface txnBo = JavaConnectorUtil.createBusinessObject(nameOfObject);
  			// Parse through segments
  			for(int segs = 0; segs < (txnBo.getAttrCount() - 1) ; segs++) 
  			{
  				BusinessObjectInterface segBo = null ;
  				// Get segment object
  				CxObjectAttr segAttr = txnBo.getAttrDesc(segs);
  				nameOfObject = segAttr.getTypeName() ;
      			traceWrite(ncpdpMessage.getMessage(3, BIA_NCPDPMessages.TRACE) + nameOfObject, 4) ;
  				segBo = JavaConnectorUtil.createBusinessObject(nameOfObject);
  	  			// The app text decides the path: non-empty means a header or data segment, empty
  	  			// means the attribute holds the transaction itself.
  	  			String asi = segAttr.getAppText() ;
  	  			int p = 0 ;
  	  					  		  				
  	  			if(asi.length() != 0) 
  	  			{
  	  				// The first segment attribute, when it has app text, must be a THDR or RHDR
  	  				// header; anything else rejects the whole message.
  	  				if (segs == 0 && asi.indexOf("THDR") == -1 && asi.indexOf("RHDR") == -1) 
  	  					throw new Exception(ncpdpMessage.getMessage(1, BIA_NCPDPMessages.ERROR));
  	  					  	
  	  	  			// Process header 
  	  	  			if (asi.indexOf("THDR") == -1 && asi.indexOf("RHDR") == -1) 
  	  	  				multiCardFlag = populateSegmentBO(segBo, segMap, asi, segAttr.isRequiredAttr()) ;
  	  	  			else 
  	  	  				multiCardFlag = populateHeaderBO(segBo) ;

  	  	  			// Set segment object on the transaction object
  	  	  			if (multiCardFlag) 
  	  	  				txnBo.setAttrValue(segs,segBo);  
  	  			} 
  	  			else 
  	  			{
  	  				// Process transaction
  	  				int txnCount = segMap.size() ;
  	  				// A request whose transaction code is E1 must carry no transaction entries at
  	  				// all.
  	  				if (parser.getMessageType() == REQUEST_TYPE && "E1".equals(parser.getTxnCode()) && txnCount > 0) 
  	  					throw new BIA_NCPDPException(ncpdpMessage.getMessage(2, BIA_NCPDPMessages.ERROR)) ;
  	  				else if(txnCount > parser.getTxnCount())
  	  					throw new BIA_NCPDPException(ncpdpMessage.getMessage(22, BIA_NCPDPMessages.ERROR)) ;
  	  				else if(txnCount == 0) 
  	  					throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(3, BIA_NCPDPMessages.ERROR)) ;
  	  				else 
  	  				{
  	  					// Process transaction object
  	  					if (segAttr.isMultipleCard() == false) 
  	  					{
  	  						multiCardFlag = populateTransactionBO(segBo, segMap) ;
  	  						if(multiCardFlag) 
  	  							txnBo.setAttrValue(segs,segBo);
  	  					} 
  	  					else 
  	  					{	
  	  						// Process transaction container
  	  						moContainer = JavaConnectorUtil.createContainer(segAttr.getTypeName());
  	  						multiCardFlag = populateTransactionContainerBO(moContainer, segBo, segMap) ;
  	  						if(multiCardFlag) 
  	  							txnBo.setAttrValue(segs,moContainer);
  	  					} // End else
  	  				} // End else
  	  			}
  			} // End for segments
  			// The transaction object is attached even when none of its children received values.
  			inputBo.setAttrValue(txns,txnBo);
  			// Only the first transaction object is populated
  			break ;
  		} // End for transactions
      
  		traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
  		return inputBo;
  	} // End try
  	catch(BIA_NCPDPMessageFormatException mfe) 
  	{
  		// Each specific exception type is rethrown as a new instance carrying only the message
  		// text; any other failure, including parser or framework errors, becomes a
  		// BIA_NCPDPException.
  		throw new BIA_NCPDPMessageFormatException(mfe.getMessage()) ;
  	}
  	catch(BIA_NCPDPBOFormatException boe) 
  	{
  		throw new BIA_NCPDPBOFormatException(boe.getMessage()) ;
  	}
  	catch(BIA_NCPDPBONameRetrieverException bnre) 
  	{
  		throw new BIA_NCPDPBONameRetrieverException(bnre.getMessage()) ;
  	}  		
  	catch(Exception e) 
  	{
  		throw new BIA_NCPDPException(e.getMessage()) ;
  	}
  }
  
  /**
   *Returns BO name from the message.
   */
  private String getBOName(BIA_NCPDPParser parser) throws BIA_NCPDPBONameRetrieverException 
  {
    try 
    {
    	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
   		BIA_NCPDPBONameRetriever nameRet = new BIA_NCPDPBONameRetriever() ;
    
   		ncpdpHeader = parser.readNCPDPHeader() ;
   		String fileName = getOption("BONameFile") ;

   		// The BONameFile option is mandatory; without it the lookup fails before any file is
   		// consulted.
   		if(fileName == null) 
      	throw new Exception(ncpdpMessage.getMessage(35,BIA_NCPDPMessages.ERROR) + "BONameFile");
   		 
   		// Maps the header's transaction code to a name through the file and stores it as option
   		// BOName with the BOPrefix option in front. Example: prefix P and looked-up name Claim
   		// give P_Claim, which is also the returned value.
   		String moName = nameRet.retrieveBOName(parser.getTxnCode(), fileName);
   		setOption("BOName", getOption("BOPrefix") + "_" + moName) ;
      traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
      return getOption("BOName");
    } 
    catch(Exception e) 
    {
      // Every failure here, including a missing option, reaches the caller as a name-retriever
      // exception.
      throw new BIA_NCPDPBONameRetrieverException(e.getMessage()) ;
    }
  }

  /**
   * Populate header segment BO
   */
  private boolean populateHeaderBO(BusinessObjectInterface segBo) throws BIA_NCPDPBOFormatException 
  {
    try 
    {
    	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
      int start = 0, end = 0 ;
      
      // The version check runs before any slicing, so a header with the wrong version fails even
      // when its lengths fit.
      if (!validateVersionRelease(ncpdpHeader)) 
      	throw new Exception(ncpdpMessage.getMessage(5,BIA_NCPDPMessages.ERROR));
      	
      for (int attrs = 0; attrs < (segBo.getAttrCount() - 1); attrs++) 
      {
      	CxObjectAttr objAttr = segBo.getAttrDesc(attrs);
      	
      	// Every header attribute must be marked required; a single optional attribute rejects the
      	// whole header.
      	if (objAttr.isRequiredAttr() != true) 
      		throw new Exception(ncpdpMessage.getMessage(4,BIA_NCPDPMessages.ERROR) + objAttr.getName());
      	
      	// Consecutive fixed-width slices: with max lengths 6, 2 and 4 the attributes get header
      	// characters 0–6, 6–8 and 8–12, and in that layout the 6–8 slice of a request is the one
      	// validateVersionRelease compares. A header shorter than the summed lengths makes
      	// substring throw, which surfaces as a BO format exception.
      	end += objAttr.getMaxLength() ;
        segBo.setAttrValue(attrs, ncpdpHeader.substring(start,end));
        start += objAttr.getMaxLength() ;
      }
              
      traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
      return true;
    }
    catch(Exception inE) 
    {
      throw new BIA_NCPDPBOFormatException(inE.getMessage()) ;
    }
  }
  
  /**
   * Populate segment BO
   */
  private boolean populateSegmentBO(BusinessObjectInterface segBO, HashMap segMap, String asi, boolean requiredFlg) throws BIA_NCPDPMessageFormatException, BIA_NCPDPBOFormatException, BIA_NCPDPException 
  {
    try 
    {
    	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
      boolean bocreated = false ;
      int count = 0 ;
      // The SegID key in the segment's app text selects the map entry to parse.
      String segID = getValueFromASI("SegID",asi) ; 
      String segValue = null ;
      String terminator = new String() ;
      StringBuffer tokenBuf = new StringBuffer() ;
      // The terminator is the single FS character (U+001C) that separates fields inside a segment.
      terminator = new String(tokenBuf.append('\u001c')) ;
      
      if (segMap.containsKey(segID)) 
      {
      	// Reset here so the count check at the end covers only this segment's fields plus any
      	// container fields found below.
      	noOfFields = 0 ;
        segValue = (String)segMap.get(segID) ;
        // Removing the entry marks the segment as consumed; getBO relies on this when it later
        // counts the remaining map entries as transactions.
        segMap.remove(segID) ;
        StringTokenizer strTkn = new StringTokenizer(segValue, terminator);
        // Total fields in the segment; each must later be matched by some attribute.
        count = strTkn.countTokens() ;

// Parse through fields
        for(int objAttrs = 0; objAttrs < (segBO.getAttrCount() - 1) && segValue.length() > 0 ; objAttrs++) 
        {
					// A fresh tokenizer per attribute lets each field search the whole segment
					// from the start, so fields may appear in any order.
					strTkn = new StringTokenizer(segValue, terminator) ;
					CxObjectAttr objAttr = segBO.getAttrDesc(objAttrs); 
        	// Process simple field
          if(!objAttr.isObjectType()) 
          {
            String fieldID = getValueFromASI("FieldID",objAttr.getAppText());
            String extractedValue = null ;
            
            while(strTkn.hasMoreTokens()) 
            {
              String newStr = strTkn.nextToken() ;
              // Compares the token's first two characters with the field ID, so only two-character
              // IDs can match; a token shorter than two characters makes substring throw.
              if (newStr.substring(0,2).compareTo(fieldID) ==  0 ) 
              {
                extractedValue = null ;
                // Each match is counted, even an empty one, before deciding whether it carries a
                // value.
                noOfFields++ ;
                // Example: field ID D7 and token D7123 store 123 and stop the scan; a bare D7
                // token has no value, which is an error for a required field and otherwise lets
                // the scan continue.
                if (newStr.length() > fieldID.length()) 	
                {
                  extractedValue = newStr.substring(2, newStr.length()) ;
                  segBO.setAttrValue(objAttrs, extractedValue);
                  bocreated = true ;
                  break ;
                }
                else if(newStr.length() <= fieldID.length() && objAttr.isRequiredAttr()) 
                {
              		throw new BIA_NCPDPMessageFormatException(segID + ncpdpMessage.getMessage(6,BIA_NCPDPMessages.ERROR) + fieldID);
              	}
              } // End if
            } // End while
           
            // A required field with no matching token at all is rejected here.
            if(objAttr.isRequiredAttr() && extractedValue == null)
          		throw new BIA_NCPDPMessageFormatException(segID + ncpdpMessage.getMessage(6,BIA_NCPDPMessages.ERROR) + fieldID);
          }
          else 
          // Process field container 
          {
          	CxObjectAttr fieldContAttr = segBO.getAttrDesc(objAttrs);
          	BusinessObjectInterface fieldBO = JavaConnectorUtil.createBusinessObject(fieldContAttr.getTypeName());
          	CxObjectContainerInterface fieldContBO = JavaConnectorUtil.createContainer(fieldContAttr.getTypeName()) ;
          	// The container helper gets the fresh tokenizer and adds every field it matches to
          	// noOfFields.
          	boolean containerFlag = populateFieldContainerBO(fieldContBO, fieldBO, objAttr.isRequiredAttr(), strTkn ) ;
            if (containerFlag) 
            	segBO.setAttrValue(objAttrs,fieldContBO) ;    
          }
        } // End for fields
        
        // Each token must have been matched. Example: tokens D7123, E1X and ZZ9 against attributes
        // D7 and E1 give a count of 3 but noOfFields of 2, so the unknown ZZ field rejects the
        // segment; a second D7 token fails the same way, since each scan stops at its first valued
        // match.
        if (count != noOfFields) 
        	throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(38,BIA_NCPDPMessages.ERROR) + segID + segBO.getName());
      } // End if process segment
      else 
      {
      	// An absent segment is an error only when the caller marks it required; otherwise false is
      	// returned and the caller attaches nothing.
      	if (!segMap.containsKey(segID) && requiredFlg)  
      		throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(7,BIA_NCPDPMessages.ERROR) + segID + segBO.getName());
      }
        
      traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
      // True once any simple field has received a value.
      return bocreated ;
    }
    catch(BIA_NCPDPMessageFormatException mfe) 
    {
      throw new BIA_NCPDPMessageFormatException(mfe.getMessage()) ;
    }
    catch(BIA_NCPDPBOFormatException inE) 
    {
    	throw new BIA_NCPDPBOFormatException(inE.getMessage()) ;
    }
    catch(Exception inE) 
    {
      throw new BIA_NCPDPException(inE.getMessage()) ;
    }
  }
  
  /**
   * Populate transaction BO
   */
  private boolean populateTransactionBO(BusinessObjectInterface segBo, HashMap tsmSegMap) throws BIA_NCPDPException 
  {
  	try 
  	{
  		traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
  		// TSMSegMap has segments from the TSM (request or response) message in a single string for a transaction container
  	 	int count  = tsmSegMap.size() ;
  		int txnCount = 0 ;

		 	boolean segboflag = false ;
    	String segments = null ;

  	 	if(count > 1)
  			throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(8,BIA_NCPDPMessages.ERROR) + parser.getTxnCode()) ;

  	 	// Build txn segment map 
     	String txCode = "TX01" ;
     	// The single transaction is always read under key TX01, then split by the parser into its
     	// own segment map.
     	segments = (String)tsmSegMap.get(txCode) ;
      HashMap currentMap = parser.buildSegMap4CurrentTxn(segments) ;
      // Dropping the TX01 key leaves only the segments inside the transaction.
      currentMap.remove(txCode) ; // Remove txn segment
      
      // Validate txn segs with tsm segs 
      boolean validFlag = validateTxnSegsWithTsmSegs(currentMap) ;
      
      // Rejects a transaction that contains any segment ID from the message-level TSM list.
      if(!validFlag)
      	throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(9,BIA_NCPDPMessages.ERROR)) ;

    	// The message type decides which filler runs; a type that is neither request nor response
    	// is rejected.
    	if(parser.getMessageType() == REQUEST_TYPE) 
    	{
    		segboflag = populateRequestTransactionBO(segBo,currentMap) ;
    	}
    	else if(parser.getMessageType() == RESPONSE_TYPE) 
    	{
  	   	segboflag = populateResponseTransactionBO(segBo,currentMap) ;
      }
    	else 
    	{
    		throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(10,BIA_NCPDPMessages.ERROR)) ;
   		}
	   	
	   	traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
    	return segboflag ;
  	}
  	catch(BIA_NCPDPMessageFormatException mefe) 
  	{
    	// Format errors leave this method as the general BIA_NCPDPException.
    	throw new BIA_NCPDPException(mefe.getMessage()) ;
  	}
  	catch(Exception inE) 
  	{
    	throw new BIA_NCPDPException(inE.getMessage()) ;
  	}  
  }
  
  /**
   * Populate transaction container BO
   */
  private boolean populateTransactionContainerBO(CxObjectContainerInterface moConBo, BusinessObjectInterface segBo, HashMap tsmSegMap) throws BIA_NCPDPMessageFormatException, BIA_NCPDPException 
  {
  	try 
  	{
	   	traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName() + segBo.getName(),5);
  	 	int objCount = 0 ;
    	int count  = tsmSegMap.size() ;
    	String segments = null ;
    	boolean segboflag = false ;
  		// At most four transaction entries are accepted; keys are built as TX0 plus the index, so
  		// counts 1 to 4 read TX01 to TX04.
  		if(count > 4)
  			throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(11,BIA_NCPDPMessages.ERROR)) ;
  		
   		for(int txCount = 1; txCount < (count + 1); txCount++) 
      {
        String txCode = "TX01" ;
        segments = null ;
        // Each transaction gets its own object, so the container entries do not share one.
        segBo = JavaConnectorUtil.createBusinessObject(segBo.getName()) ;
        // Example: with three entries the loop reads TX01, TX02 and TX03 and stores them at
        // container positions 0, 1 and 2.
        segments = (String)tsmSegMap.get("TX0" + txCount) ;
        HashMap currentMap = parser.buildSegMap4CurrentTxn(segments) ;
        // Validate txn segs with tsm segs 
        boolean validFlag = validateTxnSegsWithTsmSegs(currentMap) ;
        
        if(!validFlag) 
        	throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(9,BIA_NCPDPMessages.ERROR)) ;
    	 	
        if(parser.getMessageType() == REQUEST_TYPE) 
      		segboflag = populateRequestTransactionBO(segBo,currentMap) ;
      	else if(parser.getMessageType() == RESPONSE_TYPE) 
      		segboflag = populateResponseTransactionBO(segBo,currentMap) ;
      	else 
      		throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(10,BIA_NCPDPMessages.ERROR)) ;
        
        moConBo.setBusinessObject(objCount, segBo) ;
        objCount++ ;
      } // End for container transactions
    
      traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
      // The returned flag is the one from the last transaction filled.
      return segboflag ;
  	}
  	catch(BIA_NCPDPMessageFormatException tfe) 
  	{
    	throw new BIA_NCPDPMessageFormatException(tfe.getMessage()) ;
  	}
  	catch(Exception inE) 
  	{
    	throw new BIA_NCPDPException(inE.getMessage()) ;
  	}
  }
 
  /**
   * Populate Request transaction BO
   */
  private boolean populateRequestTransactionBO(BusinessObjectInterface segBo, HashMap txSegMap) throws BIA_NCPDPException 
  {
  	try 
  	{
  		traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
      int segAttached = 0 ;
      for(int objs = 0; objs < (segBo.getAttrCount() - 1) ; objs++) 
      {
      	String asi = null ;
        String extractedValue = null ;
        CxObjectAttr objAttr = segBo.getAttrDesc(objs);
        traceWrite(ncpdpMessage.getMessage(3,BIA_NCPDPMessages.TRACE) + objAttr.getTypeName(), 5);
        
        // A new object of the attribute's type is made for each segment attribute.
        BusinessObjectInterface extractedBo = JavaConnectorUtil.createBusinessObject(objAttr.getTypeName());      
        asi = objAttr.getAppText(); 
        boolean required = objAttr.isRequiredAttr() ;
        // Every segment attribute of a request transaction must carry app text; an empty one is a
        // BO definition error.
        if(asi.length() != 0) 
        {
          boolean segboflag = false ;
          // Segments are taken from, and removed from, the transaction's own map rather than the
          // message map.
          segboflag = populateSegmentBO(extractedBo, txSegMap, asi, required);
          if(segboflag)
          {
             segBo.setAttrValue(objs,extractedBo); 
		     		 segAttached = 1 ;
          }
          else if(!segboflag && required) 
          {
              // A required segment that exists but yields no values is rejected here; an absent
              // required one has already failed inside populateSegmentBO.
              throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(23,BIA_NCPDPMessages.ERROR)) ;
          }  
        } 
        else 
        {
        	throw new BIA_NCPDPBOFormatException(ncpdpMessage.getMessage(12,BIA_NCPDPMessages.ERROR)) ;
        }    
      }
      traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
     
     // True when at least one segment was attached.
     if (segAttached == 1)
      return true ;
     else 
      return false ;
    }
  	catch(BIA_NCPDPMessageFormatException mfe) 
  	{
  		throw new BIA_NCPDPMessageFormatException(mfe.getMessage()) ;
    }
    catch(BIA_NCPDPBOFormatException boe) 
  	{
  		// A BO definition error reaches the caller as a message format error on this path.
  		throw new BIA_NCPDPMessageFormatException(boe.getMessage()) ;
  	}
    catch(Exception inE) 
    {
    	throw new BIA_NCPDPException(inE.getMessage()) ;
    }  
  }
  	
  /**
   * Populate Response transaction BO
   */
  private boolean populateResponseTransactionBO(BusinessObjectInterface objTxBo, HashMap txSegMap) throws BIA_NCPDPException 
  {
  	try 
  	{
		 	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
     	String txnStatus = null ;
     	String segValue = null ;
     	boolean segboflag = false ;
      int segAttached = 0 ;
     	for(int segments = 0; segments < (objTxBo.getAttrCount() - 1) ; segments++) 
     	{
     		CxObjectAttr segAttr = null ;
        String asi = null ;
        String extractedValue = null ;
        int length = 0 ;
        segAttr = objTxBo.getAttrDesc(segments);
        traceWrite(ncpdpMessage.getMessage(3,BIA_NCPDPMessages.TRACE) + segAttr.getTypeName(), 5);
        BusinessObjectInterface segBO = JavaConnectorUtil.createBusinessObject(segAttr.getTypeName());      
      	boolean required = segAttr.isRequiredAttr() ;
        asi = segAttr.getAppText(); 
        if(asi.length() == 0) 
        	throw new BIA_NCPDPBOFormatException(ncpdpMessage.getMessage(12,BIA_NCPDPMessages.ERROR)) ;
       
       	// The first segment attribute must be the AM21 status segment, and it is always filled as
       	// required.
       	if(segments == 0) 
       	{ // Process AM21 segment
      		if (asi.indexOf("AM21") == -1) 
      			throw new Exception(ncpdpMessage.getMessage(13,BIA_NCPDPMessages.ERROR)) ;

      		segboflag = true ;
		    	segboflag = populateSegmentBO(segBO, txSegMap, asi, true) ;
		   		
		    	if(segboflag) 
		    	{
        	 	// Reads the status from the segment's attribute 0, since segments is 0 here. It
        	 	// must occur within ACDFPQSR: for example A passes and X fails.
        	 	txnStatus = (String)segBO.getAttrValue(segments) ;

        	 	if(txnStatus == null || "ACDFPQSR".indexOf(txnStatus) == -1) 
        	 		throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(14,BIA_NCPDPMessages.ERROR)) ;
          	
          	objTxBo.setAttrValue(segments,segBO);
            segAttached = 1 ;
          }
				} 
        else  
        { 
					// An optional segment whose app text carries a TxnStatus key becomes required
					// when the status from AM21 appears in its list; see isSegmentRequired.
					if(required == false && asi.indexOf("TxnStatus") > 0) 
          	required = isSegmentRequired(txnStatus, asi) ;

					// Process Other Segments
					segboflag = false ;
					segboflag = populateSegmentBO(segBO, txSegMap, asi, required) ;	
					
					if (segboflag) 
					{
						objTxBo.setAttrValue(segments,segBO); 	
					  	segAttached = 1 ;
					}
					else if(!segboflag && required) 
					{
						throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(23,BIA_NCPDPMessages.ERROR)) ;
      		}  					
				}
			}
    
      traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
      
      if (segAttached == 1)
      	return true ;
      else 
      	return false ;
    } 
    catch(BIA_NCPDPMessageFormatException mfe) 
  	{
      // Every failure leaves this method as the general BIA_NCPDPException.
      throw new BIA_NCPDPException(mfe.getMessage()) ;
    }
    catch(BIA_NCPDPBOFormatException boe) 
  	{
  		throw new BIA_NCPDPException(boe.getMessage()) ;
    }
    catch(Exception inE) 
    {
      throw new BIA_NCPDPException(inE.getMessage()) ;
    }  
  }
  	
	/**
   * Populate field container BO
   */
	private boolean populateFieldContainerBO(CxObjectContainerInterface fieldBOCont, BusinessObjectInterface fieldBO, boolean containerReqd, StringTokenizer containerTkn) throws BIA_NCPDPMessageFormatException, BIA_NCPDPBOFormatException, BIA_NCPDPException 
  {
  	try 
  	{
  		traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName() + fieldBO.getName(),5);
      String extractedValue = null ;
      boolean fieldboFlag = false ;
      HashMap fieldMap = null ;
      
      // The first attribute's FieldID is passed to the parser, which splits the tokens into one
      // string per container entry.
      CxObjectAttr fieldAttr = fieldBO.getAttrDesc(0);
      String fieldID = getValueFromASI("FieldID",fieldAttr.getAppText());
      
      // Build field container vector 
      Vector fieldVec = parser.buildFieldContainerVector(fieldID, containerTkn) ;
    
      if(fieldVec.size() > 0) 
      {
      	for(int i = 0; i < fieldVec.size() ; i++) 
        {
          // Each entry gets a new object of the same type, so container entries never share one.
          fieldBO = JavaConnectorUtil.createBusinessObject(fieldBO.getName()) ;
          // The parser turns one entry string into a map from field ID to value.
          fieldMap = parser.buildFieldMap((String)fieldVec.get(i)) ;
          // Parse through fields
          for(int objAttrs = 0; objAttrs < (fieldBO.getAttrCount() - 1)  ; objAttrs++) 
          {
						CxObjectAttr objAttr = fieldBO.getAttrDesc(objAttrs); 
         	// Process field object
				 	fieldID = getValueFromASI("FieldID",objAttr.getAppText());
         	if(fieldMap.containsKey(fieldID)) 
         	{
         		extractedValue = (String)fieldMap.get(fieldID) ;
            fieldBO.setAttrValue(objAttrs, extractedValue);
            // Counts toward the token check at the end of populateSegmentBO.
            noOfFields++ ;
          } 
          else 
          {
						// A required field missing from any entry rejects the whole container.
						if(objAttr.isRequiredAttr() == true && !fieldMap.containsKey(fieldID)) 
              throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(24,BIA_NCPDPMessages.ERROR) + fieldID) ;
					} 
        } // End for - ObjAttr		
            	
       	// Add field BO to the container
       	fieldBOCont.setBusinessObject(i, fieldBO);  
        fieldboFlag = true ;
     	} // End for - obj vector
      	return fieldboFlag ;
    } 
    else if(containerReqd == true && fieldVec.size() == 0) 
    {
    	// No entries at all is an error only when the container attribute is required; otherwise
    	// false is returned and nothing is attached.
    	throw new BIA_NCPDPMessageFormatException(ncpdpMessage.getMessage(24,BIA_NCPDPMessages.ERROR) + fieldID) ;
		}  
    traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
    return fieldboFlag ;
	} 
 	catch(BIA_NCPDPMessageFormatException m) 
  {
  	// Every failure is rethrown as BIA_NCPDPException carrying the original message.
  	throw new BIA_NCPDPException(m.getMessage()) ;
  }
 	catch(BIA_NCPDPBOFormatException m) 
  {
  	throw new BIA_NCPDPException(m.getMessage()) ;
  }
 	catch(Exception e) 
  {
  	throw new BIA_NCPDPException(e.getMessage()) ;
  }
}
 
  /**
   * Verify whether segment is required based on txn status code
   */
  private boolean isSegmentRequired(String txStatus, String appText) throws BIA_NCPDPBOFormatException 
  {
  	try 
  	{
    	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
			String txToken = null ;
			boolean segRequiredFlag = true ;
			// Takes the status list after TxnStatus= in the app text. Example: app text
			// SegID=AM20;TxnStatus=A|C with status C finds C in A|C and returns true; with status
			// P it returns false.
			txToken = getValueFromASI("TxnStatus",appText) ;
			// A missing key, or a list containing anything outside the allowed letters, is a BO
			// definition error.
			if (txToken == null) 
				throw new Exception(ncpdpMessage.getMessage(16,BIA_NCPDPMessages.ERROR)) ;
			
			if (!validateTxnStatusASI(txToken)) 
				throw new Exception(ncpdpMessage.getMessage(15,BIA_NCPDPMessages.ERROR)) ;
			
			if(txToken.toUpperCase().indexOf(txStatus) == -1) 
      	segRequiredFlag = false  ;

      traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
      return segRequiredFlag ;
    } 
    catch(Exception inE) 
    {
    	throw new BIA_NCPDPBOFormatException(inE.getMessage()) ;
    }  
  }
  
  /**
   * Gets a substring from an ASI based on a given ASI key.
   */
  private String getValueFromASI(String ASIkey, String ASI) throws BIA_NCPDPBOFormatException {
    try {     	    
		traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);

      String toReturnVal = null;
      final char semicolon = ';';
      
      // Null app text yields null, as does an absent key below.
      if (ASI == null) {
        traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
        return toReturnVal;
      }
      String key = ASIkey+"=";
      int keylength = key.length();
      // Case-insensitive search for key=, taking the last occurrence; the value is then cut from
      // the original text, so its case is kept.
      int locationofKey = ASI.toUpperCase().lastIndexOf(key.toUpperCase());
    
      if(locationofKey == -1) {
        return null;
      }

      // The value runs to the next semicolon or to the end. Example: SegID=AM07;FieldID=D7 gives
      // AM07 for SegID and D7 for FieldID.
      int possibleIndexOfSemiColon = ASI.indexOf(semicolon,(locationofKey+keylength));
      
      if(possibleIndexOfSemiColon > 0) {
        toReturnVal = ASI.substring(locationofKey+keylength,possibleIndexOfSemiColon);
      }
      else {
        toReturnVal = ASI.substring(locationofKey+keylength);
      }
	     
      traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
      return toReturnVal;
    } 
    catch (Exception inE) {
      throw new BIA_NCPDPBOFormatException(inE.getMessage());
    }
  }
  
   /**
   * Returns the index of the mo_conn configurable attribute.
   */
  private int getMOConfigIndex(BusinessObjectInterface inBo) throws BIA_NCPDPException {
   	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);

    int toReturnVal = -1;
    String outBOAppText = inBo.getAppText();

    // The cw_mo_conn= entry in the top-level object's app text names an attribute that
    // getStringFromBO leaves out of the output.
    int indexOfEquals = outBOAppText.indexOf("cw_mo_conn=");

    if (indexOfEquals == -1) {
      return toReturnVal;
    }

    // Everything from MOCONFIG_LEN characters past the key's start to the end of the app text is
    // taken as the attribute name.
    String mo_conn = outBOAppText.substring(indexOfEquals+MOCONFIG_LEN);

    try {
			// Returns that attribute's index; -1 when the key is absent or the lookup throws, in
			// which case getStringFromBO skips nothing.
			return inBo.getAttributeIndex(mo_conn);
    }
    catch(Exception e) {
      JavaConnectorUtil.logMsg(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + mo_conn);
    }
     
    traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(),5);
    return toReturnVal;
  }

  /**
   * Creates a message string from the data in a business object.
   */
  public String getStringFromBO(BusinessObjectInterface outBO, Object info)  throws BIA_NCPDPException
  {
     	
  	try {
    	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName() + outBO.getName(), 5);
      outMsgBuf= new StringBuffer();
      String defaults =  getOption("UseDefaults") ;

      // With UseDefaults set to true, unset attributes receive their defaults before any attribute
      // is read.
      if(defaults != null && defaults.equals("true")) 
      {
       		outBO.setDefaultAttrValues(); 
      }
  		BusinessObjectInterface txnBo = null ;
      int moConfigIndex = getMOConfigIndex(outBO) ;
   
      for(int txnCount = 0; txnCount < (outBO.getAttrCount() - 1) ; txnCount++) 
      {
        if(txnCount == moConfigIndex) 
        	continue ;

        // Ignored or blank transaction attributes produce no text.
        if(!outBO.isIgnore(txnCount)) 
        {
        	if(!outBO.isBlank(txnCount)) 
        	{
          //process Txn  
						CxObjectAttr outAttr =  outBO.getAttrDesc(txnCount);
            // A top-level transaction must be single-card; a container at this level is rejected.
            if(outAttr.isMultipleCard()) 
            {
            	throw new Exception(ncpdpMessage.getMessage(17,BIA_NCPDPMessages.ERROR)); 
            } 
        
            txnBo = (BusinessObjectInterface)outBO.getAttrValue(txnCount); 
          
            for(int segCount=0; segCount < (txnBo.getAttrCount() - 1) ; segCount++) 
            {
            // Process segment
            	if(!txnBo.isIgnore(segCount) && !txnBo.isBlank(segCount)) 
            	{
            		CxObjectAttr segAttr = txnBo.getAttrDesc(segCount) ;
            		String asi = segAttr.getAppText() ;
            		// As on input, the first segment must be a THDR or RHDR header.
            		if (segCount == 0 && asi.indexOf("THDR") == -1 && asi.indexOf("RHDR") == -1) 
            			throw new Exception(ncpdpMessage.getMessage(18,BIA_NCPDPMessages.ERROR));
            			
                if(asi.length() != 0) 
                {
                  // The header goes out with no separator; each segment at a later index is
                  // preceded by RS FS, and appendValuesFromSegBO then writes the segment ID.
                  // Example: SegID AM01 with field C4 valued 9 appends RS FS AM01 FS C49.
                  if(segCount > 0) 
                  	addSegmtDelims(outMsgBuf) ;
                  
                  appendValuesFromSegBO((BusinessObjectInterface)txnBo.getAttrValue(segCount), asi ) ;	
                } 
                else 
                {
                	if(!segAttr.isMultipleCard()) 
                	{
                    BusinessObjectInterface tBo = (BusinessObjectInterface)txnBo.getAttrValue(segCount) ; 
                   	// A transaction group opens with GS RS FS, so its first segment follows that
                   	// FS directly with no extra RS FS.
                   	addGroupDelims(outMsgBuf) ;
                    appendValuesFromTxnBO(tBo) ;  
                  } 
                  else  
                  {
                  	// Process txn container
                  	CxObjectContainerInterface moContainer = null ;
									moContainer = (CxObjectContainerInterface)txnBo.getAttrValue(segCount);
										
                  	// Containers of more than four transactions are rejected, matching the input
                  	// limit; each entry opens its own group.
                  	if(moContainer.getObjectCount() > 4) 
                  	{
                   		throw new Exception(ncpdpMessage.getMessage(11,BIA_NCPDPMessages.ERROR)); 
                  	}
                  	else 
                  	{
                			for (int txns=0; txns < moContainer.getObjectCount(); txns++) 
                			{
                  			BusinessObjectInterface tBo = moContainer.getBusinessObject(txns);
                  			addGroupDelims(outMsgBuf) ;
                   			appendValuesFromTxnBO(tBo);
                			}    
                  	}  
                 	} // End process txn container
                }
              }  
            } // End for segments
          }
        } // End process txn
      } // End for top level segments
     
		  traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
      return outMsgBuf.toString(); 
		}
    catch(Exception inE) {
      throw new BIA_NCPDPException(inE.getMessage()) ;
    }
  }
  
  private void appendValuesFromTxnBO(BusinessObjectInterface txnBo) throws BIA_NCPDPException 
  {
    try 
    {
    	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName() + txnBo.getName(), 5);
    	BusinessObjectInterface tempBo = null ; 
    	for(int segCnt = 0; segCnt < (txnBo.getAttrCount() - 1) ; segCnt++) 
			{      	
      // Process segments
      	CxObjectAttr segAttr =  txnBo.getAttrDesc(segCnt);
        String asi = segAttr.getAppText() ;
        Object attr = txnBo.getAttrValue(segCnt);
        
        // Null segment attributes are skipped without output.
        if(attr != null) 
        {
        	// Segments inside a transaction must be single objects; a container here is a BO
        	// definition error.
        	if(segAttr.isMultipleCard()) 
          {
            // Throw error
           	throw new BIA_NCPDPBOFormatException(txnBo.getAttrDesc(segCnt) + ncpdpMessage.getMessage(36,BIA_NCPDPMessages.ERROR)) ;
          } 
          tempBo = (BusinessObjectInterface)txnBo.getAttrValue(segCnt) ;
        	if(asi.length() != 0) 
          {
          	// Segments at an index above 0 get RS FS first; segment 0 follows the group separator
          	// written by the caller.
          	if(segCnt > 0) 
              addSegmtDelims(outMsgBuf) ;
            
  	        appendValuesFromSegBO(tempBo, asi) ;
        	}
        	else 
        	{
        		throw new BIA_NCPDPBOFormatException(ncpdpMessage.getMessage(12,BIA_NCPDPMessages.ERROR) + segAttr.getName()) ;
					} 
        }
      }//end for
      traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
    } 
    catch(BIA_NCPDPBOFormatException btxe) 
    {
    	throw new BIA_NCPDPBOFormatException(btxe.getMessage()) ;
		}
    catch(Exception inE) 
    {
    	throw new BIA_NCPDPException(inE.getMessage()) ;
    }
	} // End method appendValuesFromTxnBO 
  
  private void appendValuesFromSegBO(BusinessObjectInterface segBO, String asi) throws BIA_NCPDPBOFormatException 
  {
    try 
    {
    	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName() + segBO.getName(), 5);
      String fieldID = null ;
      // SegID decides between the fixed-width header layout and the field-separated layout.
      String segId = getValueFromASI("SegID",asi) ;

			// Hdr record
      if(segId.compareTo("THDR") == 0 || segId.compareTo("RHDR") == 0) 
      { 
                  	
      	for (int objAttrCnt = 0; objAttrCnt < (segBO.getAttrCount() - 1); objAttrCnt++) 
        {
         	CxObjectAttr objAttr = segBO.getAttrDesc(objAttrCnt);
         	// No header attribute may be ignored, since every position of the fixed-width header
         	// is written.
         	if (segBO.isIgnore(objAttrCnt)) 
         		throw new Exception(ncpdpMessage.getMessage(27,BIA_NCPDPMessages.ERROR) + segBO.getName());
         					  	
        	String hdrAttrVal = (String)segBO.getAttrValue(objAttrCnt) ;
        	// The version attribute, position 1 in THDR and position 0 in RHDR, must hold 51, the
        	// same value checked on input.
        	if (((segId.compareTo("THDR") == 0) && (objAttrCnt == 1)) || ((segId.compareTo("RHDR") == 0) && (objAttrCnt == 0))) 
        	{
        		if (hdrAttrVal.compareTo("51") != 0) 
        				throw new Exception(ncpdpMessage.getMessage(5,BIA_NCPDPMessages.ERROR)) ;
        	}
          	
        	//padding object appropriately
        	int bal = objAttr.getMaxLength() - hdrAttrVal.length() ;
				  if (bal > 0) 
				  {
 				  	hdrAttrVal = padWithSpaces(bal,hdrAttrVal) ;
					} 
					else if (bal < 0) 
					{
				  	throw new BIA_NCPDPException(hdrAttrVal.length() + ncpdpMessage.getMessage(1,BIA_NCPDPMessages.ERROR) + objAttr.getMaxLength()) ;
				  }
				  
				  // A value containing CR or LF throws instead of being written.
				  if(validateAttrValForCrLf(hdrAttrVal, objAttr.getName())) 
				  	outMsgBuf.append(hdrAttrVal) ;
				}
      } 
      else
      { 
			 	// Other segments. The segment ID is written once, before the fields. Each field is then
			 	// written as FS, field ID and value. For example, "AM07" with field "D7" and value "123"
			 	// gives "AM07" FS "D7123".
    		outMsgBuf.append(segId);
    		for(int objAttrCnt = 0; objAttrCnt < (segBO.getAttrCount() - 1); objAttrCnt++) 
    		{
    			CxObjectAttr objAttr = segBO.getAttrDesc(objAttrCnt);
            fieldID = getValueFromASI("FieldID",objAttr.getAppText());
    				
				  if(objAttr.isObjectType() == false) 
         	{
            // An ignored simple field writes nothing, not even its separator or ID.
            if(!segBO.isIgnore(objAttrCnt)) 
            {
        	    outMsgBuf.append('\u001c');
        	    outMsgBuf.append(fieldID); 

              if(validateAttrValForCrLf((String)segBO.getAttrValue(objAttrCnt), objAttr.getName())) 
              { 
              	// The value is appended as is, with no padding, unlike header fields.
              	outMsgBuf.append(segBO.getAttrValue(objAttrCnt)) ;
              }
            }
         	} 
         	else 
				 	{
       			// Object type
       			if (objAttr.isMultipleCard()) 
       			{
       				// Field container BO
         			if(segBO.isIgnore(objAttrCnt)) 
           			continue ;

           			// Each object in a field container is written as its own run of FS, ID and
           			// value fields.
           			CxObjectContainerInterface moContainer = (CxObjectContainerInterface)segBO.getAttrValue(objAttrCnt);    
           			for (int txns=0; txns < moContainer.getObjectCount(); txns++) 
           			{
             			BusinessObjectInterface fieldBo = moContainer.getBusinessObject(txns);
             			// Append field container values
             			appendValuesFromFieldBO(fieldBo);
           			}	      
         			} 
         			else 
         			{
        			 		// Field BO
							BusinessObjectInterface inBo = (BusinessObjectInterface)segBO.getAttrValue(objAttrCnt) ; 
							// Append field values
       				appendValuesFromFieldBO(inBo);
       			} 
         	}
      	}//for
      }//else
    	traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
    }
    catch(Exception inE) 
    {
      throw new BIA_NCPDPBOFormatException(inE.getMessage()) ;
    }
  }

	private void appendValuesFromFieldBO(BusinessObjectInterface fieldBo) throws BIA_NCPDPException 
  {
    try 
    {
    	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName() + fieldBo.getName(),5);
      for (int i = 0; i < fieldBo.getAttrCount() - 1; i++) 
      {
      	String fieldval = null ;
      	CxObjectAttr objAttr = fieldBo.getAttrDesc(i); 
      	// Field objects may hold only simple fields; a nested object attribute is a definition
      	// error.
      	if(objAttr.isObjectType()) 
      	{
      		throw new BIA_NCPDPBOFormatException(ncpdpMessage.getMessage(20,BIA_NCPDPMessages.ERROR) + fieldBo.getName()) ;
      	}
          
      	String fieldID = getValueFromASI("FieldID",objAttr.getAppText()) ;
      	// Same FS, field ID, value layout as simple segment fields; ignored fields are skipped.
      	if(!fieldBo.isIgnore(i)) 
      	{
       		outMsgBuf.append('\u001c');
			 		outMsgBuf.append(fieldID);
         	if(validateAttrValForCrLf((String)fieldBo.getAttrValue(i), objAttr.getName())) 
					{ 
						outMsgBuf.append(fieldBo.getAttrValue(i)) ;
					}
        }
     	}
      traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
    }
    catch(BIA_NCPDPBOFormatException btxex) 
    {
    	throw new BIA_NCPDPException(btxex.getMessage()) ;
    }
    catch (Exception e) 
    {
    	throw new BIA_NCPDPException(e.getMessage());
    }
  } 
  
  private String padWithSpaces(int cntr,String extractedValue) throws BIA_NCPDPException
  {
    try {       
		 	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
			
      // Appends cntr spaces on the right; cntr 3 on AB gives AB followed by three spaces. The only
      // caller passes a positive count.
      StringBuffer pad = new StringBuffer(cntr);
      
      for (int i = 0; i < cntr; i++) {
        pad.append(' ');
   		}
            
      extractedValue = extractedValue + pad.toString() ; 
    	traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
      return extractedValue;
    }
    catch(Exception ip) {
      throw new BIA_NCPDPException(ip.getMessage()) ;
    }
  }
  
  private boolean validateVersionRelease(String inString) throws BIA_NCPDPException
  {
  	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
    boolean flag = true ;
    
    // A request header carries the version at characters 6–8 and a response header at characters
    // 0–2; both must read 51, and any other message type passes.
    if(parser.getMessageType() == REQUEST_TYPE) 
    {
    	String vr = inString.substring(6,8) ;
    	if(vr.compareTo("51") != 0) 
    		flag = false ;
    }
    else if(parser.getMessageType() == RESPONSE_TYPE) 
    {
    	String vr = inString.substring(0,2) ;
    	if(vr.compareTo("51") != 0) 
    		flag = false ;
    }
    
    traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
    return flag ;         
  }

  private boolean validateTxnStatusASI(String inStr) throws BIA_NCPDPException
  {
   	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
    boolean validFlag = false ;
    // Every |-separated token must occur in ACDFPQSR. Example: A|C is valid and A|X is not; an
    // empty list yields false because the loop never sets the flag.
    StringTokenizer st = new StringTokenizer(inStr,"|") ;
   	   
    while(st.hasMoreTokens()) 
    {
    	String cn = st.nextToken() ;
    	if("ACDFPQSR".indexOf(cn) != -1)
    		validFlag = true ;
    	else {
    		validFlag = false ;
    		break ;
    	}
    }
    
    traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
    return validFlag ;
  }
  
  private boolean validateAttrValForCrLf(String value, String objName) throws BIA_NCPDPBOFormatException 
  {
  	try 
  	{
  		traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
    	// Never returns false: any CR or LF throws, so callers append only values free of both.
    	for (int k=0; k<value.length() ; k++) 
    	{
    		char tmpValChr = value.charAt(k) ;
        if (tmpValChr == '\r' || tmpValChr == '\n') 
        	throw new Exception(ncpdpMessage.getMessage(21,BIA_NCPDPMessages.ERROR));
      }
      traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName() + objName, 5);
      return true ;  
    } 
    catch (Exception e) 
    {
      throw new BIA_NCPDPBOFormatException(e.getMessage()) ;
    }    
  }

	public boolean validateTxnSegsWithTsmSegs(HashMap currentMap) throws BIA_NCPDPMessageFormatException 
	{
  	try 
  	{
			traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) +  ncpdpMessage.getCurrentMethodName(), 5);
			boolean validFlag = true ;
  		// With no TSM list the check passes. The tokens are rebuilt from the parser's TSM list
  		// before each check, so every transaction in the message is checked.
  		if (tsmSegTkns != null && parser.getTsmSegIDString() != null) 
    	{
    		tsmSegTkns = new StringTokenizer(parser.getTsmSegIDString(),"|") ;
    		if (tsmSegTkns.hasMoreTokens()) 
    		{
      		while (tsmSegTkns.hasMoreTokens()) 
      		{
      			String tsmSegID = tsmSegTkns.nextToken() ;
      			// Any message-level segment ID found among the transaction's keys fails the check.
      			// Example: list AM01|AM04 with transaction keys AM07 and AM11 passes, while adding
      			// AM04 fails.
      			if(currentMap.containsKey(tsmSegID)) 
      			{
          			validFlag = false ;
          			break ;
      			}
      		}
      		traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
      		return validFlag ;
    		}	
	    	else 
	    	{
	      	return validFlag ;
      	} 
      } 
  		else 
    	{
      	return validFlag ;
    	} 
  	}
  	catch(NullPointerException np) 
  	{
  		// Failures during the check surface as message format exceptions.
  		throw new BIA_NCPDPMessageFormatException(np.getMessage()) ;
  	}
  	catch(Exception e) 
  	{
  		throw new BIA_NCPDPMessageFormatException(e.getMessage()) ;
  	}
	}

	public void addGroupDelims(StringBuffer msgBuf) 
	{
  	// Writes GS, RS, FS in that order before each transaction group; the trailing FS leaves the
  	// next segment ID directly after it.
  	msgBuf.append('\u001d') ;
  	msgBuf.append('\u001e') ;
  	msgBuf.append('\u001c') ;
	}
   
 	public void addSegmtDelims(StringBuffer msgBuf) 
 	{
  	// Writes RS, FS in that order between segments, both in the message part and inside a
  	// transaction.
  	msgBuf.append('\u001e') ;
  	msgBuf.append('\u001c') ;
	}
  	  
  /**
   * Get input stream object from the business object.
   */
  public InputStream getStreamFromBO(BusinessObjectInterface bo,Object info)throws Exception {
    traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
    String finalString = getStringFromBO(bo,null);
    traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
    // getBytes with no argument encodes with the platform default charset.
    return new ByteArrayInputStream(finalString.getBytes());
  }
  
  /**
   * Does not populate the business object; only writes trace output.
   */
  public void getBO(Reader reader, BusinessObjectInterface bo, Object info) throws Exception {
  	traceWrite(ncpdpMessage.getMessage(1,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName() + reader + bo + info, 5);      	
	traceWrite(ncpdpMessage.getMessage(2,BIA_NCPDPMessages.TRACE) + ncpdpMessage.getCurrentMethodName(), 5);
  }
}
