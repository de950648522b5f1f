/*
 * Persists incoming event XML in a database event table, queues pending event IDs in memory, hands
 * them out one at a time, and moves finished events into an archive table. setEvent inserts a row
 * with status 0, a timestamp and the XML; fetchEvents adds matching IDs to the events vector;
 * getNextEventID marks the head ID as status 1 and dequeues it; getEventXML reads its XML;
 * archiveEvent sets the final status, copies the row into the archive table and deletes it from
 * the event table. Most methods share the conn field, which checkConnection opens lazily with
 * auto-commit off, so each method ends its own transaction with commit or rollback.
 */
package com.ibm.adapters.NightFire;

import AppSide_Connector.JavaConnectorUtil;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
 *  NightFire Event Store.
 */
public class NightFireEventStore
{
	private static final String copyright =
"(C) Copyright Example Vendor 2002, 2003.";

	// data
	Vector events = new Vector();
	/**
	 * Stays true until the first fetchEvents finishes its status-1 query, so only that first fetch
	 * picks up rows already marked 1 by getNextEventID.
	 */
	boolean initialConnect = true;

	/**
	 * Read once in the constructor; the two table names are concatenated directly into SQL text,
	 * while the other four are used to open connections.
	 */
	private String jdbcDriver;
	private String databaseURL;
	private String dbUser;
	private String dbPassword;
	private String eventTable;
	private String archiveTable;

	/**
	 * Shared connection with auto-commit off; getEventXML opens and closes a separate one of its
	 * own instead.
	 */
	private Connection conn = null;

	/**
	 * Falls back to 1 when PollQuantity is missing or not a valid integer.
	 */
	private int pollQuantity = 1;

	/**
	 * Last value returned by createID, kept so that IDs strictly increase within this instance.
	 */
	private long lastID = 0;


	/**
	 * Constructor.
	 * Database connection information is obtained.
	 */
	public NightFireEventStore()
	{
		// configuration data
		jdbcDriver = JavaConnectorUtil.getConfigProp("JDBCDriver");
		databaseURL = JavaConnectorUtil.getConfigProp("DataBaseURL");
		dbUser = JavaConnectorUtil.getConfigProp("DataBaseUserName");
		dbPassword = JavaConnectorUtil.getConfigProp("DataBasePassword");
		eventTable = JavaConnectorUtil.getConfigProp("EventStoreTable");
		archiveTable = JavaConnectorUtil.getConfigProp("ArchiveTable");

		try {
			pollQuantity = Integer.parseInt(
				JavaConnectorUtil.getConfigProp("PollQuantity"));
		}
		catch (Exception e) {
			// Integer.parseInt throws NumberFormatException for both null and non-numeric text, so
			// either case lands here.
			pollQuantity = 1;
		}
	}

	/**
	 * Fetches event information to the local memory.
	 */
	public synchronized void fetchEvents()
	{
		NFUtil.trace(4, 40000, "fetchEvents()");

		Statement stmt = null;
		ResultSet rs = null;
		String sql = null;
		String event_id = null;

		// check DB connection
		try {
			// Without a connection the queue is left unchanged and the call returns quietly after
			// logging.
			checkConnection();
		}
		catch (Exception e) {
			NFUtil.log(33110, 6);
			return;
		}

		// create a Statement class to execute the SQL statement
		try {
			stmt = conn.createStatement();
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33030, 6, e.getSQLState(), String.valueOf(e.getErrorCode()), e.getMessage());
			return;
		}

