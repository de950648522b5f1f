/*
 * Discovery agent that lets a user browse a metadata repository directory as a tree of variants,
 * partitions and message configurations, and then builds business object definitions for the
 * selected messages. init reads the repository path from the MetadataRepos agent property, checks
 * that it is an existing directory and creates the shared reader. getTreeNodes, getPartitionNodes
 * and getMessageNodes query that reader one level at a time and drop any branch with nothing under
 * it. generateDefs splits each selected name into variant, partition and message and hands it to
 * ABBOGenerator, which collects the definitions into one list. init must run before browsing or
 * generation, because those methods dereference the reader it creates.
 */
package com.ibm.adapters.buyer.oda;

import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.ODKAgentBase;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.valredor.ODK.TreeNode;
import com.ibm.adapters.buyer.common.ABStringUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Object discovery agent that browses the buyer metadata repository
 * (variants, partitions and message configurations) and generates
 * business object definitions from it.
 */
public class ABAgent extends ODKAgentBase 
{

   public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";

   public static final String ABAGENT = "ABAgent";
   public static final String DUMP = "ABAgent.dump()";
   public static final String GENERATEDEFS = "ABAgent.generateDefs()";
   public static final String GETAGENTPROPERTIES = "ABAgent.getAgentProperties()";
   public static final String GETMESSAGENODES = "ABAgent.getMessageNodes()";
   public static final String GETPARTITIONNODES = "ABAgent.getPartitionNodes()";
   public static final String GETTREENODES = "ABAgent.getTreeNodes()";
   public static final String INIT = "ABAgent.init()";
   public static final String TERMINATE = "ABAgent.terminate()";

   public static final String BUYERPATHPROPERTY = "MetadataRepos";
   public static final String VARIANT = "Variant";
   public static final String PARTITION = "Partition";
   public static final String MESSAGECONFIGURATION = "MessageConfiguration";

   private static final String ODAMESSAGES = "ABAgentMessages";
   private static final String PACKAGENAME = "com.ibm.adapters.buyer.oda.";

   /**
    * Stays null until init succeeds; every tree and generation method calls through it, so using
    * them first ends in a NullPointerException.
    */
   private ABMetaDataReader reader = null;
   /**
    * Set at construction so init can trace before it fetches the utility again.
    */
   private ODKUtility util = ODKUtility.getODKUtility() ;

   /**
    * Declares exactly one required property, MetadataRepos, whose description is message 5001 from
    * the agent's bundle. If the bundle or key is missing, genMessage returns error text, so the
    * description becomes that text instead of an exception being thrown.
    */
   public AgentProperty[] getAgentProperties()
   throws ODKException
   {
          util.trace(4,
                     1001,
                     4,
                     GETAGENTPROPERTIES);

          AgentProperty prop[] = new AgentProperty[1];
          prop[0] = new AgentProperty(BUYERPATHPROPERTY);
          prop[0].type = 5;
          prop[0].description = genMessage(ODAMESSAGES, 5001, null);
          prop[0].isRequired = true;

          util.trace(4,
                     1002,
                     4,
                     GETAGENTPROPERTIES);

          return prop;
   }

   public void init()
   throws ODKException
   {
          String dumpfile = "";
          util.trace(4,
                     1001,
                     4,
                     INIT);
          util = ODKUtility.getODKUtility() ;

          util.trace(4,
                     1011,
                     4,
                     INIT);

          // Get the path of the metadata repository
          String path = util.getAgentProperty(BUYERPATHPROPERTY).allValues[0].toString();

          util.trace(4,
                     1010,
                     4,
                     INIT,
                     path);

          // The path is only the first value of the property. If the path is missing or names a
          // regular file, the error is traced and thrown, and reader stays null.
          File fPath = new File(path);
          if (!fPath.exists() || !fPath.isDirectory())
          {
                 // The same message id and path are used for the exception text and for the trace,
                 // so both report the same failure.
                 String errMsg = util.getMsg(1009,
                                             7,
                                             INIT,
                                             path);

                 util.trace(0,
                     1009,
                     7,
                     INIT,
                     path);

                 throw new ODKException(errMsg);
          }

          util.trace(4,
                     1047,
                     4,
                     INIT,
                     path);

          // Reached only after the directory check passes, so the reader is always built on an
          // existing directory.
          reader = new ABMetaDataReader(path);

          util.trace(4,
                     1002,
                     4,
                     INIT);
   }

