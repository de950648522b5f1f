package com.ibm.adapters.buyer.migrate;

import ariba.tool.harness.Harness;
import ariba.tool.harness.HarnessContext;
import ariba.tool.harness.tasks.HarnessTask;
import ariba.tool.harness.tasks.TaskArgs;
import ariba.util.core.SystemUtil;

import com.ibm.adapters.buyer.common.ABReflectionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/*
 * Description
 *
 *  This Harness task will be invoked when
 *  the user wants to modify the adapter's configuration.
 *
 * 1. retrieve the task parameters
 * 2. get all variants
 * 3. get all the partitions under each variant
 * 4. update the channel's MessageConfiguration.table under each variant
 *    and under Variant\partitions\partition
 *
 */
public class UpdateChannelConfiguration extends HarnessTask
{
    /** copyright notice */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    /**
     * parameter keys for the harness task
     */
    private final String CHN_NAME = "channelName";    
    
    /**
     * constants
     */
    private final String REM_LIST_FILE = "removeListFile";    
    
    /**
     * constants
     */
    private final String INIT_METHOD = "init()";    
    private final String RUN_METHOD = "run()";    
    private final String REMOVE_METHOD = "removeOldEvents()";    
    private final String LOAD_METHOD = "loadListToRemove()";    
    private final String LOADMESS_METHOD = "loadMessageDef()";    
    private final String MODIFY_METHOD = "modifyChannelSection()";    
    private final String UPDATE_METHOD = "updateChannelConfiguration()";    
      
    private final String CHANNEL = "Channel";
    private final String ACTION = "Action";
    private final String DEFAULT = "Default";
    private final String TOPICNAME = "TopicName";
    private final String OPERATION = "Operation";
    private final String VERB = "Verb";
    private final String SIGNATURE = "Signature";
    private final String PULL = "Pull";
    private final String CREATE = "Create";
    private final String RETRIEVE = "Retrieve";
    private final String LAD = "LoadAndDelete";
    private final String L_A_D = "Load And Delete";
    private final String UAD = "UpdateAndDelete";
    private final String U_A_D = "Update And Delete";
    
    /**
     * variables
     */
    private String name = "";
    private String channelName = "";
    /**
     * This is replaced for each variant by loadMessageDef.
     */
    private Map messDef = null;
    private File remListFile = null;
    /**
     * This is filled once by loadListToRemove and shared by all channel files.
     */
    private HashSet listToRemove = new HashSet();

    /**
     * default constructor
     */
    public UpdateChannelConfiguration( )
    {
    }

    /**
     * init method to get parameters from harness and do initial processing,
     * such as open log, etc.
     *
     * @param name String
     * @param args TaskArgs
     * @param ctx HarnessContext
     * @param harness Harness
     */   
    public boolean init(String name, TaskArgs args, HarnessContext ctx, 
                        Harness harness)    
    {
        // open the log
        MigrationUtil.startLog(true);        
        MigrationUtil.log("info", 1001, 
                          new String[]{INIT_METHOD} );
        MigrationUtil.log("info", 1003, new String[]{name});
        
        super.init(name, args, ctx, harness);

        this.name = name;
        
        // initialize ABRefectionUtil
        try
        {
            // This must succeed before run, because every loadMap, newMap and writeMap call below
            // goes through ABReflectionUtil.
            ABReflectionUtil.initialize();
        }
        catch(Exception e)
        {
            MigrationUtil.log("error", 1007, 
                              new String[]{SystemUtil.stackTrace(e)});
            IBMHarnessLog.trace(1007, 
                                new String[]{SystemUtil.stackTrace(e)});
            MigrationUtil.closeLog();
            return false;
        }

        // Extract arguments
        channelName = args.getArg(CHN_NAME, ctx);
        
        // perform initial checks
        // check if any of the parameters is empty
        if( (channelName == null) || (channelName.equals("")) )
        {
            MigrationUtil.log("error", 1006, 
                              new String[]{this.name});
            MigrationUtil.log("error", 1005, 
                              new String[]{CHN_NAME});
            IBMHarnessLog.trace(1005, 
                                new String[]{CHN_NAME});
            MigrationUtil.flushLog();
            return false;
        }

        String fileName = args.getArg(REM_LIST_FILE, ctx);
        
        if( (fileName == null) || (fileName.equals("")) )
        {
            MigrationUtil.log("error", 1006, 
                              new String[]{this.name});
            MigrationUtil.log("error", 1005, 
                              new String[]{REM_LIST_FILE});
            IBMHarnessLog.trace(1005, 
                                new String[]{REM_LIST_FILE});
            MigrationUtil.flushLog();
            return false;
        }

        // verify the file
        remListFile = new File(fileName);
        // init fails when the remove list file does not pass MigrationUtil.verifyFile, so run can
        // assume remListFile was checked.
        if( !MigrationUtil.verifyFile(remListFile) )
        {
            MigrationUtil.log("error", 1006, 
                              new String[]{this.name});
            MigrationUtil.flushLog();
            return false;
        }

        MigrationUtil.log("info", 1002, 
                          new String[]{INIT_METHOD} );
        return true;
    }