		// get events
		try {
			if (initialConnect) {
				// initial connect
				sql = "SELECT event_id " +
					"FROM " + eventTable + " " +
					"WHERE event_status = " + 1 + " " +
					"ORDER BY event_time";
				rs = stmt.executeQuery(sql);
				// On the first call, events left at status 1 are queued ahead of the status-0 rows
				// gathered below.
				while (rs.next()) {
					events.add(rs.getString("event_id"));
				}

				// Cleared only when the query loop completes; an SQLException skips this line, so
				// the next call repeats the status-1 query.
				initialConnect = false;
			}

			sql = "SELECT event_id " +
				"FROM " + eventTable + " " +
				"WHERE event_status = " + 0 + " " +
				"ORDER BY event_time";
			// New events are queued in event_time order.
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				event_id = rs.getString("event_id");

				// be sure the event_id is not saved yet.
				boolean found = false;
				// Already-queued IDs keep status 0 until getNextEventID marks them, so every fetch
				// returns them again; e.g. queue [A] and rows A, B at status 0 adds only B.
				for (int i = 0; i < events.size(); ++i) {
					String id = (String)events.get(i);
					if (event_id.equals(id)) {
						found = true;
						break;
					}
				}
				if (found) {
					continue;
				}

				events.add(event_id);
			}
			rs.close();
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33040, 6, sql, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			// IDs collected before the failure stay in the queue.
			rollback();
		}

		// close
		try {
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			NFUtil.log(33090, 6, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			return;
		}

		NFUtil.trace(4, 40010, "fetchEvents()");
	}

	/**
	 * Archives an event.
	 * @param event_id Event ID.
	 * @param responseXML Response XML.
	 * @param eventStatus Event Status.
	 * @return 0:success, otherwise:failure
	 */
	public int archiveEvent(String event_id, String responseXML, int eventStatus)
	{
		Statement stmt = null;
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pstmt = null;
		Timestamp event_timestamp = null;
		// Used when no event row matches; the select below overwrites it otherwise.
		int event_priority = 1;

		NFUtil.trace(4, 40000, "archiveEvent()");

		// check DB connection
		try {
			checkConnection();
		}
		catch (Exception e) {
			NFUtil.log(33110, 6);
			return -1;
		}

		// create a Statement class to execute the SQL statement
		try {
			stmt = conn.createStatement();
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33030, 6, e.getSQLState(), String.valueOf(e.getErrorCode()), e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			return -1;
		}

		// update event_status
		try {
			sql = "UPDATE " + eventTable + " " +
				"SET event_status = " + eventStatus + " " +
				"WHERE event_id = ?";
			// Sets the final status in the event table; this change is committed on its own before
			// any archiving starts.
			executeUpdateForEvent(sql, event_id);
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33040, 6, sql, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			close(stmt);
			return -1;
		}

		// close
		try {
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			rollback();
			NFUtil.log(33090, 6, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			return -1;
		}

		// commit changes
		try {
			// After this commit, a later failure rolls back only the archive steps, leaving the
			// event row in place with its new status.
			conn.commit();
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33050, 6, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			return -1;
		}

		// archive data
		try {
			// get event_time
			stmt = conn.createStatement();
			sql = "SELECT event_time,event_priority " +
				"FROM " + eventTable + " " +
				"WHERE event_id = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, event_id);
			rs = pstmt.executeQuery();
			// If no row matches, event_timestamp stays null and event_priority stays 1; with
			// several rows the last one wins.
			while (rs.next()) {
				event_timestamp = rs.getTimestamp("event_time");
				event_priority = rs.getInt("event_priority");
			}
			pstmt.close();

			// create data in archiveTable
			sql = "INSERT INTO " + archiveTable + " (event_id) " +
				"VALUES (?)";
			// The archive row starts with only event_id; status and priority are filled in by the
			// separate updates that follow.
			executeUpdateForEvent(sql, event_id);

			// update event_status
			sql = "UPDATE " + archiveTable + " " +
				"SET event_status = " + eventStatus + " " +
				"WHERE event_id = ?";
			executeUpdateForEvent(sql, event_id);

			// update event_priority
			sql = "UPDATE " + archiveTable + " " +
				"SET event_priority = " + event_priority + " " +
				"WHERE event_id = ?";
			executeUpdateForEvent(sql, event_id);

			// delete data in eventTable
			sql = "DELETE FROM " + eventTable + " " +
				"WHERE event_id = ?";
			// The delete runs in the same transaction as the archive insert, so both take effect
			// together at the final commit or are undone together by rollback.
			executeUpdateForEvent(sql, event_id);
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33040, 6, sql, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			close(pstmt);
			close(stmt);
			return -1;
		}

		// close
		try {
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			NFUtil.log(33090, 6, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			return -1;
		}

		// update event_processed
		try {
			sql = "UPDATE " + archiveTable + " SET event_processed = ? WHERE event_id = ?";
			pstmt = conn.prepareStatement(sql);
			// event_processed records when archiving happened, while event_time below keeps the
			// time the event was stored.
			pstmt.setTimestamp(1, new Timestamp((new Date()).getTime()));
			pstmt.setString(2, event_id);
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
			NFUtil.log(33060, 6, sql, responseXML, event_id);
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			return -1;
		}

		// update event_time (keeping the original value)
		try {
			sql = "UPDATE " + archiveTable + " SET event_time = ? WHERE event_id = ?";
			pstmt = conn.prepareStatement(sql);
			// Copies the original event time read earlier; it is null if the event row was not
			// found.
			pstmt.setTimestamp(1, event_timestamp);
			pstmt.setString(2, event_id);
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
			NFUtil.log(33060, 6, sql, responseXML, event_id);
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			return -1;
		}

		// set event_xml if responseXML is not null
		if (responseXML != null) {
			try {
				sql = "UPDATE " + archiveTable + " SET event_xml = ? WHERE event_id = ?";
				pstmt = conn.prepareStatement(sql);
				// The length argument counts characters of the response XML, matching the
				// StringReader it accompanies.
				pstmt.setCharacterStream(1, new StringReader(responseXML), responseXML.length());
				pstmt.setString(2, event_id);
				pstmt.executeUpdate();
				pstmt.close();
			}
			catch (SQLException e) {
				e.printStackTrace();
				NFUtil.log(33060, 6, sql, responseXML, event_id);
				NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
				rollback();
				return -1;
			}
		}

		// commit changes
		try {
			// Commits the archive insert, its updates and the delete from the event table as one
			// unit.
			conn.commit();
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33050, 6, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			return -1;
		}

		NFUtil.trace(4, 40010, "archiveEvent()");
		// 0 is returned only when both commits succeed; every failure path returns -1.
		return 0;
	}

	/**
	 * Gets the next event ID.
	 * @return The next event ID.
	 */
	public synchronized String getNextEventID()
	{
		String event_id = null;
		Statement stmt = null;
		String sql = null;

		NFUtil.trace(4, 40000, "getNextEventID()");

		// An empty queue returns null without touching the database; callers must run fetchEvents
		// to refill it.
		if (events.size() == 0) {
			NFUtil.trace(4, 33210);
			return null;
		}

		// get the first event.
		event_id = (String)events.get(0);
		// The head of the queue is only peeked here; it is removed after the status change
		// commits.
		NFUtil.trace(4, 33220, event_id);


		// check DB connection
		try {
			checkConnection();
		}
		catch (Exception e) {
			NFUtil.log(33110, 6);
			return null;
		}

		// create a Statement class to execute the SQL statement
		try {
			stmt = conn.createStatement();
			sql = "UPDATE " + eventTable + " " +
				"SET event_status = " + 1 + " " +
				"WHERE event_id = ?";
			// Status 1 keeps the status-0 query in fetchEvents from returning this ID again.
			executeUpdateForEvent(sql, event_id);
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33040, 6, sql, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			close(stmt);
			return null;
		}

		// close
		try {
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			rollback();
			NFUtil.log(33090, 6, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			return null;
		}

		// commit changes
		try {
			conn.commit();
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33050, 6, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			return null;
		}

		// Removed only after a successful commit, so on any failure the same ID stays at the head
		// and the next call retries it.
		events.remove(0);
		NFUtil.trace(4, 33170, event_id);

		return event_id;
	}

	/**
	 * Gets event_xml for the specified event_id.
	 * @param event_id Event ID.
	 * @return event_xml data.
	 */
	public String getEventXML(String event_id)
	{
		String columnName = "event_xml";

		// This local connection hides the field, so the read neither uses nor disturbs the shared
		// transaction state.
		Connection conn = null;
		try {
			// make a connection to the database
			Class.forName(jdbcDriver);
			conn = DriverManager.getConnection(
				databaseURL, dbUser, dbPassword
			);

			// query
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT ");
			sb.append(columnName);
			sb.append(" FROM ");
			sb.append(eventTable);
			sb.append(" WHERE event_id = ?");
			PreparedStatement stmt = conn.prepareStatement(sb.toString());
			stmt.setString(1, event_id);
			ResultSet rs = stmt.executeQuery();

			// fetch event_xml (line breaks are dropped)
			String event_xml = null;
			// Line breaks are lost when the lines are joined: stored "<a>\n<b/>" comes back as
			// "<a><b/>". With no matching row the result stays null.
			while (rs.next()) {
				sb = new StringBuffer();
				LineNumberReader lnr = new LineNumberReader(
					rs.getCharacterStream(columnName)
				);
				String buf = null;
				while ((buf = lnr.readLine()) != null) {
					sb.append(buf);
				}
				event_xml = sb.toString();
			}

			// close
			stmt.close();
			conn.close();

			// return the query result
			return event_xml;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			NFUtil.log(33000, 6, jdbcDriver, e.getMessage());
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33100, 6, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			// Only the private connection is closed here; the shared conn is not involved.
			close(conn);
		} catch (IOException e) {
			e.printStackTrace();
			NFUtil.log(33100, 6, e.getMessage());
			close(conn);
		}

		// Reached after a missing driver, a database error or a read error; callers cannot tell
		// these apart from a missing event.
		return null;
	}

	/**
	 * Sets the event XML to the event store.
	 * @param xml Event XML.
	 */
	public void setEvent(String xml)
	{
		Statement stmt = null;
		String sql = null;

		NFUtil.trace(4, 40000, "setEvent()");

		// check DB connection
		try {
			checkConnection();
		}
		catch (Exception e) {
			NFUtil.log(33110, 6);
			return;
		}

		// create a Statement class to execute the SQL statement
		try {
			stmt = conn.createStatement();
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33030, 6, e.getSQLState(), String.valueOf(e.getErrorCode()), e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			return;
		}

		// create event and set the initial data
		String event_id = createID();
		try {
			// insert the event_id.
			sql = "INSERT INTO " + eventTable + "(event_id) " +
				"VALUES (?)";
			// Inserts the bare ID, then sets status 0 so fetchEvents queues it, and priority 1.
			executeUpdateForEvent(sql, event_id);

			// update event_status
			sql = "UPDATE " + eventTable + " " +
				"SET event_status = " + 0 + " " +
				"WHERE event_id = ?";
			executeUpdateForEvent(sql, event_id);

			// update event_priority
			sql = "UPDATE " + eventTable + " " +
				"SET event_priority = 1 " +
				"WHERE event_id = ?";
			executeUpdateForEvent(sql, event_id);
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33040, 6, sql, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			close(stmt);
			return;
		}

		// close
		try {
			// Closes the plain statement created above; the later steps prepare their own
			// statements on conn.
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			rollback();
			NFUtil.log(33090, 6, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			return;
		}

		// update event_time
		try {
			sql = "UPDATE " + eventTable + " SET event_time = ? WHERE event_id = ?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			// Stores the current time; fetchEvents orders the queue by this column.
			pstmt.setTimestamp(1, new Timestamp((new Date()).getTime()));
			pstmt.setString(2, event_id);
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
			NFUtil.log(33060, 6, sql, xml, event_id);
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			return;
		}

		// set event_xml
		try {
			sql = "UPDATE " + eventTable + " SET event_xml = ? WHERE event_id = ?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			// The character count of xml is passed as the stream length.
			pstmt.setCharacterStream(1, new StringReader(xml), xml.length());
			pstmt.setString(2, event_id);
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
			NFUtil.log(33060, 6, sql, xml, event_id);
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
			return;
		}

		// commit changes
		try {
			// A single commit covers the insert, status, priority, time and XML, so any earlier
			// failure rolls back the whole new event.
			conn.commit();
		} catch(SQLException e) {
			e.printStackTrace();
			NFUtil.log(33050, 6, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
			rollback();
		}

		NFUtil.trace(4, 40010, "setEvent()");
	}

	// private
	/**
	 * Private method to check DB connection information
	 */
	private synchronized void checkConnection() throws Exception
	{
		// A new connection is made only when none exists or the current one is closed; an open
		// connection is reused.
		if (conn == null || conn.isClosed()) {
			// make a connection to the database
			try {
				Class.forName(jdbcDriver);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				NFUtil.log(33000, 6, jdbcDriver, e.getMessage());
				throw e;
			}

			try {
				conn = DriverManager.getConnection(
					databaseURL, dbUser, dbPassword
				);
			} catch (SQLException e) {
				e.printStackTrace();
				// The password argument is logged as a fixed mask rather than the configured
				// value.
				NFUtil.log(33010, 6, databaseURL, dbUser, "********", e.getMessage());
				NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
				throw e;
			}

			// turn off for transaction control
			try {
				// Auto-commit is off so that the explicit commit and rollback calls in the public
				// methods define each transaction.
				conn.setAutoCommit(false);
			} catch (SQLException e) {
				e.printStackTrace();
				NFUtil.log(33020, 6, databaseURL, dbUser, "********", e.getMessage());
				NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
				throw e;
			}

			NFUtil.trace(4, 40010, "checkConnection()");
		}
	}

	/**
	 * Executes an update statement whose only parameter is the event ID.
	 */
	private int executeUpdateForEvent(String sql, String event_id) throws SQLException
	{
		// Preparation failures propagate directly; once prepared, the statement is closed in
		// finally even if the update throws, and the caller handles rollback.
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setString(1, event_id);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Rollback the current transaction.
	 */
	private void rollback()
	{
		try {
			// Undoes all uncommitted work on the shared connection; a failure is only logged, so
			// callers proceed to their own return.
			conn.rollback();
		} catch (SQLException e) {
			e.printStackTrace();
			NFUtil.log(33070, 6, e.getMessage());
			NFUtil.log(33080, 2, String.valueOf(e.getErrorCode()), e.getSQLState());
		}
	}

	/**
	 * Private method to create ID
	 */
	private synchronized String createID()
	{
		// IDs are millisecond times bumped to stay unique: two calls in the same millisecond 1000
		// yield "1000" then "1001", and a clock moving backwards still yields lastID + 1.
		long id = (new Date()).getTime();
		if (id <= lastID) {
			id = lastID + 1;
		}
		lastID = id;
		return (String.valueOf(id));
	}

	/**
	 * Closes a statement or a private connection, logging any failure.
	 */
	private void close(AutoCloseable c)
	{
		// Null is ignored so error paths can pass a statement that was never created.
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