   /**
    * appSpecificInfo is not read. The result holds one node per variant that has at least one
    * partition with messages. Example: variants A and B, where A has partition P with message M
    * and B's partitions have no messages; the result is a single node A with child P, which has
    * child M.
    */
   public TreeNode[] getTreeNodes(String appSpecificInfo)
   throws ODKException
   {
          util.trace(4,
                     1001,
                     4,
                     GETTREENODES);

          String[] variants = null;
          Vector list = new Vector();
          String[] messages = new String[0]; // initialize to zero-length array

          variants = reader.getVariants();

          util.trace(4,
                     1012,
                     4,
                     GETTREENODES,
                     ABStringUtil.arrayToString(variants));

          for (int i = 0; i < variants.length; ++i)
          {
               // Builds the whole subtree for this variant before deciding whether to keep it, so
               // the full tree is read from the reader in one call.
               TreeNode[]  partitionNodes = getPartitionNodes(variants[i]);
               // only include those nodes that have Partitions
               if (partitionNodes != null && partitionNodes.length != 0)
               {
                   util.trace(4,
                              1043,
                              4,
                              GETTREENODES,
                              variants[i]);

                 // TreeNode(name, nodeType, expandable, generatable, childNodes)
                 list.add(new TreeNode(variants[i], VARIANT, false, true, partitionNodes));
               }
          }

          util.trace(4,
          		     1019,
                     4,
                     GETTREENODES,
                     list.size()+"");

          // Convert from vector to array
          TreeNode nodes[] = new TreeNode[list.size()];
          // The array is sized to list.size() and filled in the Vector's insertion order, so nodes
          // keep the order the reader returned the variants in.
          Enumeration _enum = list.elements();
          for (int i=0; _enum.hasMoreElements(); i++)
          {
               nodes[i] = (TreeNode)_enum.nextElement();
               util.trace(4,
                          1020,
                          4,
                          GETTREENODES,
                          dump(nodes[i]));
          }

          util.trace(4,
          		     1019,
                     4,
                     GETTREENODES,
                     nodes.length+"");

          util.trace(4,
                     1002,
                     4,
                     GETTREENODES);

          return nodes;
   }

   /**
    * Works like getTreeNodes one level down: a partition is kept only if getMessageNodes returns
    * at least one node for it. If no partition is kept, the empty array makes the caller drop the
    * variant.
    */
   private TreeNode[] getPartitionNodes(String variant)
   {
           util.trace(4,
                      1001,
                      4,
                      GETPARTITIONNODES);


           String[] partitions = null;

           partitions = reader.getPartitions(variant);

           util.trace(4,
                      1013,
                      4,
                      GETPARTITIONNODES,
                      variant,
                      ABStringUtil.arrayToString(partitions));

           Vector list = new Vector();
           // The partition array from the reader is used directly; its length drives the loop.
           for (int i = 0; i < partitions.length; ++i)
           {
                TreeNode[]  messageNodes = getMessageNodes(variant, partitions[i]);

                // only include those nodes that have message definitions
                if (messageNodes != null && messageNodes.length != 0)
                {
                      util.trace(4,
                                 1043,
                                 4,
                                 GETPARTITIONNODES,
                                 partitions[i]);

                      // TreeNode(name, nodeType, expandable, generatable, childNodes)
                      list.add(new TreeNode(partitions[i], PARTITION, false, true, messageNodes));
                }
           }

           util.trace(4,
                      1018,
                      4,
                      GETPARTITIONNODES,
                      list.size()+"",
                      variant);

           // Convert from vector to array
           TreeNode nodes[] = new TreeNode[list.size()];
           Enumeration _enum = list.elements();
           for (int i=0; _enum.hasMoreElements(); i++)
           {
               // i counts filled slots and matches the Vector size, so every slot is filled.
               nodes[i] = (TreeNode)_enum.nextElement();
               util.trace(4,
                          1020,
                          4,
                          GETPARTITIONNODES,
                          dump(nodes[i]));
           }

           util.trace(4,
                      1018,
                      4,
                      GETPARTITIONNODES,
                      nodes.length+"",
                      variant);

           util.trace(4,
                      1002,
                      4,
                      GETPARTITIONNODES);

           return nodes;
    }

