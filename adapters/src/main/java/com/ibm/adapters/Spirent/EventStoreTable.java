package com.ibm.adapters.Spirent;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Adapter table, related to a specific DB table, that helps managing events in the event store.
 */

public class EventStoreTable extends SpirentDBTable {

	private static final String copyright = "(C) Copyright IBM Corporation 2002, 2003.";

	// the names of columns in the DB table
	private String SQL_STATIC_EVENT_ID =        "EVENT_ID";
	private String SQL_STATIC_EVENT_DATA =      "EVENT_DATA";
	private String SQL_STATIC_STORED_TIME =     "STORED_TIME";

	// building blocks of SQL code
	private String SQL_STATIC_SELECT_ALL =  "SELECT * FROM ";
	private String SQL_STATIC_ORDER_BY =    " ORDER BY ";
	private String SQL_STATIC_INSERT =      "INSERT INTO ";
	private String SQL_STATIC_VALUES1 =     "(";
	private String SQL_STATIC_VALUES2 =     ", ";
	private String SQL_STATIC_VALUES3 =     ") VALUES (?, ?, ?)";
	private String SQL_STATIC_DELETE =    "DELETE FROM ";
	private String SQL_STATIC_WHERE_BEGIN =  " WHERE ";
	private String SQL_STATIC_WHERE_OR =    " = ? OR ";
	private String SQL_STATIC_WHERE_END =   " = ?";

	// the actual SQL statements
	private String SQL_SEARCH_ALL_EVENTS = null;
	private String SQL_INSERT_EVENT = null;
	private String SQL_DELETE_EVENTS = null;

	// trace & log message 'template' for displaying message error
	private static final String TRACE_NULL_PARAMETER = "Null";


	/**
	 * Constructor. Builds the table's SQL code, but does not do much more.
	 *@param connectionHolder - the structure with DB parameters (and connection handle)
	 *@param tableName - the name of the event store table
	 *@throws UnexpectedNullObjectException
	 */
	public EventStoreTable(DBConnectionHolder connectionHolder, String tableName) throws UnexpectedNullObjectException {
		super(connectionHolder, tableName);

		// build the SQL statement that will find all the events in the DB
		StringBuffer sql = new StringBuffer(SQL_STATIC_SELECT_ALL);
		// The whole table is selected, ordered by EVENT_ID, so events come back in ID sort order.
		// Table "EVENTS" gives "SELECT * FROM EVENTS ORDER BY EVENT_ID".
		sql.append(tableName);
		sql.append(SQL_STATIC_ORDER_BY);
		sql.append(SQL_STATIC_EVENT_ID);

		SQL_SEARCH_ALL_EVENTS = sql.toString();

		// build the SQL statement
		sql = new StringBuffer(SQL_STATIC_INSERT);
		sql.append(tableName);
		sql.append(SQL_STATIC_VALUES1);
		sql.append(SQL_STATIC_EVENT_ID);
		sql.append(SQL_STATIC_VALUES2);
		sql.append(SQL_STATIC_EVENT_DATA);
		sql.append(SQL_STATIC_VALUES2);
		sql.append(SQL_STATIC_STORED_TIME);
		sql.append(SQL_STATIC_VALUES3);

		// The column order set here must match parameter indexes 1 to 3 in setEvent.
		SQL_INSERT_EVENT = sql.toString();
	}


	/**
	 * Get events from the event store.
	 *@param maxEvents - the maximum number of events to be retrieved
	 *@return the "list" of matched events
	 *@throws DBTableAccessException
	 *@throws ConnectionFailedException
	 */
	public Enumeration retrieveEvents(int maxEvents) throws DBTableAccessException, ConnectionFailedException {
		Log.writeTrace(10016, 4, null);
		Log.writeTrace(10090, 5, new String[] {Integer.toString(1), Integer.toString(maxEvents)});

		// this vector may be as large as the discovered set of events
		Vector eventVector = new Vector();

		// connect to the DB
		Connection dbConnection = null;
		// Fetched outside the try, so a connection failure reaches the caller unchanged.
		dbConnection = getConnectionHolder().getConnection();

		// query the DB and get the events
		Statement statement = null;
		try {
			// execute the "search" statement
			statement = dbConnection.createStatement();
			ResultSet rs = statement.executeQuery(SQL_SEARCH_ALL_EVENTS);

			// get the *at most* maxEvents events in the set returned from the DB
			int i = 0;
			// The limit is tested before next(), so no row is consumed beyond maxEvents. When
			// maxEvents is 0 or negative, an empty enumeration is returned without reading any
			// row.
			while ((i < maxEvents) && rs.next()) {
				// first the values for event ID
				String eventID = rs.getString(SQL_STATIC_EVENT_ID);
				// followed by the event data
				String eventData = rs.getString(SQL_STATIC_EVENT_DATA);
				// and last the event timestamp
				Timestamp storedTime = rs.getTimestamp(SQL_STATIC_STORED_TIME);

				// build the event instance and keep it
				eventVector.add(new DBEventRecord(eventID, eventData, storedTime));
				i++;
			}
		}
		catch (SQLException e) {
			Log.logSQLException(e);
			throw new DBTableAccessException(getTableName());
		}
		catch (UnexpectedNullObjectException e) {
			// There is nothing to log here, since the failure is a null column value rather than
			// an SQL error.
			throw new DBTableAccessException(getTableName());
		}
		finally {
			if (statement != null) {
				try { statement.close(); } catch (SQLException e) { Log.logSQLException(e); }
			}
		}

		Log.writeTrace(10017, 4, null);
		// trace all retrieved events
		for (int i = 0; i < eventVector.size(); i++)
			Log.writeTrace(10091, 5, new String[] {eventVector.get(i).toString()});

		// return the event records found in the event store table
		return eventVector.elements();
	}


