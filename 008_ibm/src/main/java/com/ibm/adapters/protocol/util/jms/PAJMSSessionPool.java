package com.ibm.adapters.protocol.util.jms;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.NoSuchElementException;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

/**
 * Bounded pool of transacted queue sessions created on demand from one connection. Callers take a
 * session with getSession() and must hand it back with releaseSession().
 */
public class PAJMSSessionPool {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003."; //$NON-NLS-1$

	/**
	 * Wrappers are only removed in close(); a released session stays here to be reused.
	 */
	Vector sessions; // of SessionWrapper objects

	private QueueConnection connection;

	private int maxNumberOfSessions;

	private int allocatedSessions;

	private class SessionWrapper {

		private boolean allocated; // true if the session is allocated to a thread

		private QueueSession session; // the session itself

		public SessionWrapper(QueueSession session, boolean allocated) {
			this.allocated = allocated;
			this.session = session;
		}

		public boolean isAllocated() {
			return allocated;
		}

		public QueueSession getSession() {
			return session;
		}

		public void setAllocated(boolean allocated) {
			this.allocated = allocated;
		}

		public String toString() {
			return "SessionWrapper: [Session: "
					+ PAAgentUtil.objectToString(session) + "Allocated: "
					+ String.valueOf(allocated) + "]";
		}
	}

	/**
	 * Guards sessions, allocatedSessions and the wrappers' allocated flags, and is the monitor
	 * that getSession(), releaseSession() and close() wait on.
	 */
	private Object semaphore = new Object();

	// Constructor
	public PAJMSSessionPool(QueueConnection connection,
			int maxNumberOfSessions) {
		this.sessions = new Vector(maxNumberOfSessions);
		this.connection = connection;
		this.maxNumberOfSessions = maxNumberOfSessions;
		allocatedSessions = 0;
	}

	public void releaseSession(QueueSession session) {
		synchronized (semaphore) {
			SessionWrapper wrapper = findSessionWrapper(session);
			if (wrapper == null) {
				String s = CWConnectorUtil.generateMsg(
						38115,
						4,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil
								.objectToString(session));
				JavaConnectorUtil.logMsg(s);
				// Releasing a session this pool does not hold is logged and then thrown, leaving
				// the allocated count unchanged.
				throw new NoSuchElementException(s);
			}

			CWConnectorUtil.generateAndTraceMsg(
					4,
					38118,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil
							.objectToString(session));
			wrapper.setAllocated(false);
			allocatedSessions--;
            // check if we are shutting down
            if (!PAEngine.getShutdownFlag()) {
				// Every waiter is woken, because close() may be waiting on the same monitor
				// alongside getSession() callers.
				semaphore.notifyAll();
			} 
			else {
				// if we are shutting down and releasing sessions so wake close()
				semaphore.notifyAll();
			}
		}
	}