    /**
     * Builds the leaf level. Each message name becomes one node with no children and no filtering,
     * so the result has as many nodes as the reader returned names. No names gives an empty array,
     * which removes the partition from the tree.
     */
    private TreeNode[] getMessageNodes(String variant, String partition)
    {
           util.trace(4,
                      1001,
                      4,
                      GETMESSAGENODES);

           util.trace(4,
                      1042,
                      4, GETMESSAGENODES,
                      variant, partition);

           String[] messages = null;

           messages = reader.getMessageNames(variant, partition);


           util.trace(4,
                      1044,
                      4,
                      GETMESSAGENODES,
                      partition,
                      ABStringUtil.arrayToString(messages));


           Vector list = new Vector();
           for (int i = 0; i < messages.length; ++i)
           {
                 // Two traces are written per message: one for the node being added, and one
                 // naming the message together with its partition.
                 util.trace(4,
                            1043,
                            4,
                            GETMESSAGENODES,
                            messages[i]);

                util.trace(4,
                           1017,
                           4,
                           GETMESSAGENODES,
                           messages[i], partition);

                // TreeNode(name, nodeType, expandable, generatable)
                list.add(new TreeNode(messages[i], MESSAGECONFIGURATION, true, false));
           }

           // The count is traced before and after the copy to the array. Both should show the same
           // number.
           util.trace(4,
                      1018,
                      4,
                      GETMESSAGENODES,
                      list.size()+"",
                      variant);

           // Convert from vector to array
           TreeNode nodes[] = new TreeNode[list.size()];
           Enumeration _enum = list.elements();
           for (int i=0; _enum.hasMoreElements(); i++)
           {
               nodes[i] = (TreeNode)_enum.nextElement();
               util.trace(4,
                          1020,
                          4,
                          GETMESSAGENODES,
                          dump(nodes[i]));
           }

           util.trace(4,
                      1018,
                      4,
                      GETMESSAGENODES,
                      nodes.length+"",
                      partition);


           util.trace(4,
                      1002,
                      4,
                      GETMESSAGENODES);

           return nodes;
    }

    /**
     * Each entry must have the form variant:partition:message. Example: "V1:P2:Order" gives
     * variant V1, partition P2 and message Order. Because StringTokenizer merges adjacent colons,
     * "V1::Order" yields only two tokens, and the third nextToken throws NoSuchElementException.
     * Tokens after the third are ignored.
     */
    public BusObjDef[] generateDefs(String[] treeNodeNames)
    throws ODKException
    {
           util.trace(4,
                      1001,
                      4,
                      GENERATEDEFS);


           // One generator is used for all the names, and getObject appends into the shared list.
           // The returned array therefore holds whatever was appended, in append order, not one
           // fixed entry per name.
           ABBOGenerator gen = new ABBOGenerator();

           // A list of business object definitions
           Vector list = new Vector();
           String variant, partition;

           for (int i = 0 ; i < treeNodeNames.length; i++)
           {
                 util.trace(4,
                            1040,
                            4,
                            GENERATEDEFS,
                            treeNodeNames[i]);

                 // tokenize the variant, partition and message name
                 // <variant>:<partition>:<message name>
                 StringTokenizer t = new StringTokenizer(treeNodeNames[i],":");
                 // The tokens are consumed in order, so variant and partition must be read before
                 // the message token passed to getObject.
                 variant =  t.nextToken();
                 partition = t.nextToken();
                 gen.getObject(t.nextToken(), variant, partition, reader, list);
           }

           util.trace(4,
                      1037,
                      4,
                      GENERATEDEFS,
                      list.size()+"");

           // Convert the vector to a simple array
           BusObjDef boDefs[] = new BusObjDef[list.size()];
           // The copy follows the Vector's order, so the definitions come back in the order
           // getObject added them.
           Enumeration _enum = list.elements();
           for (int i=0; _enum.hasMoreElements(); i++)
                 boDefs[i] = (BusObjDef)_enum.nextElement();

           util.trace(4,
                      1037,
                      4,
                      GENERATEDEFS,
                      boDefs.length+"");

           util.trace(4,
                      1002,
                      4,
                      GENERATEDEFS);

           return boDefs;
    }