	/**
	 * Store the event in the DB
	 *@param eventData - the contents of the event
	 *@throws DBTableAccessException
	 *@throws ConnectionFailedException
	 */
	public void setEvent(String eventData) throws DBTableAccessException, ConnectionFailedException {
		Log.writeTrace(10018, 4, null);

		// A null event is still stored, as empty data, so reading it back later does not fail on
		// the record's null check.
		if (eventData == null) {
			// something's really wrong here, but the event must be stored
			// just because it happened; to avoid later crashes, let's make the content non-null
			Log.writeLog(8300, 1, null);
			Log.writeTrace(10090, 5, new String[] {Integer.toString(1), TRACE_NULL_PARAMETER});
			eventData = "";
		}
		else
			// single event passed
			Log.writeTrace(10090, 5, new String[] {Integer.toString(1), eventData});


		Connection dbConnection = null;
		dbConnection = getConnectionHolder().getConnection();

		PreparedStatement psStmt = null;
		try {
			// the unique DB identifier for the event in event store
			String eventID = SpirentDBTable.generateID();
			// timestamp of when the event is stored
			Timestamp storedTime = new Timestamp((new GregorianCalendar()).getTime().getTime());

			// create and initialize SQL statement
			psStmt = dbConnection.prepareStatement(SQL_INSERT_EVENT);
			psStmt.setString(1, eventID);
			psStmt.setCharacterStream(2, new StringReader(eventData), eventData.length());
			psStmt.setTimestamp(3, storedTime);
			// execute and commit the change
			psStmt.executeUpdate();
			// Auto-commit is off on the holder's connection, so this commit is what makes the new
			// row permanent.
			dbConnection.commit();

			// trace for successfully storing an event
			Log.writeLog(9201, 5, new String[] {
						eventID,						// ID of the entry in event store
						eventData,					// contents of the entry in event store
						storedTime.toString()});	// timestamp of this operation
		}
		catch (SQLException e) {
			Log.logSQLException(e);
			try { dbConnection.rollback(); } catch (SQLException re) { Log.logSQLException(re); }
			throw new DBTableAccessException(getTableName());
		}
		finally {
			if (psStmt != null) {
				try { psStmt.close(); } catch (SQLException e) { Log.logSQLException(e); }
			}
		}

		// done
		Log.writeTrace(10019, 4, null);
	}


	/**
	 * Remove the events from the DB
	 *@param events - enumeration of the event records that should be removed
	 *@throws DBTableAccessException
	 *@throws ConnectionFailedException
	 */
	public void deleteEvents(Enumeration events) throws DBTableAccessException, ConnectionFailedException {
		Log.writeTrace(10020, 4, null);

		// A null enumeration does nothing beyond the entry and exit traces.
		if (events != null) {

			// this vector may be as large as the discovered set of eventIDs
			Vector eventVector = new Vector();

			// the log/trace formatting parameter list (for the delete parameters)
			String[] logformatting = new String[1];

			DBEventRecord eventRecord = null;

			int i = 0;
			// Every element must be a DBEventRecord, or the cast throws ClassCastException before
			// any SQL runs.
			while (events.hasMoreElements()) {
				// first, get the event
				eventRecord = (DBEventRecord)events.nextElement();
				// hmm; would be nice to get these logs ordered at the end, for easier reading
				logformatting[0] = eventRecord.toString();
				// some tracing...
				Log.writeTrace(10090, 5, logformatting);
				// ...and keep the ID for later removal
				eventVector.add(eventRecord.getKey());
				i++;
			}

			// before getting started...
			if (eventVector.size() > 0) {
				StringBuffer sql = new StringBuffer(SQL_STATIC_DELETE);
				sql.append(getTableName());
				sql.append(SQL_STATIC_WHERE_BEGIN);
				// Each record gets one placeholder. N IDs produce N-1 "EVENT_ID = ? OR " parts
				// plus a final "EVENT_ID = ?". For 3 IDs the result is "DELETE FROM T WHERE
				// EVENT_ID = ? OR EVENT_ID = ? OR EVENT_ID = ?".
				for (i = 1; i < eventVector.size(); i++) {
					sql.append(SQL_STATIC_EVENT_ID);
					sql.append(SQL_STATIC_WHERE_OR);
				}
				sql.append(SQL_STATIC_EVENT_ID);
				sql.append(SQL_STATIC_WHERE_END);

				// The statement is rebuilt on every call because its placeholder count depends on
				// how many records were passed.
				SQL_DELETE_EVENTS = sql.toString();
				// connect to the DB ...
				Connection dbConnection = null;
				dbConnection = getConnectionHolder().getConnection();
				PreparedStatement psStmt = null;
				try {
					// create and initialize SQL statement

					psStmt = dbConnection.prepareStatement(SQL_DELETE_EVENTS);
					// JDBC parameter indexes start at 1, hence i + 1. Binding follows the
					// enumeration order, and a duplicate ID simply matches the same row twice.
					for (i = 0; i < eventVector.size(); i++)
						psStmt.setString(i + 1, (String)eventVector.get(i));
					// execute and commit the modification
					psStmt.executeUpdate();
					// This commit makes the deletions permanent, since auto-commit is off.
					dbConnection.commit();
				}
				catch (SQLException e) {
					Log.logSQLException(e);
					try { dbConnection.rollback(); } catch (SQLException re) { Log.logSQLException(re); }
					throw new DBTableAccessException(getTableName());
				}
				finally {
					if (psStmt != null) {
						try { psStmt.close(); } catch (SQLException e) { Log.logSQLException(e); }
					}
				}
			}
		}
		// done
		Log.writeTrace(10021, 4, null);
	}


}
