package com.ibm.adapters.protocol.util.jms;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;

/**
* Class that manages JMS QueueSessions for the other JMS
* adapter instances. When a JMS component requires a QueueSession,
* it requests and gets one from the pool. When the
* component is done with the QueueSession, it releases
* it back to the pool.
*
*/
public  class PAJMSSessionPool {
  
   public static final String COPYRIGHT =  "(C) Copyright IBM Corporation 2003.";
  
   /**
    * Holds SessionWrapper entries, created lazily. A new one is added only when none is free and
    * the limit allows, so the size never exceeds maxNumberOfSessions. allocatedSessions counts the
    * entries marked allocated.
    */
   Vector   		sessions = null;
   private QueueConnection connection = null;
   private int maxNumberOfSessions = 1;
   private int allocatedSessions = 0;
   /** A "private" class that wraps a QueueSession and 
    * indicates whether it is allocated.
    */
   private class SessionWrapper {
      private boolean allocated = false;
      private QueueSession session = null;
      public SessionWrapper( QueueSession session, boolean isAllocated ) {
         this.allocated = isAllocated;
         this.session = session;
      }
      public boolean isAllocated () { return allocated;}
      public QueueSession getSession() { return session;}
      public void setAllocated( boolean isAllocated ) { this.allocated = isAllocated;}
      public String toString() {
         StringBuffer stringBuffer = new StringBuffer( "SessionWrapper: [Session: " );
         stringBuffer.append( PAAgentUtil.objectToString( session ));
         stringBuffer.append( "Allocated: " );
         stringBuffer.append( String.valueOf( allocated ));
         stringBuffer.append( "]" );
         return stringBuffer.toString();
      }
   }
   /**
    * Lock guarding the pool. Callers waiting for a session, and close()
    * waiting for allocated sessions, wait on it; releasing a session
    * notifies all waiters.
    */
   private Object semaphore = new Object();
   
   
  /**
    * Constructor for PAJMSSessionPool
    * @param connection The QueueConnection used to create sessions
    * @param numberOfSessions The maximum number of sessions allocated at once
    */
   public PAJMSSessionPool( QueueConnection connection, int numberOfSessions ) {
     // This sets the initial capacity only. numberOfSessions must be at least 1, because
     // getSession waits while allocatedSessions is greater than or equal to it.
     sessions = new Vector( numberOfSessions );
     this.connection = connection;
     this.maxNumberOfSessions = numberOfSessions;
     allocatedSessions = 0;
   }


   /**
    * Returns a session to this pool.
    * @param session The QueueSession that is returned to this pool.
    */
   public void releaseSession(QueueSession session) {
      
      //Synchronize on the semaphore before updating the allocatedSession count.
      synchronized( semaphore ) {
         
          SessionWrapper sessionWrapper = findSessionWrapper( session );
		  // The lookup compares sessions by identity. A session that is not in the pool, including
		  // one already removed by close(), is logged and rejected, and the count is left
		  // unchanged.
		  if( sessionWrapper == null ) { // should never happen!!!		  
			  String msgToLog = CWConnectorUtil.generateMsg( 38115, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,PAAgentUtil.objectToString( session ));
			  CWConnectorUtil.logMsg(msgToLog);
			  throw new java.util.NoSuchElementException( msgToLog );
          }
          
	      CWConnectorUtil.generateAndTraceMsg( 4, 38118, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString( session ));

          sessionWrapper.setAllocated(false);
          
          // decrement allocatedSession count
          allocatedSessions--;
          // All waiters are woken, because close() may be waiting alongside getSession callers.
          // During shutdown all waiters are woken so each can see the flag and throw PATerminationException.
          if ( ! com.ibm.adapters.protocol.PAEngine.getShutdownFlag() ) {
              semaphore.notifyAll();
          }
          else {
              semaphore.notifyAll();
          }
       }											
   }