    public void terminate()
    {
           // Only the entry and exit are traced. The reader field is left set after this call.
           util.trace(4,
                      1001,
                      4,
                      TERMINATE);

           // nothing to release

           util.trace(4,
                      1002,
                      4,
                      TERMINATE);
    }

     // used for tracing
    private String dump(TreeNode node)
    {
            // Produces text such as "{name: V1, expandable: false, generatable: true, description:
            // ...}" for trace output. The node's fields are read directly, and the node must not
            // be null.
            StringBuffer buffer = new StringBuffer();
            buffer.append("{"+"name: "+node.name+",");
            buffer.append(" expandable: "+node.isExpandable+",");
            buffer.append(" generatable: "+node.isGeneratable+",");
            buffer.append(" description: "+node.description+"}");
            return buffer.toString();
    }

    /*
     * Used for internationalization. Looks up the message with the given
     * id in the property bundle of this package with the given name and,
     * if arguments are passed, formats them into the message text.
     *
     * Example usage:
     * <code>
     *      String message = genMessage(ODAMESSAGES, 5001, null);
     * </code>
     *
     * @param basename The name of the property bundle, relative to this package.
     * @param messageID The message id to use.
     * @param args Array of arguments passed to the message format, or null.
     * @return A String containing the message text from the resource bundle,
     *         or an error text if the bundle or key is missing.
     *
     */
	private String genMessage(String basename, int messageID, String[] args)
	{
			// Example: basename ABAgentMessages with id 5001 looks up key "5001" in bundle
			// com.ibm.adapters.buyer.oda.ABAgentMessages.
			String fullname = PACKAGENAME+basename;
			String	key 		= Integer.toString(messageID);
			String	value 		= "";
			MessageFormat myFormat = new MessageFormat("");
			ResourceBundle bundle;
			String msg = "";

			// get the resource bundle from the
			// fully qualified name
			try {
				// The bundle is looked up for the JVM's default locale, using the normal
				// ResourceBundle fallback to less specific bundles.
				bundle = ResourceBundle.getBundle(fullname, Locale.getDefault());
			}
			catch (MissingResourceException me) {
				// The error is returned as the message text instead of thrown, so callers always
				// get a string back.
				msg = "MissingResourceException has occured in ABAgent::getMessage(): Could not find resource bundle " + fullname;
				return msg;
			}

			// using the resource bundle, get the string using the
			// message number as key
			try {
				// A missing key is handled the same way as a missing bundle: the error text is
				// returned and no exception is raised.
				value = bundle.getString(key);
			}
			catch (MissingResourceException me) {
				msg = "MissingResourceException has occured in ABAgent::getMessage(): Could not find key "+ key + " in resource bundle " + fullname;
				return msg;
			}

			// if we have parameters...
			if (args != null) {
				// The text goes through MessageFormat only when args is non-null. Example: the
				// value "Path {0} not found" with args {"/data"} becomes "Path /data not found".
				// With null args the raw value is returned, so braces and quotes are not
				// processed.
				myFormat.applyPattern(value);
				msg = myFormat.format(args);
			}
			else
				msg = value;

			return msg;
	}


}
