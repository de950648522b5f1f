package com.ibm.adapters.domino;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;

import java.util.Hashtable;

/**
 * The ItemHandlerTable class is a storage object for the various ItemHandler objects.
 */
public class ItemHandlerTable {

   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

   static final String CLASSNAME            = "ItemHandlerTable";
   private static final String ADDITEMHANDLER = CLASSNAME + ".addItemHandler()";
   private static final String GETITEMHANDLER = CLASSNAME + ".getItemHandler()";

   // table of item handlers
   private Hashtable table = new Hashtable();


   /**
    * The ItemHandlerTable() constructor contructs the default ItemHandlerTable 
    * initialized with ItemHandler that support String, Double, and Date objects.
    */
   public ItemHandlerTable() {
      // Only these three types have handlers by default. DATETIME and OTHER have none, so looking
      // them up throws unless a handler is added. DATE is served by DateTimesItemHandler.
      addItemHandler(ItemType.STRING, new TextItemHandler());
      addItemHandler(ItemType.DOUBLE, new NumbersItemHandler());
      addItemHandler(ItemType.DATE, new DateTimesItemHandler());
   }
   //end of ItemHandlerTable---------------------------------------------------


   /**
    * The addItemHandler(String, ItemHandler) method adds an item handler for 
    * the given type in the ItemHandlerTable.
    * 
    * @param type The name of the type of data the ItemHandler supports
    * @param handler The ItemHandler object to be added
    */
   public void addItemHandler(String type, ItemHandler handler) {
      LogandTrace.trace(4, MessageIds.ENTER_METHOD, ADDITEMHANDLER);
      // handler.toString() runs before storing, so a null handler fails here with
      // NullPointerException.
      LogandTrace.trace(5, MessageIds.ITEMHANDLER_ADD, ADDITEMHANDLER, handler.toString(), type);
      // A second handler for the same type replaces the first. Hashtable rejects a null type.
      table.put(type, handler);
      LogandTrace.trace(4, MessageIds.EXIT_METHOD, ADDITEMHANDLER);
   }
   //end of addItemHandler-----------------------------------------------------


   /**
    * The getItemHandler(String) method obtains an ItemHandler for the given type. 
    * Throws a VerbProcessingFailedException if there is no ItemHandler found in the table.
    * 
    * @param type The name of the type of data the ItemHandler supports
    * @return com.ibm.adapters.domino.ItemHandler The ItemHandler found in the 
    * ItemHandlerTable
    * @exception VerbProcessingFailedException: No ItemHandler was found in the ItemHandlerTable
    * corresponding to the specified type.
    */
   public ItemHandler getItemHandler(String type) throws VerbProcessingFailedException {
      LogandTrace.trace(4, MessageIds.ENTER_METHOD, GETITEMHANDLER);
      ItemHandler itemHandler = null;
      // This is checked first because Hashtable.get(null) throws NullPointerException. A null type
      // and an unknown type both give message 5023.
      if(type == null)
         {
         CWConnectorExceptionObject exceptionObject = new CWConnectorExceptionObject();
         exceptionObject.setStatus(-1);
         exceptionObject.setMsg(LogandTrace.formatMessage(MessageIds.INVALID_TYPE_ERROR, 6, new Object[] {type}));
         throw new VerbProcessingFailedException(exceptionObject);
         }
      // Keys must match exactly, so type names are case-sensitive.
      itemHandler = (ItemHandler) table.get(type);
      if(itemHandler == null)
         {
         CWConnectorExceptionObject exceptionObject = new CWConnectorExceptionObject();
         exceptionObject.setStatus(-1);
         exceptionObject.setMsg(LogandTrace.formatMessage(MessageIds.INVALID_TYPE_ERROR, 6, new Object[] {type}));
         throw new VerbProcessingFailedException(exceptionObject);
         }
      LogandTrace.trace(5, MessageIds.ITEMHANDLER_GET, GETITEMHANDLER, itemHandler.toString(), type);
      LogandTrace.trace(4, MessageIds.EXIT_METHOD, GETITEMHANDLER);
      return itemHandler;  // get successful
   }
   //end of getItemHandler-----------------------------------------------------
}
