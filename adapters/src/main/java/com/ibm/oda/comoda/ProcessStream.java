/*
 * Runs as a thread that moves data between a child Process and an outside stream, checking every
 * 200 ms until the process exits. For the output and error types it reads the process's stdout or
 * stderr. It then copies the bytes to the outside OutputStream or, when logging, splits them into
 * lines and passes each line to the ODKUtility trace call. For the input type it copies an outside
 * InputStream into the process's stdin and closes that stdin when the input ends. The stream type
 * fixed at construction decides which direction run() takes.
 */
package com.ibm.oda.comoda;

import com.valredor.ODK.ODKUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class ProcessStream extends Thread  {
	public final static int	FROM_INPUTSTREAM = 1;
	public final static int	TO_OUTPUTSTREAM = 2;
	public final static int	TO_ERRORSTREAM = 3;

	protected static final int msf_SLEEP_PERIOD = 200;

	/**
	 * A value of 0 matches no constant, so run() treats it like FROM_INPUTSTREAM through its final
	 * else branch.
	 */
	protected int mStreamType = 0; //default value - unsupported value
	protected Object mExtStream;
	protected Process mProcess;
	protected Vector mFailureMessageQueue;
	protected String mStartMessage;
	private int msgID;
	private String callingMethod;
	private boolean logOutput;
	private ODKUtility odkUtil = null;

	/**
	 * mExtStream must be an OutputStream for the output and error types and an InputStream for the
	 * input type, because run() casts it to match.
	 */
	ProcessStream(String aStartMessage, Process aProcess, Object aExtStream, int aStreamType, boolean alogOutput, ODKUtility aodkUtil) throws Exception {
		this(aStartMessage,aProcess,aStreamType);
		mExtStream = aExtStream;
		logOutput = alogOutput;
		odkUtil = aodkUtil;
	}

	ProcessStream(String aStartMessage, Process aProcess, int aStreamType) throws Exception {
		if (!((aStreamType == TO_OUTPUTSTREAM) 
				|| (aStreamType == TO_ERRORSTREAM)
				|| (aStreamType == FROM_INPUTSTREAM)))
			new Exception("ProcessStream type miss match");
		mStreamType = aStreamType;
		mProcess = aProcess;
		mFailureMessageQueue = new Vector();
		mStartMessage = aStartMessage;
        
	}

	public void run()   {
		boolean running = true;
		InputStream rConsoleStream = null;
		OutputStream rOutputStream = null;
		byte[] lOutput = null;
		
		if (mStreamType == TO_OUTPUTSTREAM) {
			rConsoleStream = mProcess.getInputStream();
			rOutputStream = (OutputStream) mExtStream;
		} else if (mStreamType == TO_ERRORSTREAM) {
			rConsoleStream = mProcess.getErrorStream();
			rOutputStream = (OutputStream) mExtStream;
		} else {
			rConsoleStream = (InputStream) mExtStream;
			rOutputStream = mProcess.getOutputStream();
		}

		// Once the exit is seen, running becomes false, but the read pass below still runs one
		// last time and drains what the process left buffered.
		while (running) {
			try { 
				// stop once the process has ended, otherwise sleep for a short time
				mProcess.exitValue();
				running = false;
			} catch  (IllegalThreadStateException e)  {
				try {
					this.sleep(msf_SLEEP_PERIOD);
				} catch(InterruptedException intex) {
					running = false;
					System.out.println("Internal Error: " + "ProcessStream.run() -> {mProcess in catch InterruptedExeption}.\n");
					intex.printStackTrace();
				} catch(java.lang.IllegalMonitorStateException imersex) {
					running = false;
					System.out.println("Internal Error: " + "ProcessStream.run() -> {this.sleep: IllegalMonitorStateException}.\n");
					imersex.printStackTrace();
				}
			} catch(java.lang.IllegalMonitorStateException imersex) {
				running = false;
				System.out.println("Internal Error: " + "ProcessStream.run() -> {mProcess.exitValue(): IllegalMonitorStateException}.\n");
				imersex.printStackTrace();
			}

			try {
				// Using available() reads only bytes that are already buffered, so these loops do
				// not block on a quiet process.
				int lAvailable = rConsoleStream.available();
				String lString = "";
				while (lAvailable > 0) {
					lOutput = new byte[lAvailable];
					// read() may return fewer bytes than the buffer holds, so lRead, not the array
					// length, limits what is written or converted.
					int lRead = rConsoleStream.read(lOutput);
					// write output to whereever required
					// the outputstream was specified when instantiating
					// the processstream class
					if (!logOutput){
						rOutputStream.write(lOutput, 0, lRead);
					}else {
						lString = lString + new String (lOutput, 0, lRead);
						// Runs of delimiters are merged, so empty lines never reach the trace
						// call.
						StringTokenizer st = new StringTokenizer(lString, "\n\r\f");
						List lines = new ArrayList();
						while (st.hasMoreTokens()){
							lines.add(st.nextToken());
						}
						//check if the final line was completely written, otherwise keep it for the next read
						if (!lines.isEmpty() && !lString.endsWith(System.getProperty("line.separator"))){
							// With "\n" as the separator, "a\nb" gives lines a and b. Only "a" is
							// traced now, and "b" waits for more bytes.
							lString = (String) lines.remove(lines.size() - 1);
						}else{
							lString = "";
						}
						for (int i = 0; i < lines.size(); i++) {
							if(mStreamType == TO_OUTPUTSTREAM){  
								Vector logParameters = new Vector();
								logParameters.add((String) lines.get(i));
								odkUtil.trace(3, 80045, 4, logParameters);

							}else if(mStreamType == TO_ERRORSTREAM){
								Vector logParameters = new Vector();
								logParameters.add(callingMethod);
								logParameters.add((String) lines.get(i));
								odkUtil.trace(0, 80052, 6, logParameters);
							}
						}
					}
					lAvailable = rConsoleStream.available();
				}// Out While
				// nothing more is ready: wait for the next input byte, and at the input's end close
				// the process input so that a child reading it to its end can exit
				if (mStreamType == FROM_INPUTSTREAM && running) {
					int lByte = rConsoleStream.read();
					if (lByte < 0) rOutputStream.close();
					else if (!logOutput) rOutputStream.write(lByte);
				}
				if (!logOutput) rOutputStream.flush();
				else {
					// lString is local to this pass, so any unfinished line is traced here and
					// does not join bytes from the next poll.
					if (!lString.equals("")){
						if(mStreamType == TO_OUTPUTSTREAM){  
							Vector logParameters = new Vector();
							logParameters.add(lString);
							odkUtil.trace(3, 80045, 4, logParameters);

						}else if(mStreamType == TO_ERRORSTREAM){
							Vector logParameters = new Vector();
							logParameters.add(callingMethod);
							logParameters.add(lString);
							odkUtil.trace(0, 80052, 6, logParameters);
						}
					}
				}
			} catch (java.io.IOException ioex) {
				running = false;
				System.out.println("Fail to log messages from program output to the file. " + ioex.getMessage()) ;
				ioex.printStackTrace();
			}			
		} // Out While
	}

}
