/*
 * Converts data between a connector business object and a fixed-layout iSeries record, using the
 * AS400 RecordFormat and Record classes. The constructor stores the business object, and
 * initialize builds one flat RecordFormat from its attributes, recursing into child objects. It
 * then creates a Record from that format and marks the first field as the key. Incoming bytes go
 * through setData into a fresh Record, and getUpdatedBO or getUpdatedOriginalBO copy the fields
 * into a business object; outgoing, updateRecord copies the object's values into the record and
 * getData turns it into bytes. The three attribute walks choose each field's Java type from the
 * same per-attribute settings (Signed, DataLength, DecimalPositions, PackedDec, ZonedDec, CCSID),
 * so they must stay in step. The recordFormat, record and internalBO fields hold the state that
 * the calls share.
 */
package com.ibm.adapters.iSeries;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeNullValueException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.InvalidAttributePropertyException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongASIFormatException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.as400.access.AS400Bin2;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Float4;
import com.ibm.as400.access.AS400Float8;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.AS400UnsignedBin2;
import com.ibm.as400.access.AS400UnsignedBin4;
import com.ibm.as400.access.AS400ZonedDecimal;
import com.ibm.as400.access.BinaryFieldDescription;
import com.ibm.as400.access.CharacterFieldDescription;
import com.ibm.as400.access.FloatFieldDescription;
import com.ibm.as400.access.PackedDecimalFieldDescription;
import com.ibm.as400.access.Record;
import com.ibm.as400.access.RecordFormat;
import com.ibm.as400.access.ZonedDecimalFieldDescription;

import java.io.CharConversionException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

/** 
 *  iSeriesMapping class: this class represents an iSeries Mapping
 *  
 *  
 *  This class contains the code that build the RecordFormat and Record.
 */

public class iSeriesMapping {

		  public static final String COPYRIGHT =
		    "\n\nLicensed Materials - Property of IBM\n" +
		    "5724-H19\n" +
		    "(C) Copyright IBM Corporation 2003. All Rights Reserved.\n" +
		    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		    "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";



	/** instance RecordFormat object     */
	private RecordFormat recordFormat = null;
		
	/** instance Record object */
	private Record 		record = null;
	
	/** instance CWConnectorBusObj object */
	private CWConnectorBusObj	internalBO = null;  
	
	/** 
	 * Constructor class.  This method will create an instance of iSeriesMapping
	 * @param BusObj incoming CWConnectorBusObj
	 */
	public iSeriesMapping(CWConnectorBusObj BusObj)
	{
		// A null argument leaves internalBO null, so buildRecordFormat later returns -1 and
		// initialize fails.
		if(BusObj != null)
		{
			internalBO = BusObj;		
		}
	}
	
	/** 
	 * This method will initialize the recordFormat and Record objects.
	 * @return int with the following values:<br><br>
	 *			 0:  Succeed<br>
	 *			-1:  Failed<br>
	 */
	public int initialize()
	{
		CWConnectorUtil.traceWrite(4, "Entering iSeriesMapping's initialize");
		int				result = -1;

		// The format has to exist before buildRecord, which constructs the Record from it; on
		// failure nothing else is built and -1 is returned after logging with the object's name.
		result = buildRecordFormat();
		if (result == -1)
		{
			if(internalBO != null)
				CWConnectorUtil.generateAndLogMsg(93059, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, internalBO.getName());
			return result;
		}
		// The Record is created from the format as it stands after all fields were added; the key
		// field is set on the format only afterwards.
		buildRecord();
		// Marks index 0 as the key, which is the first field added in attribute order, or the
		// first field of a nested object if that object's attribute comes first.
		buildRecordFormatKeyFields();
		
		CWConnectorUtil.traceWrite(4, "Exiting iSeriesMapping's initialize");
		// On this path result holds the 0 returned by buildRecordFormat.
		return result;
	}
	
	
	/** 
	 * This method will build the RecordFormat.
	 * 
	 * @return int with the following values:<br><br>
	 *			 0:  Succeed<br>
	 *			-1:  Failed<br>
	 */	
	public int buildRecordFormat()
	{
		// Call the internal method.
		if(internalBO != null)
		{	
			if(internalBO.getName() != null)
			{
				// Each call starts a new format named after the business object, so fields from an
				// earlier build are dropped; with a null name the previous format is kept.
				recordFormat = new RecordFormat(internalBO.getName());
			}		
			// The walk starts at the top-level object and appends every mapped attribute,
			// including those of nested objects, to this one format.
			return buildRecordFormatInternal(internalBO, 0); // Should catch exceptions in the internal method
												 // and log msg
		}
		return -1;

	}

