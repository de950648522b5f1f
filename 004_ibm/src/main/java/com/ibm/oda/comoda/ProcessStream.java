package com.ibm.oda.comoda;

import com.valredor.ODK.ODKUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Thread that copies data between a child process stream and an external stream, polling every
 * msf_SLEEP_PERIOD ms until the process exits, and can trace copied lines instead of writing them.
 */
public class ProcessStream extends Thread {

	//-----------------------------------------------------
	// CONSTANTS
	//-----------------------------------------------------
	public  static final int FROM_INPUTSTREAM = 1;
	public  static final int TO_OUTPUTSTREAM = 2;
	public  static final int TO_ERRORSTREAM = 3;
	protected static final int  msf_SLEEP_PERIOD = 200;
	
	
	//-----------------------------------------------------
	// MEMBERS
	//-----------------------------------------------------
	protected int mStreamType;
	protected Process mProcess;
	protected Vector mFailureMessageQueue;
	protected String mStartMessage;
	protected Object mExtStream;

	private boolean logOutput;
	private int msgID;
	private String callingMethod; // class and method reported with error stream lines
	private ODKUtility odkUtil = null;

	//-----------------------------------------------------
	// CONSTRUCTORS
	//-----------------------------------------------------
    ProcessStream(String startMessage, Process process, Object extStream, int streamType, boolean logOutput, ODKUtility odkUtil) throws Exception {
    	// extStream must be an OutputStream for TO_OUTPUTSTREAM and TO_ERRORSTREAM and an
    	// InputStream for FROM_INPUTSTREAM, or the cast in run() fails.
    	this(startMessage, process, streamType);
    	mExtStream = extStream;
    	this.logOutput = logOutput;
    	this.odkUtil = odkUtil;
	}

    ProcessStream(String startMessage, Process process, int streamType) throws Exception {
		if (streamType != TO_OUTPUTSTREAM &&
			streamType != TO_ERRORSTREAM &&
			streamType != FROM_INPUTSTREAM) {
		    new Exception("ProcessStream type miss match");
		}

        mStreamType = streamType;
		mProcess = process;
		mFailureMessageQueue = new Vector();
		mStartMessage = startMessage;

	}
	
	
	//-----------------------------------------------------
	// PUBLIC METHODS
	//-----------------------------------------------------
	public void run() {
		
		InputStream inStream = null;
		OutputStream outStream = null;
		if (mStreamType == TO_OUTPUTSTREAM) {
		    inStream = mProcess.getInputStream();
		    outStream = (OutputStream) mExtStream;
		} else if (mStreamType == TO_ERRORSTREAM) {
		    inStream = mProcess.getErrorStream();
		    outStream = (OutputStream) mExtStream;
		} else {
		    outStream = mProcess.getOutputStream();
		    inStream = (InputStream) mExtStream;
		}
		boolean running = true;

		while (running) {

			try {
				// Throws IllegalThreadStateException while the process runs; once it returns, the
				// drain below still runs one last time before the loop ends.
				mProcess.exitValue();
				running = false;
			} catch (IllegalThreadStateException e) {
				// process still running, wait before polling the stream again
				try {
					try {
						Thread.sleep(msf_SLEEP_PERIOD);
					} catch (InterruptedException f) {
						// An interrupt stops the copying instead of resuming the poll.
						running = false;
						System.out.println("Internal Error: ProcessStream.run() -> {mProcess in catch InterruptedExeption}.\n");
						f.printStackTrace();
					}
				} catch (IllegalMonitorStateException f) {
					running = false;
					System.out.println("Internal Error: ProcessStream.run() -> {this.sleep: IllegalMonitorStateException}.\n");
					f.printStackTrace();
				}
			} catch (IllegalMonitorStateException e) {
				running = false;
				System.out.println("Internal Error: ProcessStream.run() -> {mProcess.exitValue(): IllegalMonitorStateException}.\n");
				e.printStackTrace();
			}
			try {
				int bytes = inStream.available();
				// Local to one drain pass, so a partial line is traced when the pass ends rather
				// than joined with data from the next poll.
				String buffered = "";
				while (bytes > 0) {
				    byte[] buffer = new byte[bytes];
				    int count = inStream.read(buffer);
				    
					if (logOutput == false) {
					    outStream.write(buffer, 0, count);
					}
					else {
					    // process the buffer one line at time and then log the message to a trace file
					    // remeber a line could span chunks in the buffer, so we need to save the piece at the end
					    String content = buffered + new String(buffer, 0, count);
					    // Consecutive separators count as one, so "\r\n" splits once and blank
					    // lines are never traced.
					    StringTokenizer st = new StringTokenizer(content, "\n\r\f");
					    List lines = new ArrayList();
					    
					    // first collect all lines
					    while (st.hasMoreTokens()) {
					        lines.add(st.nextToken());
					    }
					    
					    // if the buffer does not end with a line separator then there is a chunk at the end that is not
					    // yet a full line so we need to save it in the buffer until the next read or until no more data is available
					    if (content.endsWith(System.getProperty("line.separator")) == false && lines.isEmpty() == false) {
					        buffered = (String)lines.remove(lines.size() - 1);
					    }
					    else {
					        // so there is no partially read line
					        buffered = ""; 
					    }
					    
				        // now write them out
					    for (int j = 0; j < lines.size(); j++) {
							
					        String nextLine = (String)lines.get(j);
					        
							// With logOutput set, FROM_INPUTSTREAM data is neither written nor
							// traced.
							if (mStreamType == TO_OUTPUTSTREAM)
							{		
								Vector parms = new Vector();
								parms.add(nextLine);
				
								//trace an info message
								odkUtil.trace(3, 80045, 4, parms);
							}
							else if (mStreamType == TO_ERRORSTREAM)
							{
								Vector parms = new Vector();
								parms.add(callingMethod);
								parms.add(nextLine);
								
								//trace an error message
								odkUtil.trace(0, 80052, 6, parms);
							}
						}
					}
					
					// available() does not block, so the pass ends as soon as no bytes are
					// buffered.
					bytes = inStream.available();
				}
				 
				// nothing more is ready: wait for the next input byte, and at the input's end close
				// the process input so that a child reading it to its end can exit
				if (mStreamType == FROM_INPUTSTREAM && running) {
				    int next = inStream.read();
				    if (next < 0) outStream.close();
				    else if (logOutput == false) outStream.write(next);
				}

				// Only the pass-through mode writes to outStream.
				if (logOutput == false) {
				    outStream.flush();
				}
				else if (buffered.equals("") == false) {
				    // no more data available and there is a partial line in the buffer
					if (mStreamType == TO_OUTPUTSTREAM)
					{		
						Vector parms = new Vector();
						parms.add(buffered);
		
						//trace an info message
						odkUtil.trace(3, 80045, 4, parms);
					}
					else if (mStreamType == TO_ERRORSTREAM)
					{
						Vector parms = new Vector();
						parms.add(callingMethod);
						parms.add(buffered);
						
						//trace an error message
						odkUtil.trace(0, 80052, 6, parms);
					}					
				}
			} catch (IOException e) {
				// Any read or write failure ends the thread.
				running = false;
				System.out.println("Fail to log messages from program output to the file. " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
