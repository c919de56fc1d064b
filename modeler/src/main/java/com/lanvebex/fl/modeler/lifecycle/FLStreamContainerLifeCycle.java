/*
 * After a Duplicate, Advance Duplicate or NewBranch operation, renames to its own id every new
 * copy whose source object has type FLStreamContainer. The parent Postprocess runs first, and its
 * result is kept. The completion table is then read under the frame context with application VPLM
 * to collect the matching new ids. An object is opened for the check only if it is not already
 * open. Each collected id is renamed by an MQL modify command on the original context. A failed
 * rename replaces the result with a failure JSON string.
 */
package com.lanvebex.fl.modeler.lifecycle;

import com.lanvebex.lifecycle.itf.CompletionData;
import com.lanvebex.lifecycle.itf.CompletionObject;
import com.lanvebex.lifecycle.itf.ENOLifecycleExtensionAdapter;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

public class FLStreamContainerLifeCycle extends ENOLifecycleExtensionAdapter{
	 public String Postprocess(Context context, String key, boolean truth, CompletionObject completionObject)
	  {
		 String result = super.Postprocess(context, key, truth, completionObject);
		 // Only Duplicate is matched regardless of case. Advance Duplicate and NewBranch must
		 // match exactly, and any other key returns the parent result untouched.
		 if("Duplicate".equalsIgnoreCase(key) || "Advance Duplicate".equals(key) || "NewBranch".equals(key)){
			 	Hashtable completionTable =completionObject.getCompletionTable();
		        List<String> streamContainerCopyList = new ArrayList<String>();
				int index = 0;
		        try{
		        	Context frameContext = context.getFrameContext();
		        	frameContext.setApplication("VPLM");
			        // A transaction is started on the frame context only when none is active, so
			        // an enclosing transaction is reused.
			        if(!ContextUtil.isTransactionActive(frameContext)){
			        	ContextUtil.startTransaction(frameContext,true);
			        }
		 			Set<String> setIDs = completionTable.keySet();
		 			Iterator it = setIDs.iterator();
		 			CompletionData data = null;
		 			boolean isopen = false;
					String newObjectId = null;
		 			while (it.hasNext())
		 			{
		 				try{
		 					newObjectId = (String)it.next();
		 					data = (CompletionData)completionTable.get(newObjectId);
		 					// The type is read from the first listed object source, or from the
		 					// new object itself when no source is listed. The id collected is
		 					// always newObjectId, the copy.
		 					String objectId = newObjectId;
		 					if(!data.getObjectSource().isEmpty()){
				 				objectId = (String)data.getObjectSource().get(0);
		 					}
		 					DomainObject newObject = new DomainObject(objectId);
							// Records whether the object was already open, so the finally block
							// closes only objects this loop opened.
							isopen = newObject.isOpen();
							if(!isopen)
							{
								newObject.open(frameContext);
							}
							
							try{
								String typeName = newObject.getTypeName(frameContext);
								if("FLStreamContainer".equals(typeName)){
									streamContainerCopyList.add(newObjectId);
								}
							}finally{
								if(!isopen)
								{
								newObject.close(frameContext);
								}
							}
							
		 				}catch(Exception e){
		 					// objects that cannot be read are skipped
		 				}
		 			}
			 	}catch(MatrixException ma){
			 		ma.printStackTrace();
			 	}
		 			if(!streamContainerCopyList.isEmpty()){
		 				// Both $1 and $2 are bound to the copy's id, so a copy with id A gets the
		 				// name A.
		 				String code = "modify bus $1 name $2";
		 				for(String id : streamContainerCopyList){
		 					try{
			 					boolean isactive = ContextUtil.isTransactionActive(context);
			 					MqlUtil.mqlCommand(context, code, new String[]{id,id});
			 		        } catch (FrameworkException e) {
			 		            e.printStackTrace();
			 		            // A failure on one id overwrites the result, but the loop goes on
			 		            // with the remaining ids.
			 		            result = "{\"result\": \"failure\", \"message\": \"Error when modify name of FL Stream Container.\"}";
			 		        }
		 				}
		 			}
		 }
		 	
		 		// Still the parent's result unless a rename failed.
		 		return result;
	  }
}
