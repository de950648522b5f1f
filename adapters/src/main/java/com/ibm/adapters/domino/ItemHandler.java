package com.ibm.adapters.domino;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * This is the base for the item handlers. A subclass implements getItem and calls handleVerb to
 * create, update or delete one named item of a Domino document.
 */
public abstract class ItemHandler {

   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

   static final String CLASSNAME          = "ItemHandler";
   private static final String HANDLEVERB = CLASSNAME + ".handlerVerb()";
   private static final String REMOVEITEM = CLASSNAME + ".removeItem()";
   private static final String UPDATEITEM = CLASSNAME + ".updateItem()";
   private static final String GETATTRS   = CLASSNAME + ".getAttributes()";

   abstract void getItem(CWConnectorBusObj bo, Document document, String verb)
   throws VerbProcessingFailedException;

   //end of getItem------------------------------------------------------------

   protected void handleVerb(Document document, Object value,
   CWConnectorBusObj bo, String verb)
   throws VerbProcessingFailedException {
      LogandTrace.trace (4, MessageIds.ENTER_METHOD, HANDLEVERB);
      String verbToPerform = null;
      // An empty verb on the business object counts as absent. The given verb must then be
      // non-null, because it is compared with equals below.
      String verbInBo      = bo.getVerb();

      // the verb of the business object takes precedence over the given verb
      if(verbInBo != null && verbInBo.length() != 0)
         verbToPerform = verbInBo;
      else
         verbToPerform = verb;
      // The "Name" attribute names the document item. When it is null or empty, no verb is applied
      // and message 5038 carries a dump of the object.
      String fieldName   = BoUtil.getStringAttr("Name", bo);
      if(fieldName != null && fieldName.length() > 0)
         {
         // Create and Update take the same path, because replaceItemValue works whether or not the
         // item exists. Delete skips the flag attributes. Verb names are matched case-sensitively.
         if(verbToPerform.equals("Create"))
            getAttributes(bo, updateItem(document, fieldName, value));
         else
            if(verbToPerform.equals("Update"))
               getAttributes(bo, updateItem(document, fieldName, value));
            else
               if(verbToPerform.equals("Delete"))
                  removeItem(document, fieldName);
               else{
                  // Any other verb fails with message 5031, which names the verb and the item.
                  CWConnectorExceptionObject exceptionObject = new CWConnectorExceptionObject();
                  exceptionObject.setStatus(-1);
                  exceptionObject.setMsg(LogandTrace.formatMessage(MessageIds.UNSUPPORTED_SUBVERB_ERROR, 6, new Object[] {verbToPerform, fieldName}));
                  throw new VerbProcessingFailedException(exceptionObject);
                  }
         LogandTrace.trace(4, MessageIds.EXIT_METHOD, HANDLEVERB);
         return;
         }else{
            CWConnectorExceptionObject exceptionObject = new CWConnectorExceptionObject();
            exceptionObject.setStatus(-1);
            exceptionObject.setMsg(LogandTrace.formatMessage(MessageIds.ITEM_NAME_INVALID, 6, new Object[] {fieldName, bo.dump()}));
            throw new VerbProcessingFailedException(exceptionObject);
            }
   }
   //end of handleVerb---------------------------------------------------------


   /**
    * The updateItem(Document, String, Object) method updates the system of record 
    * with values from the input event data. 
    * 
    * @param document the document associated with the system of record.
    * @param fieldName the name of the system of record field that needs to be updated with the value.
    * @param value the value that needs to be updated in the system of record field
    * @return lotus.domino.Item
    * @exception VerbProcessingFailedException
    */
   private Item updateItem(Document document, String fieldName, Object value)
   throws VerbProcessingFailedException {
      LogandTrace.trace(4, MessageIds.ENTER_METHOD, UPDATEITEM);
      Item item = null;
      try {
         // The returned item then receives its flag attributes in getAttributes.
         item = document.replaceItemValue(fieldName, value);
         }catch(lotus.domino.NotesException e){
            CWConnectorExceptionObject exceptionObject = new CWConnectorExceptionObject();
            exceptionObject.setStatus(-1);
            exceptionObject.setMsg(LogandTrace.formatMessage(MessageIds.DOC_ADD_ITEM_ERROR, 6, new Object[] {fieldName, e.text}));
            throw new VerbProcessingFailedException(exceptionObject);
         }
      LogandTrace.trace(4, MessageIds.EXIT_METHOD, UPDATEITEM);
      return item;
   }
   //end of updateItem---------------------------------------------------------


   private void getAttributes(CWConnectorBusObj bo, Item item)
   throws VerbProcessingFailedException {
      LogandTrace.trace(4, MessageIds.ENTER_METHOD, GETATTRS);
      // boField names the flag being set when a NotesException occurs, so the message says which
      // one failed. Flags are set in this order, and a failure leaves the earlier ones applied.
      String fieldName = BoUtil.getStringAttr("Name", bo);
      String boField   = null;
      try {
         boField = "IsAuthors";
         item.setAuthors(BoUtil.getBooleanAttr("IsAuthors", bo));
         boField = "IsEncrypted";
         item.setEncrypted(BoUtil.getBooleanAttr("IsEncrypted", bo));
         boField = "IsNames";
         item.setNames(BoUtil.getBooleanAttr("IsNames", bo));
         boField = "IsProtected";
         item.setProtected(BoUtil.getBooleanAttr("IsProtected", bo));
         boField = "IsReaders";
         item.setReaders(BoUtil.getBooleanAttr("IsReaders", bo));
         boField = "IsSigned";
         item.setSigned(BoUtil.getBooleanAttr("IsSigned", bo));
         boField = "IsSummary";
         item.setSummary(BoUtil.getBooleanAttr("IsSummary", bo));
         }catch(lotus.domino.NotesException e){
            CWConnectorExceptionObject exceptionObject = new CWConnectorExceptionObject();
            exceptionObject.setStatus(-1);
            exceptionObject.setMsg(LogandTrace.formatMessage(MessageIds.ITEM_SET_BOOLEAN_ERROR, 6, new Object[] {boField, fieldName, e.text}));
            throw new VerbProcessingFailedException(exceptionObject);
            }
      LogandTrace.trace(4, MessageIds.EXIT_METHOD, GETATTRS);
   }
   //end of getAttributes------------------------------------------------------


   /**
    * The removeItem(Document, String) method removes an item from the system of record.
    * 
    * @param document the document associated with the system of record.
    * @param fieldName the name of the system of record field that needs to be removed.
    * @exception VerbProcessingFailedException
    */
   private void removeItem(Document document, String fieldName)
   throws VerbProcessingFailedException {
      LogandTrace.trace(4, MessageIds.ENTER_METHOD, REMOVEITEM);
      try {
         document.removeItem(fieldName);
         }catch(lotus.domino.NotesException e){
            CWConnectorExceptionObject exceptionObject = new CWConnectorExceptionObject();
            exceptionObject.setStatus(-1);
            exceptionObject.setMsg(LogandTrace.formatMessage(MessageIds.DOC_REMOVE_ITEM_ERROR, 6, new Object[] {fieldName, e.text}));
            throw new VerbProcessingFailedException(exceptionObject);
         }
      LogandTrace.trace(4, MessageIds.EXIT_METHOD, REMOVEITEM);
   }
   //end of removeItem---------------------------------------------------------
}