    /**
     * public interface to process the harness task
     *
     * @return status int
     */
    public int run()
    {
        MigrationUtil.log("info", 1001, 
                          new String[]{RUN_METHOD} );
        // find all possible variants
        File[] vars = new File("config",
                               "variants").listFiles();

        // load the list of events to be removed from the message configuration
        if( !loadListToRemove() )
        {
            // Any failure returns 3. 2 is returned only after every matching channel in every
            // variant and partition was rewritten.
            return FAILED;
        }

        // Each variant is handled fully before the next one. Its MessageDefinition.table is loaded
        // first because modifyChannelSection matches topics against messDef, which holds only the
        // current variant's definitions.
        for(int i=0; i<vars.length; i++)
        {
            File parts = new File(vars[i], "partitions");
            File[] channels = vars[i].listFiles();
            File[] subParts = parts.listFiles();
            if( channels == null )
            {
                continue;
            }
            if( subParts == null )
            {
                subParts = new File[0];
            }
            
            // load the message definition for this variant
            if( !loadMessageDef(vars[i]) )
            {
                return FAILED;
            }

            // first process the channels in the variant
            for(int j=0; j<channels.length; j++)
            {
                // Only the entry whose name equals channelName is updated. Other directories under
                // the variant, such as partitions or messages, are skipped unless their name
                // happens to match.
                if( channels[j].getName().equals(channelName) )
                {
                    if( !updateChannelConfiguration(channels[j]) )
                    {
                        // One failed channel stops the whole run. Channel files already written
                        // earlier in the loop keep their new content.
                        return FAILED;
                    }
                    
                    // done with this channel, break out of this loop
                    break;
                }
            }

            // now process the partitions inside this variant
            for(int k=0; k<subParts.length; k++)
            {
                // Each partition is searched in the same way, so a channel can be rewritten once
                // per variant and once per partition.
                File[] subChannel = subParts[k].listFiles();

                for(int l=0; subChannel != null && l<subChannel.length; l++)
                {
                    if( subChannel[l].getName().equals(channelName) )
                    {
                        if( !updateChannelConfiguration(subChannel[l]) )
                        {
                            return FAILED;
                        }

                        // done with this channel, break out of this loop
                        break;
                    }
                }
            }
        }

        MigrationUtil.log("info", 1002, 
                          new String[]{RUN_METHOD} );
        MigrationUtil.closeLog();
        return SUCCESS;
    }

