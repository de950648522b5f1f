/*
 * Receives metadata updates as a callback and stores each class description on disk as a
 * serialized ABClassMeta. The map-based update walks every entry and passes each value to the
 * single-class update. That method wraps the ClassMeta, makes a directory named after its variant
 * under the repository path given at construction, and writes the object to a file named by
 * ABStringUtil.newFileName. Any directory or stream failure is logged and rethrown as a
 * ConfigurationException, so one bad entry stops the loop and later entries are not written.
 */
package com.ibm.adapters.buyer.channel;

import ariba.integration.channel.MetaEventProcessor;
import ariba.integration.core.ClassMeta;
import ariba.integration.core.ConfigurationException;
import ariba.util.core.Hashtable;

import com.ibm.adapters.buyer.common.ABClassMeta;
import com.ibm.adapters.buyer.common.ABLog;
import com.ibm.adapters.buyer.common.ABStringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ABMetaEventProcessor
    implements MetaEventProcessor
{
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2003.";

//for logging, which log class belongs to

    public static final String CLASSNAME =
        "ABMetaEventProcessor";

//for logging, identify method invocation

    public static final String CONSTR =
        "ABMetaEventProcessor.(String)";

    public static final String UPDATEOBJECTMETA1 =
        "ABMetaEventProcessor.updateObjectMeta(String, Hashtable)";

    public static final String UPDATEOBJECTMETA2 =
        "ABMetaEventProcessor.updateObjectMeta(ClassMeta)";

    public static final String SETMETADATREPOS =
        "ABMetaEventProcessor.setMetadataRepos(String)";

    public static final String GETMETADATREPOS =
        "ABMetaEventProcessor.getMetadataRepos()";

//path separator

    static final String SEP = File.separator;
    /**
     * Root of the on-disk repository, set once by the constructor; a null path is not rejected and
     * would make directory names start with the text null.
     */
    private String metadataRepos = null;

//constructor

    protected ABMetaEventProcessor(String mdReposPath)
    {
        super();
        ABLog.trace(1001, CONSTR);
        setMetadataRepos(mdReposPath);
        ABLog.trace(1002, CONSTR);
    }

    /**
     * The cast makes overload resolution pick the Map version, so this method does not call itself
     * again.
     */
    public void updateObjectMeta(String partition, Hashtable metadata) throws
        ConfigurationException
    {
        updateObjectMeta(partition, (Map)metadata);
    }

    public void updateObjectMeta(String partition, Map metadata) throws
        ConfigurationException
    {
        ABLog.trace(1001, UPDATEOBJECTMETA1);
        // Keys are only used to fetch values, and each value must be a ClassMeta or the cast
        // throws; an empty map writes nothing.
        Set keys = metadata.keySet();
        // get all classmetas and save them to disk

        Iterator it = keys.iterator();
        while (it.hasNext())
        {
            updateObjectMeta((ClassMeta)metadata.get(it.next()));
        }
        ABLog.trace(1002, UPDATEOBJECTMETA1);
    }

    public void updateObjectMeta(ClassMeta classMeta) throws
        ConfigurationException
    {
        ABLog.trace(1001, UPDATEOBJECTMETA2);

        ABLog.trace(1050, UPDATEOBJECTMETA2, classMeta.getName());

//convert ClassMeta into ABClassMeta
        ABClassMeta abClassMeta = new ABClassMeta(classMeta);
        ABLog.trace(1014, UPDATEOBJECTMETA2,
                    abClassMeta.toString());

//save ABClassMeta
        String newDir = metadataRepos + SEP + abClassMeta.getVariantName();

//check if path exists
        File myDir = new File(newDir);
        // Example: repository /md and variant V give /md/V, and mkdirs also creates missing
        // parents. If a plain file already has that name, exists is true, mkdirs is skipped, and
        // the later FileOutputStream open fails instead.
        if (!myDir.exists())
        {
            boolean ok = myDir.mkdirs();
//cannot create metadata directory
            if (!ok)
            {
                String msg = ABLog.error(2003, newDir);
                throw new ConfigurationException(msg,
                                                 ConfigurationException.
                                                 CodeUnClassifiedError);
            }
        }

//open new file in directory
        File myFile = new File(myDir.getAbsolutePath() + SEP +
                               ABStringUtil.newFileName(abClassMeta.getName()));
        FileOutputStream fos = null;
        try
        {
            // Opening truncates any existing file of the same name, so writing a class again
            // replaces its earlier snapshot.
            fos = new FileOutputStream(myFile);
        }
        catch (FileNotFoundException e)
        {
            String msg = ABLog.error(2003,
                                     myFile.getAbsolutePath());
            throw new ConfigurationException(msg,
                                             ConfigurationException.
                                             CodeUnClassifiedError, e);
        }

//open objectOutputStream
        ObjectOutputStream oos = null;
        try
        {
            // The ObjectOutputStream constructor writes the stream header at once, which is why it
            // can throw here and why fos must be closed before rethrowing.
            oos = new ObjectOutputStream(fos);
        }
        catch (IOException e)
        {
            closeQuietly(fos);
            String msg = ABLog.error(2003,
                                     myFile.getAbsolutePath());
            throw new ConfigurationException(msg,
                                             ConfigurationException.
                                             CodeUnClassifiedError, e);
        }

//write ABClassMeta
        try
        {
            // flush moves buffered bytes into fos before fos is closed, and reset clears the
            // stream's table of objects already written.
            oos.writeObject(abClassMeta);
            oos.flush();
            oos.reset();

            fos.close();
        }
        catch (IOException e)
        {
            // fos may already be closed if close itself threw; closeQuietly swallows any second
            // error so the original one is reported.
            closeQuietly(fos);
            String msg = ABLog.error(2003,
                                     myFile.getAbsolutePath());
            throw new ConfigurationException(msg,
                                             ConfigurationException.
                                             CodeUnClassifiedError, e);
        }

        ABLog.trace(1002, UPDATEOBJECTMETA2);
    }

//internal method

    private static void closeQuietly(FileOutputStream fos)
    {
        // Called only on failure paths, so a close error never replaces the exception the caller
        // receives.
        try
        {
            fos.close();
        }
        catch (IOException ignored)
        {
        }
    }

    private void setMetadataRepos(String mdReposPath)
    {
        ABLog.trace(1001, SETMETADATREPOS);

        metadataRepos = mdReposPath;

        ABLog.trace(1002, SETMETADATREPOS);
    }

}
