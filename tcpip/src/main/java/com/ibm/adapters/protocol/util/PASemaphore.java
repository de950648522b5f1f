package com.ibm.adapters.protocol.util;

/**
 * Simple counting semaphore: each sendSignal() call releases exactly one
 * waitForSignal() call, whether it comes before or after the signal.
 */
public class PASemaphore
{
  public static final String copyright =
    "\n\nLicensed Materials - Property of Acme Holdings\n5724-i47\n(C) Copyright " 
    + "Acme Holdings 2004. All Rights Reserved.\nUS Government Users " 
    + "Restricted Rights - Use, duplication or disclosure\nrestricted by " 
    + "GSA ADP Schedule Contract with Acme Holdings.\n\n";

  private int counter = 0; // number of queued wakeups not yet consumed
  
  /** Blocks until a signal is available, then consumes it. */
  public synchronized void waitForSignal()
    throws InterruptedException
  {
                // Because counter counts pending signals, a signal sent before any waiter arrives
                // is kept, and this call returns without waiting.
                if (counter > 0)        // A wakeup message is already queued
                {
                    counter -= 1; // Consume queued wakeup message and return immediately
                    return;
                }
                // Wait until a wakeup is queued
                while (counter < 1)
                {
                    wait();
                }
                counter -= 1;
  }
   
  public synchronized void sendSignal()
  {
                ++counter; // Queue a wakeup
                // notify() wakes only one thread, matching the one signal just queued.
                notify(); // wake one waiting thread, if any
  }
  
  public String getName()
  {
      return getClass().getName();
  }
} // End of PASemaphore class