    /**
     * private method to update the MessageConfiguration.table file of a channel
     *
     * @param ch File
     * @return boolean
     */
    private boolean updateChannelConfiguration(File ch)
    {
        MigrationUtil.log("info", 1001, 
                          new String[]{UPDATE_METHOD} );
        MigrationUtil.log("debug", 1041, 
                          new String[]{channelName, ch.getAbsolutePath()});

        // verify the file
        File f = new File(ch, "MessageConfiguration.table");
        if( !MigrationUtil.verifyFile(f) )
        {
            return false;
        }

        // load the info into a hash
        Map in = null;

        // reflective code
        try
        {
            in = (Map) ABReflectionUtil.invoke("loadMap", 
                                               null, 
                                               new Object[]{f});
        }
        catch(Throwable th)
        {
            MigrationUtil.log("error", 1007, 
                              new String[]{SystemUtil.stackTrace(th)});
            IBMHarnessLog.trace(1007, 
                                new String[]{SystemUtil.stackTrace(th)});
            MigrationUtil.closeLog();
            // The log is closed here because run returns 3 straight away on this failure without
            // closing it.
            return false;
        }

        MigrationUtil.log("debug", 1014, 
                          new String[]{f.getAbsolutePath()});

        // create the new hash 
        Map out = null;

        // reflective code
        try
        {
            out = (Map) ABReflectionUtil.invoke("newMap", null, 
                                                new Object[0]);
        }
        catch(Throwable th)
        {
            MigrationUtil.log("error", 1007, 
                              new String[]{SystemUtil.stackTrace(th)});
            IBMHarnessLog.trace(1007, 
                                new String[]{SystemUtil.stackTrace(th)});
            MigrationUtil.closeLog();
            return false;
        }

        // Update channel configuration
        if( in == null )
        {
            MigrationUtil.log("debug", 1015, 
                              new String[]{f.getAbsolutePath()});
            IBMHarnessLog.trace(1015, 
                                new String[]{f.getAbsolutePath()});
            return false;
        }
        else
        {
            // process all topics in this file
            Object o = null;
            for( Iterator e = in.keySet().iterator(); e.hasNext(); )
            {
                // retrieve topicname
                o = e.next();
                
                // get the topic
                Map topic = (Map)in.get(o);
                
                // The Default entry is copied to out unchanged. Every other key is taken to be a
                // topic name and has its Channel section rebuilt.
                if( o.toString().equals("Default") )
                {
                    // do nothing for Default entry                
                }
                else
                {
                    // should be a topicName
                    MigrationUtil.log("debug", 1043, 
                                      new String[]{((String)o)});

                    // remove the old Channel section and write a new section 
                    modifyChannelSection(topic);
                }

                // add the topic to out
                out.put(o, topic);
            }
        }

        // remove the events that no longer exist from new hash
        removeOldEvents(out);

        // write the out hash
        boolean wrt = false;

        // reflective code
        try
        {
            // The whole file is rewritten from out. Topics in the file are kept only if they went
            // through the copy loop above.
            wrt = ((Boolean)ABReflectionUtil.invoke("writeMap", 
                                                    null, 
                                                    new Object[]{f, out})).booleanValue();
        }
        catch(Throwable th)            
        {
            MigrationUtil.log("error", 1007, 
                              new String[]{SystemUtil.stackTrace(th)});
            IBMHarnessLog.trace(1007, 
                                new String[]{SystemUtil.stackTrace(th)});
            MigrationUtil.closeLog();
            return false;
        }

        if( !wrt )
        {
            MigrationUtil.log("debug", 1019, 
                              new String[]{f.getAbsolutePath()});
            IBMHarnessLog.trace(1019, 
                                new String[]{f.getAbsolutePath()});
            MigrationUtil.closeLog();
            return false;
        }

        // file update finished
        MigrationUtil.log("debug", 1020, 
                          new String[]{f.getAbsolutePath()});

        MigrationUtil.log("info", 1002, 
                          new String[]{UPDATE_METHOD} );

        return true;
    }

    /**
     * private method to write out the Channel section for this topic
     *
     * @param topic Map
     */
    private void modifyChannelSection(Map topic)
    {
        MigrationUtil.log("info", 1001, 
                          new String[]{MODIFY_METHOD} );
        Map newChannel = null;
        Map oldChannel = (Map)topic.get(CHANNEL);

        // reflective code
        try
        {
            newChannel = (Map) ABReflectionUtil.invoke("newMap", 
                                                       null, 
                                                       new Object[0]);
        }
        catch(Throwable th)
        {
            MigrationUtil.log("error", 1007, 
                              new String[]{SystemUtil.stackTrace(th)});
            IBMHarnessLog.trace(1007, 
                                new String[]{SystemUtil.stackTrace(th)});
        }

        // check the Action and add an Operation in 
        String action = (String)oldChannel.get(ACTION);

        // The rebuilt section holds only Operation and Verb, so every other key of the old Channel
        // section is discarded. When there is no Action, an existing Operation is carried over as
        // it is.
        if( (action == null) || (action.equals("")) )
        {
            // try to get the old operation
            String oper = (String)oldChannel.get(OPERATION);
            if( (oper == null) || (oper.equals("")) )
            {
                // no old operation found, done with this section
            }
            else
            {
                // old operation exists, add in back the info
                newChannel.put(OPERATION, oper);
                MigrationUtil.log("debug", 1043, 
                                  new String[]{oper});                
            }
        }
        else
        {
            // old action found, update the operation
            if( action.equals(LAD) )
            {
                // The two compound actions get spaced operation names. For example, Action
                // "LoadAndDelete" becomes Operation "Load And Delete". Any other action is copied
                // verbatim.
                newChannel.put(OPERATION, L_A_D);
            }
            else if( action.equals(UAD) )
            {
                newChannel.put(OPERATION, U_A_D);
            }
            else
            {
                newChannel.put(OPERATION, action);
            }
            MigrationUtil.log("debug", 1044, 
                              new String[]{action, 
                                           ((String)newChannel.get(OPERATION))});
        }

        // Retrieve the topicname
        String topicname = (String)topic.get(TOPICNAME);
        MigrationUtil.log("debug", 1045, 
                          new String[]{topicname});

        // now try to match up the topic with the signature
        for( Iterator e = messDef.keySet().iterator(); e.hasNext(); )
        {
            Object o = e.next();
            Map event = (Map)messDef.get(o);

            // retrieve topicname from this event
            String tn = (String)event.get(TOPICNAME);

            // Only the first event whose TopicName matches is used, and the loop stops there. If
            // no event matches, no Verb is set.
            if( topicname.equals(tn) )
            {
                Map vc = (Map)event.get(SIGNATURE);
                
                if( vc != null )
                {
                    Map req = (Map)vc.get("Request");

                    // A non-empty Request takes precedence over Pull. If neither one is non-empty,
                    // Verb is left unset, and the log below receives null.
                    if( (req != null) && (req.size() != 0) )
                    {
                        // non-empty Request means create
                        newChannel.put(VERB, CREATE);
                    }
                    else
                    {
                        Map res = (Map)vc.get(PULL);

                        if( (res != null) && (res.size() != 0) )
                        {
                            // non-empty Pull means retrieve
                            newChannel.put(VERB, RETRIEVE);
                        }
                    }
                }
                
                // done with this event, break out of this loop
                break;
            }
        }
        
        // replace the old Channel section
        topic.remove(CHANNEL);        
        MigrationUtil.log("debug", 1046, 
                          new String[]{((String)newChannel.get(VERB))});
        // The topic map is changed in place. The caller then puts this same object into out, so
        // the new section is what gets written.
        topic.put(CHANNEL, newChannel);
        MigrationUtil.log("info", 1002, 
                          new String[]{MODIFY_METHOD} );

    }