   /** Allocates a session from the pool, waiting while the session limit is reached. */
   public QueueSession getSession()  throws JMSException , PATerminationException {
	  SessionWrapper allocSessionWrapper = null;
	  
	  synchronized( semaphore ) {
	     
	     CWConnectorUtil.generateAndTraceMsg( 4, 38116, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
	  
	     // check if the session limit has been exhausted.
	     while ( allocatedSessions >= maxNumberOfSessions ) {
	        try {
                CWConnectorUtil.generateAndTraceMsg( 4, 38117, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                semaphore.wait();
                CWConnectorUtil.generateAndTraceMsg( 4, 38120, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            }catch(InterruptedException e) {                   
              CWConnectorUtil.generateAndTraceMsg( 3, 38109, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(e));              	
              Thread.currentThread().interrupt();
              throw new JMSException( PAAgentUtil.getDetailedInfo(e) );
            }   
	     }
	  
	     //At this stage, the Agent might have been shut down.Check for it.
	     if ( com.ibm.adapters.protocol.PAEngine.getShutdownFlag() ) {
	 	    String msgToLog = CWConnectorUtil.generateMsg( 38121, 3, CWConnectorUtil.CONNECTOR_MESSAGE_FILE );
		    CWConnectorUtil.logMsg(msgToLog);
            throw new PATerminationException(msgToLog);
         }
	     
	     // check if a session is available.
	     allocSessionWrapper = findSessionWrapper( false );
         // if a session is available, return it
         if ( allocSessionWrapper != null ) {
            // 	increment allocatedSession count
            allocatedSessions++;
            allocSessionWrapper.setAllocated( true );
         }
         else {
             // else create a new session and store it.
	         QueueSession session = connection.createQueueSession( true, QueueSession.AUTO_ACKNOWLEDGE );
			             
	         allocSessionWrapper = new SessionWrapper( session, true );
	         sessions.add( allocSessionWrapper );
	         // 	increment allocatedSession count
	         allocatedSessions++;
         }
    }			
    // The trace runs outside the lock so it does not hold other callers.
    CWConnectorUtil.generateAndTraceMsg( 4, 38119, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString( allocSessionWrapper.getSession() ));
    return allocSessionWrapper.getSession();
  }

   /**
    * Closes and frees all of the QueueSessions in the pool.
    */
   
   public void close() {
      // Waits until every allocated session is released, then closes the sessions and removes them
      // from the pool.
      CWConnectorUtil.generateAndTraceMsg( 4, 38111, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      if (sessions != null) {
          // quiesce the session pool
          SessionWrapper sessionWrapper = null;
          
          synchronized( semaphore ) {
              // Each allocated entry is waited on in turn. Every release wakes this loop to
              // recheck the entry it is on.
              for ( int i=0; i<sessions.size(); i++ ) {
                  sessionWrapper = (SessionWrapper ) sessions.get( i );
                  while ( sessionWrapper != null && sessionWrapper.isAllocated() )
                      // assuming a response will come. so wait
                      try {
                          CWConnectorUtil.generateAndTraceMsg(3,  38122, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(sessionWrapper.getSession()));
                          semaphore.wait();
                          CWConnectorUtil.generateAndTraceMsg( 3, 38123, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(sessionWrapper.getSession()));
                      } catch( InterruptedException e ) {
                          CWConnectorUtil.generateAndTraceMsg( 3, 38109, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(e));              	
                       }
              }
          }
          
          // The loop walks backward so remove(i) does not shift entries not yet visited. A session
          // whose close throws stays in the vector, and the final trace lists it.
          for ( int i=sessions.size() - 1; i>=0; i-- ) {
              sessionWrapper = (SessionWrapper) sessions.get( i );
              if ( sessionWrapper != null ) {
                  QueueSession session = sessionWrapper.getSession();
                  if ( session != null ) {
                      CWConnectorUtil.generateAndTraceMsg( 4, 38112, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(session));
                      try {
                          session.close();
                          // remove from sessions                  
                          sessions.remove( i );
                          CWConnectorUtil.generateAndTraceMsg( 4, 38113, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(session));
                      } catch ( JMSException e ) {
                          CWConnectorUtil.generateAndLogMsg( 38110, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(session), PAAgentUtil.getDetailedInfo(e));
                      }
                  }
              }
          }
      }	
      CWConnectorUtil.generateAndTraceMsg( 4, 38114, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.arrayToString(sessions.toArray()));
   }
   
   
   /**
    * Matches by reference, not equals.
    */
   private SessionWrapper findSessionWrapper( QueueSession session ) {
       SessionWrapper sw = null;
       for( int i = 0; sessions != null && i < sessions.size(); i++ ) {
          sw = (SessionWrapper) sessions.get(i);
          if ( sw != null && sw.getSession() == session )
             return sw;
       }
       return null;
   }

   /**
    * Returns the first entry whose state matches. getSession calls it with false to find a free
    * session.
    */
   private SessionWrapper findSessionWrapper( boolean isAllocated ) {
       SessionWrapper sw = null;
       for( int i = 0; sessions != null && i < sessions.size(); i++ ) {
          sw = (SessionWrapper) sessions.get(i);
          if ( sw != null && sw.isAllocated() == isAllocated )
             return sw;
       }
       return null;
   }

}