	public QueueSession getSession() throws JMSException,
			PATerminationException {
		QueueSession newSession = null;
		SessionWrapper wrapper;

		synchronized (semaphore) {
			CWConnectorUtil.generateAndTraceMsg(
					4,
					38116,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

			// The condition is rechecked after each wake because another thread may have taken the
			// slot first. An interrupt is traced and ends the wait with a JMSException. With a maximum of 0 or
			// below, no caller ever gets past this loop.
			while (allocatedSessions >= maxNumberOfSessions) {
				try {
					// wait until one session is available
					CWConnectorUtil.generateAndTraceMsg(
							4,
							38117,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
					semaphore.wait();
					CWConnectorUtil.generateAndTraceMsg(
							4,
							38120,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
				} catch (InterruptedException e) {
					CWConnectorUtil.generateAndTraceMsg(
							3,
							38109,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
							PAAgentUtil.getDetailedInfo(e));
					Thread.currentThread().interrupt();
					throw new JMSException(PAAgentUtil.getDetailedInfo(e));
				}
			}

			// Shutdown is checked only once a slot is free, so a caller still waiting stays
			// blocked until some session is released.
			if (PAEngine.getShutdownFlag()) {
				// we are shutting down
				String s = CWConnectorUtil.generateMsg(
						38121,
						3,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
				JavaConnectorUtil.logMsg(s);
				throw new PATerminationException(s);
			}

			// Find an unallocated session
			wrapper = findSessionWrapper(false);
			if (wrapper != null) {
				// One exists, just flag it
				allocatedSessions++;
				wrapper.setAllocated(true);
			} 
			else {
				// There are no free sessions. Create one.
				newSession = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
				wrapper = new SessionWrapper(newSession, true);
				sessions.add(wrapper);
				allocatedSessions++;
			}
		}

		CWConnectorUtil.generateAndTraceMsg(4,
				38119,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				PAAgentUtil.objectToString(wrapper.getSession()));

		return wrapper.getSession();
	}

	public void close() {
		CWConnectorUtil.generateAndTraceMsg(
				4,
				38111,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
		if (sessions != null) {
			synchronized (semaphore) {
				// Each allocated session is waited for before any is closed. Every release wakes
				// this loop to recheck the entry it is on.
				for (int i = 0; i < sessions.size(); i++) {
					SessionWrapper wrapper = (SessionWrapper) sessions.get(i);
					while (wrapper != null && wrapper.isAllocated()) {
						try {
							// Still allocated: wait for a session release
							// notification
							CWConnectorUtil.generateAndTraceMsg(
									3,
									38122,
									JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
									PAAgentUtil.objectToString(wrapper.getSession()));

							semaphore.wait();
							CWConnectorUtil.generateAndTraceMsg(
									3,
									38123,
									JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
									PAAgentUtil.objectToString(wrapper.getSession()));
						} catch (InterruptedException e) {
							CWConnectorUtil.generateAndTraceMsg(3,
									38109,
									JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
									PAAgentUtil.getDetailedInfo(e));
						}
					}
				}
			}

			// Walking backwards keeps remove(i) from shifting entries not yet visited. A session
			// whose close fails stays in the vector and shows in the final trace.
			for (int i = sessions.size() - 1; i >= 0; i--) {
				SessionWrapper wrapper = (SessionWrapper) sessions.get(i);
				Session session;
				if (wrapper != null && (session = wrapper.getSession()) != null) {
					CWConnectorUtil.generateAndTraceMsg(4,
							38112,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
							PAAgentUtil.objectToString(session));
					try {
						session.close();
						sessions.remove(i);
						CWConnectorUtil.generateAndTraceMsg(
								4,
								38113,
								JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
								PAAgentUtil.objectToString(session));
					} catch (JMSException e) {
						CWConnectorUtil
								.generateAndLogMsg(
										38110,
										4,
										JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
										PAAgentUtil.objectToString(session),
										PAAgentUtil.getDetailedInfo(e));
					}
				}
			}
		}

		CWConnectorUtil.generateAndTraceMsg(4,
				38114,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				PAAgentUtil.arrayToString(sessions.toArray()));
	}

	/**
	 *  Finds the wrapper holding the given session (compared by identity).
	 */
	private SessionWrapper findSessionWrapper(QueueSession session) {
		SessionWrapper wrapper;

		for (int i = 0; sessions != null && i < sessions.size(); i++) {
			if ((wrapper = (SessionWrapper) sessions.get(i)) != null
					&& wrapper.getSession() == session) {
				return wrapper;
			}
		}

		return null;
	}

	private SessionWrapper findSessionWrapper(boolean allocatedFlag) {
		SessionWrapper wrapper;

		for (int i = 0; sessions != null && i < sessions.size(); i++) {
			if ((wrapper = (SessionWrapper) sessions.get(i)) != null
					&& wrapper.isAllocated() == allocatedFlag) {
				return wrapper;
			}
		}

		return null;
	}
}