    /**
     * private method to load the message definition file
     *
     * @param variant File
     * @return boolean 
     */
    private boolean loadMessageDef(File variant)
    {
        MigrationUtil.log("info", 1001, 
                          new String[]{LOADMESS_METHOD} );        
        // The definitions are read from <variant>/messages/MessageDefinition.table.
        File msg = new File(variant.getAbsolutePath() + File.separator +
                            "messages", 
                            "MessageDefinition.table");

        MigrationUtil.log("debug", 1047, 
                          new String[]{variant.getName()});

        try
        {
            messDef = (Map) ABReflectionUtil.invoke("loadMap", null, 
                                                    new Object[]{msg});
        }
        catch(Throwable th)
        {
            MigrationUtil.log("error", 1007, 
                              new String[]{SystemUtil.stackTrace(th)});
            IBMHarnessLog.trace(1007, 
                                new String[]{SystemUtil.stackTrace(th)});
            MigrationUtil.closeLog();
            return false;
        }

        // A null map from loadMap counts as a load failure.
        if ( messDef == null )
        {
            MigrationUtil.log("error", 1015, 
                              new String[]{msg.getAbsolutePath()});
            IBMHarnessLog.trace(1015, 
                                new String[]{msg.getAbsolutePath()});
            MigrationUtil.closeLog();
            return false;
        }

        MigrationUtil.log("info", 1002, 
                          new String[]{LOADMESS_METHOD} );  
        return true;
    }

    /**
     * private method to load the list of event names that need to be removed
     *
     * @return boolean
     */
    private boolean loadListToRemove()
    {
        MigrationUtil.log("info", 1001, 
                          new String[]{LOAD_METHOD} );
        MigrationUtil.log("debug", 1038,
                          new String[]{remListFile.getAbsolutePath()} );
        try
        {
            // open the file
            BufferedReader br = new BufferedReader( 
                                        new FileReader( remListFile ) );
            String line = "";

            // read one line at a time, stopping at the first empty line
            while ( ( ( line = br.readLine() ) != null ) && 
                          (!line.equals("")) )
            {
                // extract the event name
                String eventName = line.substring( line.lastIndexOf( '.' ) + 1 );
                MigrationUtil.log("debug", 1051,
                                  new String[]{eventName} );
                // Because this is a set, duplicate names in the file collapse into one entry.
                listToRemove.add( eventName );
            }

            br.close();
        }
        catch( IOException e )
        {
            MigrationUtil.log("error", 1007, 
                              new String[]{SystemUtil.stackTrace(e)});
            IBMHarnessLog.trace(1007, 
                                new String[]{SystemUtil.stackTrace(e)});
            return false;
        }
        MigrationUtil.log("info", 1002, 
                          new String[]{LOAD_METHOD} );
        return true;
    }

    /**
     * private method to remove the event names that no longer exist 
     * from the new hash
     * 
     * @param out Map
     */
    private void removeOldEvents(Map out)
    {
        MigrationUtil.log("info", 1001, 
                          new String[]{REMOVE_METHOD});
        // The same list, loaded once per run, is applied to every channel file in every variant
        // and partition. Names that are not keys in out are ignored.
        Iterator e = listToRemove.iterator();
        while ( e.hasNext() )
        {
            String eventName = (String) e.next();
            out.remove( eventName );
        }                                                                   

        MigrationUtil.log("info", 1002, 
                          new String[]{REMOVE_METHOD});
    }
}
