package com.ibm.adapters.Spirent;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.GregorianCalendar;

/**
 * Adapter table, related to a specific DB table, that helps managing events in the historic event
 * archive ("archive" table).
 */

public class ArchiveTable extends SpirentDBTable {

	private static final String copyright = "(C) Copyright IBM Corporation 2002, 2003.";

	// the names of columns in the DB table
	private String SQL_STATIC_EVENT_ID =        "EVENT_ID";
	private String SQL_STATIC_EVENT_DATA =      "EVENT_DATA";
	private String SQL_STATIC_EVENT_RESULT =    "EVENT_RESULT";
	private String SQL_STATIC_STORED_TIME =     "STORED_TIME";
	private String SQL_STATIC_PROCESSED_TIME =  "PROCESSED_TIME";

	// building blocks of SQL code
	private String SQL_STATIC_INSERT =  "INSERT INTO ";
	private String SQL_STATIC_VALUES1 = "(";
	private String SQL_STATIC_VALUES2 = ", ";
	private String SQL_STATIC_VALUES3 = ") VALUES (?, ?, ?, ?, ?)";

	// the actual SQL statement
	private String SQL_INSERT_EVENT = null;

	// trace & log message 'template' for displaying message error
	private static final String TRACE_NULL_PARAMETER = "Null";

	
	/**
	 * Constructor. Builds the table handler.
	 *@param connectionHolder - the structure with DB parameters (and connection handle)
	 *@param tableName - name of the archive table
	 *@throws UnexpectedNullObjectException
	 */
	public ArchiveTable(DBConnectionHolder connectionHolder, String tableName) throws UnexpectedNullObjectException {
		super(connectionHolder, tableName);

		// build the SQL statement
		StringBuffer sql = new StringBuffer(SQL_STATIC_INSERT);
		// The table name is pasted into the SQL text, not bound as a parameter. The column order
		// set here must match parameter indexes 1 to 5 in setEvent. For table "ARCHIVE" the result
		// is "INSERT INTO ARCHIVE(EVENT_ID, EVENT_DATA, EVENT_RESULT, STORED_TIME, PROCESSED_TIME)
		// VALUES (?, ?, ?, ?, ?)".
		sql.append(tableName);
		sql.append(SQL_STATIC_VALUES1);
		sql.append(SQL_STATIC_EVENT_ID);
		sql.append(SQL_STATIC_VALUES2);
		sql.append(SQL_STATIC_EVENT_DATA);
		sql.append(SQL_STATIC_VALUES2);
		sql.append(SQL_STATIC_EVENT_RESULT);
		sql.append(SQL_STATIC_VALUES2);
		sql.append(SQL_STATIC_STORED_TIME);
		sql.append(SQL_STATIC_VALUES2);
		sql.append(SQL_STATIC_PROCESSED_TIME);
		sql.append(SQL_STATIC_VALUES3);

		SQL_INSERT_EVENT = sql.toString();
	}

	
	/**
	 * Store the event in the DB
	 *@param dbEvent - the event record to be stored (from the event store)
	 *@param result - integer representing the result of the processing this particular event
	 *@throws DBTableAccessException
	 *@throws ConnectionFailedException
	 */
	public void setEvent(DBEventRecord dbEvent, int result)
			throws DBTableAccessException, ConnectionFailedException {
		Log.writeTrace(10022, 4, null);

		// lets play it safe
		String eventID = SpirentDBTable.generateID();
		// These defaults stand in whenever the record or one of its fields is null, so the insert
		// never binds a null ID, data or stored time. Each substitution is logged with its column
		// name and the value used.
		String eventData = "";
		Timestamp storedTime = new Timestamp((new GregorianCalendar()).getTime().getTime());

		// A null record is still archived, with a generated ID, empty data and the current time as
		// stored time.
		if (dbEvent == null) {
			// something's really wrong here
			Log.writeTrace(10090, 5, new String[] {Integer.toString(1), TRACE_NULL_PARAMETER});
			Log.writeLog(8300, 1, new String[] {SQL_STATIC_EVENT_ID, eventID});
			Log.writeLog(8300, 1, new String[] {SQL_STATIC_EVENT_DATA, eventData});
			Log.writeLog(8300, 1, new String[] {SQL_STATIC_STORED_TIME, storedTime.toString()});
		}
		else {
			// parameters of the event passed; decode and verify each individually
			Log.writeTrace(10090, 5, new String[] {Integer.toString(1), dbEvent.toString()});
			if (dbEvent.getKey() != null)
				eventID = dbEvent.getKey();
			else
				Log.writeLog(8300, 1, new String[] {SQL_STATIC_EVENT_ID, eventID});

			if (dbEvent.getData() != null)
				eventData = dbEvent.getData();
			else
				Log.writeLog(8300, 1, new String[] {SQL_STATIC_EVENT_DATA, eventData});

			if (dbEvent.getTime() != null)
				storedTime = dbEvent.getTime();
			else
				Log.writeLog(8300, 1, new String[] {SQL_STATIC_STORED_TIME, storedTime.toString()});
		}
		// internal trace
		Log.writeTrace(10090, 5, new String[] {Integer.toString(2), Integer.toString(result)});


		Connection dbConnection = null;
		PreparedStatement psStmt = null;
		// Fetched outside the try, so a ConnectionFailedException reaches the caller unchanged
		// instead of becoming a DBTableAccessException.
		dbConnection = getConnectionHolder().getConnection();

		try {
			// an identifier is generated here but not used
			SpirentDBTable.generateID();
			// timestamp of the insert
			Timestamp processingTime = new Timestamp((new GregorianCalendar()).getTime().getTime());

			// create and initialize SQL statement
			psStmt = dbConnection.prepareStatement(SQL_INSERT_EVENT);
			psStmt.setString(1, eventID);
			// The length is the character count of the same string the reader wraps, so the
			// declared length and the stream content agree.
			psStmt.setCharacterStream(2, new StringReader(eventData), eventData.length());
			// for normal and error events
			psStmt.setInt(3, result);
			psStmt.setTimestamp(4, storedTime);
			psStmt.setTimestamp(5, processingTime);
			// execute and commit the change
			psStmt.executeUpdate();
			// The holder turns auto-commit off, so without this commit the archived row is not
			// made permanent.
			dbConnection.commit();

			psStmt.close();

			// trace for successfully setting event in archive
			Log.writeLog(9202, 5, new String[] {
						eventID,						// ID of the event in event store
						eventData,						// contents of the event in event store
						Integer.toString(result),// result of the processing
						storedTime.toString(),	// timestamp of previous (store) operation
						processingTime.toString()});	// timestamp of this (insert) operation

		}
		catch (SQLException e) {
			Log.logSQLException(e);
			// The SQL detail goes only to the log. The thrown exception carries just the table
			// name, with no cause attached.
			throw new DBTableAccessException(getTableName());
		}
		finally {
			if (psStmt != null) {
				try {
					psStmt.close();
				}
				catch (SQLException e) {
					Log.logSQLException(e);
				}
			}
		}

		// done
		Log.writeTrace(10023, 4, null);
	}

}