	/** 
	 * This method will add the field key to the recordFormat.
	 * 
	 * @return void
	 */		
	public void buildRecordFormatKeyFields()
	{
		CWConnectorUtil.traceWrite(4, "Entering iSeriesMapping's buildRecordFormatKeyFields");
		// Index 0 refers to the first field added by buildRecordFormatInternal, so the format
		// needs at least one field by now.
		recordFormat.addKeyFieldDescription(0);
		CWConnectorUtil.traceWrite(4, "Exiting iSeriesMapping's buildRecordFormatKeyFields");
	}

	/** 
	 * This method will recursively build the recordFormat from the top level BO.
	 * 
	 * @return int with the following values:<br><br>
	 *			 0:  Succeed<br>
	 *			-1:  Failed<br>
	 */		
	private int buildRecordFormatInternal(CWConnectorBusObj internalBO, int attributeIndex )
	{
		CWConnectorUtil.traceWrite(4, "Entering buildRecordFormatInternal.");

		// attrName is declared outside the loop so the catch blocks below can name the attribute
		// that was being read when the exception was thrown.
		CWConnectorBusObj currentBO = null;
		String attrName = null;
		// A null object yields -1 at once, and each caller treats that as failure.
		if(internalBO == null)
			return -1;
		
		
		try
		{

			// Fields are appended in attribute order. The update methods read and write the record
			// by attribute name, so each field is found by its name.
			for ( int i = 0 ;  i < internalBO.getAttrCount() ; ++i)
			{
			
				int attributeType = internalBO.getTypeNum(i);
				attrName = internalBO.getAttrName(i);
				if(internalBO.isObjectType(i))
				{
						
					// Attributes whose type is named Connection, in any letter case, are skipped
					// entirely: there is no recursion into them and they get no field.
					if(internalBO.getTypeName(i).equalsIgnoreCase("Connection"))
					{
						continue;
			
					}
					else
					{
						currentBO = null;
						try
						{
							// A new empty instance of the child's spec is enough here, because
							// only the spec's attribute definitions are read, not its values.
							currentBO = CWConnectorUtil.createBusObj(internalBO.getTypeName(i));
						}
						
						catch (SpecNameNotFoundException ex)
						{
							CWConnectorUtil.generateAndLogMsg(93055, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, internalBO.getTypeName(i));
							return -1;
						}

							
						// The child's fields are appended to the same flat format at this point,
						// so they sit between the parent fields before and after it. A failure
						// anywhere below is logged again here, so each level up adds one more
						// message.
						if(currentBO != null && buildRecordFormatInternal(currentBO, i) == -1)
						{
							CWConnectorUtil.generateAndLogMsg(93055, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, currentBO.getName());
							return -1;
						}
						
					}
					
				}
				// only process non Object
					
				if(!(attrName.equalsIgnoreCase("ObjectEventId")))
				{
					
					// Reached only for attributes not named ObjectEventId, in any case; that
					// attribute never gets a field.
					String signed = null;
					String dataLength = null;

					switch(attributeType)
					{
									
						case 2:
								{
									// Signed counts only when it equals true, ignoring case; a
									// missing or any other value gives an unsigned field.
									signed = internalBO.getAppText(i, "Signed", ";");
									dataLength = internalBO.getAppText(i, "DataLength", ";");
									if(dataLength == null)
									{
										dataLength = AS400Constants.DATALEN_DEFAULT;
									}	
									int length = 0; 
									
									try
									{
										// A DataLength that is not a number logs a message and
										// stops the whole build with -1.
										length = new Integer(dataLength).intValue();
										CWConnectorUtil.traceWrite(5, attrName + "Integer:Length" + length);
									}
									catch (NumberFormatException ex)
									{
										CWConnectorUtil.generateAndLogMsg(93502, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
										return -1;
									}
		
									// Only a length of exactly 2 picks a 2-byte field; any other
									// number, such as 8, gets a 4-byte one. Values come back as
									// Short (signed 2), Integer (signed 4 or unsigned 2) or Long
									// (unsigned 4), which the other two walks rely on.
									if((signed != null) &&(signed.equalsIgnoreCase("true")))
									{
										if (length == 2)
										{
											recordFormat.addFieldDescription(new BinaryFieldDescription(new AS400Bin2(), attrName));
										}
										else
										{
											recordFormat.addFieldDescription(new BinaryFieldDescription(new AS400Bin4(), attrName));

										}

									}
									else
									{
										if (length == 2)
										{
											recordFormat.addFieldDescription(new BinaryFieldDescription(new AS400UnsignedBin2(), attrName));											
										}
										else
										{
											recordFormat.addFieldDescription(new BinaryFieldDescription(new AS400UnsignedBin4(), attrName));
										}
									}		
								}
								break;			
						case 3:
									// Type 3 becomes a 4-byte float field, read back as Float, and
									// type 4 an 8-byte float field, read back as Double.
									recordFormat.addFieldDescription(new FloatFieldDescription(new AS400Float4(), attrName));
									CWConnectorUtil.traceWrite(5, "<" + attrName + ":Float");
								break;
						case 4:
									recordFormat.addFieldDescription(new FloatFieldDescription(new AS400Float8(), attrName));
									CWConnectorUtil.traceWrite(5, "<" + attrName + ":Double");
								break;
						case 5:
						case 6:
								{
									// For types 5 and 6 the maximum length is the digit count for
									// packed or zoned fields and the text length otherwise.
									// Example: a maximum length of 7 with DecimalPositions 2 gives
									// a packed field of 4 bytes holding values such as 12345.67.
									int avLength = internalBO.getMaxLength(i) ;
									
									int decPos = 0;
		
									
									String decPosStr = 	internalBO.getAppText(i, "DecimalPositions", ";");
									CWConnectorUtil.traceWrite(5, "DATAPOS=" + decPosStr);
	
									// Without DecimalPositions the scale stays 0, so packed and
									// zoned fields hold whole numbers.
									if (decPosStr != null)
									{
										try
										{
										
											decPos = new Integer(decPosStr).intValue();
																				
										}
										catch (NumberFormatException ex)
										{
											CWConnectorUtil.generateAndLogMsg(93507, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
											return -1;
										}
									
									}
									
									String bcd = null;
									bcd = internalBO.getAppText(i, "PackedDec", ";");
									
									
									// PackedDec set to true takes precedence; ZonedDec is checked
									// only when PackedDec is not true, and if neither is true the
									// attribute becomes a text field.
									if ((bcd != null) &&(bcd.equalsIgnoreCase("true")))
									{
										
										
										CWConnectorUtil.traceWrite(5, "<" + attrName + ":Packed, Maxlen:" + avLength + " , decPos" + decPos);
										
										recordFormat.addFieldDescription(new PackedDecimalFieldDescription(new AS400PackedDecimal(avLength, decPos), attrName));										
										
									}
									else
									{
									
										String zoned = null;
										zoned = internalBO.getAppText(i, "ZonedDec", ";");
										if ((zoned != null) &&(zoned.equalsIgnoreCase("true")))
										{
									
											CWConnectorUtil.traceWrite(5, "<" + attrName + ":Packed, Maxlen:" + avLength + " , decPos" + decPos);
											
											recordFormat.addFieldDescription(new ZonedDecimalFieldDescription(new AS400ZonedDecimal(avLength, decPos), attrName));										
												
										}
										else
										{
	
										
											CWConnectorUtil.traceWrite(5, "<" + attrName + ":String, Maxlen:" + avLength + "getting CCSID");
											// The CCSID falls back to AS400Constants.DEFAULT_CCSID
											// when the setting is missing; a value that is not a
											// number logs a message and stops the build.
											int ccsid = AS400Constants.DEFAULT_CCSID;
											
											String ccsidStr = internalBO.getAppText(i, "CCSID", ";");				
											
											if(ccsidStr != null)
											{
												try
												{
													CWConnectorUtil.traceWrite(5, "<" + attrName + ":String, Maxlen:" + avLength + "Str ASICCSID:" + ccsidStr);
													ccsid = new Integer(ccsidStr).intValue();
												
												}
												catch (NumberFormatException ex)
												{
													CWConnectorUtil.generateAndLogMsg(93507, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
													return -1;
												}	
									
											}
	
											else
											{
												CWConnectorUtil.traceWrite(5, "<" + attrName + ":String, Maxlen:" + avLength + "ELSE: Str ASI:CCSID-37");									
											}
									
										CWConnectorUtil.traceWrite(5, "<" + attrName + ":String, Maxlen:" + avLength + "CCSID:" + ccsid);
										
										// This CCSID decides how the text converts between Java
										// strings and record bytes in both directions.
										recordFormat.addFieldDescription(new CharacterFieldDescription(new AS400Text(avLength,ccsid), attrName));
									}
								}
								}
								break;

						// Any other type number is only logged and does not fail the build; the
						// attribute gets no field, and the two update walks also just log it, so
						// no lookup by that name happens.
						default:
								{
									
								// This will log a message saying that a field can't be mapped to iSeries
									CWConnectorUtil.generateAndLogMsg(93508, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
								break;
								}
					}//end switch	
				}
	
			}// end for
				
		}// end try

		catch(AttributeNotFoundException ex)
		{
			// Any of these exceptions ends the whole build with -1; except for a missing
			// attribute, the message names the attribute in progress.
			CWConnectorUtil.generateAndLogMsg(93509, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			return -1;
		}
		catch(WrongASIFormatException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93511, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		}
		catch(InvalidAttributePropertyException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93514, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		}
		
		CWConnectorUtil.traceWrite(4, "Exiting buildRecordFormatInternal.");
		// 0 is returned only after every attribute at this level, and below it, was handled.
		return 0;
			
 	}// end for method
	
	/**
	 * Every call builds a new Record, so nothing from earlier data remains, and an empty array
	 * leaves the record at its default contents. If no format was built, record stays null, the
	 * bytes are ignored and 0 is still returned.
	 */
	public int setData(byte[] data)
	{
		try
		{
			CWConnectorUtil.traceWrite(4, "Entering setData");
			buildRecord();
			
			if((data.length > 0) && (record != null))
			{
				// setContents splits the bytes into fields following the format's field order and
				// sizes.
				record.setContents(data);			
			}
		}
		
		catch (UnsupportedEncodingException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93060, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			CWConnectorUtil.traceWrite(4, "Exiting setData:FAIL");
			return -1;

		}
		
		CWConnectorUtil.traceWrite(4, "Exiting setData:SUCCEED");
		return 0;
			
	}
			
	/**
	 * Turns the current record into bytes, normally after updateRecord has filled it.
	 */
	public byte[] getData()
	{
		CWConnectorUtil.traceWrite(4, "Entering iSeriesMapping's getData");
		// Starts as an empty array, so a conversion failure returns length 0 instead of throwing.
		byte data[] = new byte[0];
		try
		{
			data = record.getContents();
			CWConnectorUtil.traceWrite(4, "Exiting iSeriesMapping's getData");
			return data;

		}
		
		catch (UnsupportedEncodingException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93060, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			return data;

		}
		catch (CharConversionException ex)
		{
			CWConnectorUtil.printStackTrace(ex);
			return data;
		}		
	}

	/**
	 * Without a format, record keeps whatever it held before, which is null at first.
	 */
	public void buildRecord()
	{
		CWConnectorUtil.traceWrite(4, "Entering iSeriesMapping's buildRecord");

		if(recordFormat != null)
			record = new Record(recordFormat);
		
		CWConnectorUtil.traceWrite(4, "Exiting iSeriesMapping's buildRecord");
			
	}


	/**
	 * Replaces internalBO with a new empty object of the same spec and fills it from the record,
	 * so later calls on this mapping work on the new object.
	 */
	public CWConnectorBusObj getUpdatedBO()
	{
		CWConnectorUtil.traceWrite(4, "Entering getUpdatedBO");

		try
		{

			internalBO = CWConnectorUtil.createBusObj(internalBO.getName());
			CWConnectorUtil.traceWrite(5, "internalBO:");
			CWConnectorUtil.traceWrite(5, internalBO.dump());
		}
		catch (SpecNameNotFoundException ex)
		{
			// If the spec cannot be created, only the stack trace is printed and the object
			// already held is filled instead.
			ex.printStackTrace();
		}
		
		// null is returned when any attribute fails to convert; the held object may then be partly
		// filled.
		if(updateBOInternal(internalBO) == -1)
			return null;

		CWConnectorUtil.traceWrite(4, internalBO.dump());
		CWConnectorUtil.traceWrite(4, "Exiting getUpdatedBO");

		return internalBO;
	}
	
	/**
	 * Fills the object already held in place, so attributes the walk does not map, such as
	 * Connection or ObjectEventId ones, keep their earlier values.
	 */
	public CWConnectorBusObj getUpdatedOriginalBO()
	{
		CWConnectorUtil.traceWrite(4, "Entering getUpdatedBO");
		CWConnectorUtil.traceWrite(5, internalBO.dump());

		if(updateBOInternal(internalBO) == -1)
			return null;
		CWConnectorUtil.traceWrite(5, internalBO.dump());
		CWConnectorUtil.traceWrite(4, "Exiting getUpdatedBO");
		return internalBO;
	}
	
	
	/**
	 * Copies the held object's values into the current record; call it after initialize and before
	 * getData. On -1 the record may be partly updated, because fields are set one by one until the
	 * error.
	 */
	public int updateRecord()
	{
		
		CWConnectorUtil.traceWrite(4, "Entering updateRecord");
		int result = updateRecordInternal(internalBO);
		CWConnectorUtil.traceWrite(4, internalBO.dump());
		CWConnectorUtil.traceWrite(4, "Exiting updateRecord");

		CWConnectorUtil.traceWrite(5, internalBO.dump());
		return result;
	}

	/**
	 * Reads each mapped field from the record by attribute name and stores it into the given
	 * object, recursing into child objects; returns 0 on success or -1 after logging.
	 */
	public int updateBOInternal(CWConnectorBusObj internalBO)
	{
		
		CWConnectorUtil.traceWrite(4, "Entering updateBOInternal");



		CWConnectorBusObj currentBO = null;
		String attrName = null;
		
		if(internalBO == null)
			return -1;
		
		try
		{

			for ( int i = 0 ;  i < internalBO.getAttrCount() ; ++i){
			
				int attributeType = internalBO.getTypeNum(i);
				attrName = internalBO.getAttrName(i);
				if(internalBO.isObjectType(i))
				{
			
						
					if(internalBO.getTypeName(i).equalsIgnoreCase("Connection"))
					{
						continue;
			
					}
					else
					{
						currentBO = null;
						try
						{
							
							// Unlike updateRecordInternal, the child here is always a newly
							// created instance; it is filled recursively and then set on the
							// parent, which replaces any child already there.
							currentBO = CWConnectorUtil.createBusObj(internalBO.getTypeName(i));
							
						}
						
						catch (SpecNameNotFoundException ex)
						{
							CWConnectorUtil.generateAndLogMsg(93054, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, internalBO.getTypeName(i));
							return -1;
						}

							
						if(currentBO != null)
						{
							if(updateBOInternal(currentBO) == -1)
							{
								CWConnectorUtil.generateAndLogMsg(93061, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, currentBO.getName());
								return -1;
							}
							internalBO.setBusObjValue(i, currentBO);				
						}
						
					}
					
				}

				if(!(attrName.equalsIgnoreCase("ObjectEventId")))
				{
			
					String signed = null;
					int    length = 0;
					int decPos = 0;
					String dataLength = null;
					
					// record.getField(attrName) is addressed by attribute name, so it does not
					// rely on the field order set in buildRecordFormatInternal.
					switch(attributeType)
					{


							case 2:

									{
										signed = internalBO.getAppText(i, "Signed", ";");									
										dataLength = internalBO.getAppText(i, "DataLength", ";");
										if(dataLength == null)
										{
											dataLength = AS400Constants.DATALEN_DEFAULT;
										}	
										
										try
										{
											length = new Integer(dataLength).intValue();
										}
										catch (NumberFormatException ex)
										{
											CWConnectorUtil.generateAndLogMsg(93502, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
											return -1;
										}
			
										// The casts mirror the Java types the field descriptions
										// chosen in buildRecordFormatInternal return for the same
										// Signed and DataLength settings; each value is stored as
										// an int.
										if((signed != null) &&(signed.equalsIgnoreCase("true")))
										{
											if (length == 2)
											{
												internalBO.setintValue(i, ((Short)record.getField(attrName)).intValue());
												
											}
											else
											{
												internalBO.setintValue(i, ((Integer)record.getField(attrName)).intValue());
												
											}
	
										}
										else
										{
											if (length == 2)
											{
												internalBO.setintValue(i, ((Integer)record.getField(attrName)).intValue());
												
											}
											else
											{
												internalBO.setintValue(i, ((Long)record.getField(attrName)).intValue());
												
											}
										}		
									}
									break;			
									
							case 3:
							{
								// A 4-byte float field returns Float and an 8-byte one returns
								// Double, matching types 3 and 4 in the format build.
								internalBO.setfloatValue(i, ((Float)record.getField(attrName)).floatValue());								
							}
							break;
							
							case 4:
							{
								internalBO.setdoubleValue(i, ((Double)record.getField(attrName)).doubleValue());							}
							break;						
							
							case 5:
							case 6:
							{
								
								decPos = 0;
								String decPosStr = null;								
								String bcd= null;

							
								decPosStr = 	internalBO.getAppText(i, "DecimalPositions", ";");

								// parsed only to validate the DecimalPositions setting
								if(decPosStr != null)
								{	
									try
									{
										decPos = new Integer(decPosStr).intValue();
									}
									catch (NumberFormatException ex)
									{
										CWConnectorUtil.generateAndLogMsg(93507, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
										return -1;
									}								
								}
								
								bcd = internalBO.getAppText(i, "PackedDec", ";");
								if ((bcd != null) &&(bcd.equalsIgnoreCase("true")))
								{
									// Packed and zoned fields come back as BigDecimal and are
									// stored as its toString, for example 12345.67; text fields
									// are stored as the String the record returns.
									internalBO.setStringValue(i, ((BigDecimal)record.getField(attrName)).toString());
								}
								else
								{
								String zoned= null;
								zoned = internalBO.getAppText(i, "ZonedDec", ";");
								if ((zoned != null) &&(zoned.equalsIgnoreCase("true")))
								{								
									internalBO.setStringValue(i, ((BigDecimal)record.getField(attrName)).toString());
								}
								else
								{
									internalBO.setStringValue(i, (String)record.getField(attrName));								
								}
								}
							
							}
							break;

							default:
							{
								CWConnectorUtil.generateAndLogMsg(93508, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
							}
							break;
				}//end switch	
				}//end if	

			}// end for
				
		}// end try

		

		catch(AttributeNotFoundException ex)
		{
			// Any of these exceptions stops the walk with -1, and values set before it stay in the
			// object.
			CWConnectorUtil.generateAndLogMsg(93509, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			return -1;
		}
		catch(WrongASIFormatException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93511, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		}
		catch(AttributeValueException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93514, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		}
		catch(WrongAttributeException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93514, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		}
		catch(AttributeNullValueException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93514, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		}
		catch (UnsupportedEncodingException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93514, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		}

		CWConnectorUtil.traceWrite(4, "Exiting updateBOInternal");
		// Reaching here means every attribute at this level and below was copied.
		return 0;

	}


	/**
	 * Mirror of updateBOInternal: it reads each mapped attribute of the given object and writes it
	 * into the record by name, recursing into child objects that are already set.
	 */
	public int updateRecordInternal(CWConnectorBusObj internalBO)
	{
		
		CWConnectorUtil.traceWrite(4, "Entering updateRecordInternal");


		String attrName = null;
		
		if(internalBO == null)
			return -1;
		
		try
		{

			for ( int i = 0 ;  i < internalBO.getAttrCount() ; ++i){
			
				int attributeType = internalBO.getTypeNum(i);
				attrName = internalBO.getAttrName(i);

				if(internalBO.isObjectType(i))
				{
			
						
					if(internalBO.getTypeName(i).equalsIgnoreCase("Connection"))
					{
						continue;
			
					}
					else
					{
						// Uses the child value already held by the parent; a null child is
						// skipped, so its fields keep their current record contents.
						CWConnectorBusObj childBO = internalBO.getBusObjValue(i);
						if(childBO != null && updateRecordInternal(childBO) == -1)
							return -1;
					}
					
				}

				if(!(attrName.equalsIgnoreCase("ObjectEventId")))
				{
			
					String signed = null;
					int    length = 0;
					String dataLength = null;
					switch(attributeType)
					{


							case 2:

									{
										signed = internalBO.getAppText(i, "Signed", ";");									
										dataLength = internalBO.getAppText(i, "DataLength", ";");
										if(dataLength == null)
										{
											dataLength = AS400Constants.DATALEN_DEFAULT;
										}	
										
										try
										{
											length = new Integer(dataLength).intValue();
										}
										catch (NumberFormatException ex)
										{
											CWConnectorUtil.generateAndLogMsg(93502, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
											return -1;
										}
			
										if((signed != null) &&(signed.equalsIgnoreCase("true")))
										{
											if (length == 2)
											{
												// Each int is wrapped in the object type its binary
												// field expects: Short for signed 2-byte, Integer
												// for signed 4-byte and unsigned 2-byte, Long for
												// unsigned 4-byte.
												record.setField(attrName, new Short((short)internalBO.getintValue(i)));
											}
											else
											{
												record.setField(attrName, new Integer(internalBO.getintValue(i)));
											}
	
										}
										else
										{
											if (length == 2)
											{
												record.setField(attrName, new Integer(internalBO.getintValue(i)));
											}
											else
											{
												record.setField(attrName, new Long(internalBO.getintValue(i)));
											}
										}		
									}
									break;			
									
							case 3:
							{
								record.setField(attrName, new Float(internalBO.getfloatValue(i)));
								
							}
							break;
							
							case 4:
							{
								record.setField(attrName, new Double(internalBO.getdoubleValue(i)));
							}
							break;
							
							
							case 5:
							case 6:
							{								
								String decPosStr = null;		
								String bcd = null;
								int tmpDecPos = 0;
								
								decPosStr = 	internalBO.getAppText(i, "DecimalPositions", ";");
								if(decPosStr != null)
								{
									try
									{
										// tmpDecPos is used below to cut the value; without the
										// setting it stays 0, so "12.34" is cut to "12." and
										// stored as 12.
										tmpDecPos = new Integer(decPosStr).intValue();
									}
									catch (NumberFormatException ex)
									{
										CWConnectorUtil.generateAndLogMsg(93507, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
										return -1;
									}
								}
								
								
								bcd = internalBO.getAppText(i, "PackedDec", ";");					
								if (bcd != null && bcd.equalsIgnoreCase("true"))
								{
									// Digits past DecimalPositions are dropped, not rounded:
									// "12.349" with 2 becomes "12.34". The trace line is written
									// only when something was actually cut.
									String sTruncatedValue = truncateAfterNDecimalPoint(internalBO.getStringValue(i), tmpDecPos);
									if (!sTruncatedValue.equals(internalBO.getStringValue(i)))
										CWConnectorUtil.traceWrite(5, "Truncated String Value:<" + sTruncatedValue + "> for DecimalPositions=" + tmpDecPos);
									record.setField(attrName, new BigDecimal(sTruncatedValue));
								}
								else
								{
									
									String zoned = null;
									zoned = internalBO.getAppText(i, "ZonedDec", ";");								
									if (zoned != null && zoned.equalsIgnoreCase("true"))
									{
										String sTruncatedValue = truncateAfterNDecimalPoint(internalBO.getStringValue(i), tmpDecPos);
										if (!sTruncatedValue.equals(internalBO.getStringValue(i)))
											CWConnectorUtil.traceWrite(5, "Truncated String Value:<" + sTruncatedValue + "> for DecimalPositions=" + tmpDecPos);									
										record.setField(attrName,new BigDecimal(sTruncatedValue));							 
									}
									else
									{
										// Text fields take the string as it is; the CCSID of the
										// field description handles the byte conversion.
										record.setField(attrName, internalBO.getStringValue(i));								
									}
								}
							}
							break;

							default:
							{
								CWConnectorUtil.generateAndLogMsg(93508, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
							}
							break;
				}//end switch	
					
				}//end if

			}// end for
				
		}// end try

		catch(AttributeNotFoundException ex)
		{
			// Any of these exceptions stops the walk with -1; fields set before it keep their new
			// values in the record.
			CWConnectorUtil.generateAndLogMsg(93509, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			return -1;

		}
		catch(WrongASIFormatException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93511, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		}
		catch(AttributeValueException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93514, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		}
		catch(WrongAttributeException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93514, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		}
		catch(AttributeNullValueException ex)
		{
			CWConnectorUtil.generateAndLogMsg(93514, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		}
		
		
		CWConnectorUtil.traceWrite(4, "Exiting updateRecordInternal");
		return 0;

	}
	
	
	/** 
	 * This method will truncate number to the specified decimal places
	 * 
	 * @return the truncated String.
	 */
	public static String truncateAfterNDecimalPoint(final String number, final int pos)
	{
		// Keeps at most pos digits after the last decimal point, without rounding; with a null
		// number the empty string is returned.
		String nValue = "";
		int nPos = 0;
		String sVal = "";
		String truncatedValue = "";
		String numberfullStr = "";
		
	    if (null != number)
	    {
	    	truncatedValue = number;
	    	nValue = number;
	    	// index of the first digit after the decimal point, 0 if there is none
	    	nPos = nValue.lastIndexOf(".")+1;
	    	// No point gives nPos 0, and the value comes back unchanged, for example "123".
	    	if (nPos > 0)
	    	{
	    		int leftover = nValue.length() - nPos;
	    		// Something is cut only when there are more fractional digits than pos; "1.5" with
	    		// pos 2 stays "1.5" and is not padded.
	    		if (leftover > pos)
	    		{
	    			sVal = nValue.substring(nPos);
	    			numberfullStr = nValue.substring(0 , nPos-1);
	    			String tmp = sVal.substring(0, pos);
	    			// Example: "123.4567" with pos 2 gives nPos 4 and leftover 4, so "123" and
	    			// "45" join into "123.45".
	    			truncatedValue = numberfullStr + "." + tmp;

	    		}
	    	}
	    }
	    return truncatedValue;
	}
	
}// end of class iSeriesMapping
