/*
 * Acts as the authoring entry point of the FL modeler. The constructor fetches the needed services
 * from static providers, and model saving and initialization are handed to FLModelPatcher and
 * FLModelInitializer, which get this instance back. Extension changes look up a navigation object
 * and attach or detach a business interface on its relationship or business object. setPicture
 * finds or creates a reference's picture rep, checks the image stream into it and reloads the
 * picture reps. The shared ignoreContext flag decides whether this class starts, commits and
 * aborts transactions itself or leaves that to the caller.
 */
package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.data.plm.Reference;
import com.lanvebex.fl.modeler.data.plm.RepInstance;
import com.lanvebex.fl.modeler.data.plm.RepReference;
import com.lanvebex.fl.modeler.itf.IFLAuthoring;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.DataUtil;
import com.lanvebex.fl.modeler.util.FcsItem;
import com.lanvebex.fl.modeler.util.NavigationData;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.fl.itf.IFLAuthoringServices;
import com.lanvebex.platform.model.fl.services.FLServicesProvider;
import com.lanvebex.platform.model.itf.IConnectionAuthoringServices;
import com.lanvebex.platform.model.itf.IMdBusinessObjectFactory;
import com.lanvebex.platform.model.itf.IMdProxyFactory;
import com.lanvebex.platform.model.itf.IStreamCheckinInfosBuilder;
import com.lanvebex.platform.model.itf.IStreamPreCheckin;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.NavBusConnectionWrapperInfo;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.StreamCommonCheckinProvider;
import com.lanvebex.platform.model.services.StreamManagementProvider;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.TicketWrapper;
import matrix.db.Vault;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Raw Hashtable and List values are used when calling the platform services, so unchecked warnings
 * are silenced for the whole class.
 */
@SuppressWarnings("unchecked") 
public class FLAuthoring extends FLBase implements IFLAuthoring {
	
	private static final XLogger _logger = XLoggerFactory.getXLogger(FLAuthoring.class);
	
	protected IConnectionAuthoringServices connectionAuthoringServices;
	protected IFLAuthoringServices flAuthoringServices;  
	protected ICommonImplementLinkAuthoringItf ilAuthoringServices;
	protected IMdBusinessObjectFactory businessObjectFactory;
	protected IMdProxyFactory proxyFactory;
	/**
	 * When true, addOrRemoveInterface never starts, commits or aborts the context, and saveModel
	 * hands the same setting to the patcher, so the caller owns the transaction.
	 */
	private boolean ignoreContext = false;
	
	/**
	 * Any exception from a provider lookup is wrapped in FLModelerException, so no instance exists
	 * with a partial set of services.
	 */
	protected FLAuthoring() throws FLModelerException {
		try {
			this.businessObjectFactory = AuthoringServicesProvider.getBusinessObjectFactory();
			this.connectionAuthoringServices = AuthoringServicesProvider.getConnectionAuthoringServices();
			this.ilAuthoringServices = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
			this.flAuthoringServices = FLServicesProvider.getFLAuthoringServices();
			this.proxyFactory = AuthoringServicesProvider.getProxyFactory();
		} catch (Exception ex) {
			throw new FLModelerException(ex);
		}
	}
	
	public static IFLAuthoring getFLAuthoring() throws FLModelerException {
		return new FLAuthoring();
	}
	
	/**
	 * The flag is set after construction because the constructor takes no arguments; the
	 * no-argument factory leaves it false.
	 */
	public static IFLAuthoring getFLAuthoring(boolean ignoreContext) throws FLModelerException {
		FLAuthoring flAuthoring = new FLAuthoring();
		flAuthoring.ignoreContext = ignoreContext;
		return flAuthoring;
	}

	/**
	 * When from is given it must have one entry per connection info, e.g. three infos with two
	 * from entries are rejected before any insert.
	 */
	protected List<INavBusConnection> createInstances(Context ctx, List<NavBusConnectionWrapperInfo> newConnectionInfos, List<String> from, List<String> to)
			throws FLModelerException {
		List<INavBusConnection> conns = null;
		
		if (ctx == null || newConnectionInfos == null || (from != null && from.size() != newConnectionInfos.size())) {
			_logger.debug("ERROR: FLAuthoringServices.createInstances - invalid arguments");
			throw new FLModelerException("FL Modeler: invalid arguments");
		}
		
			// The from list travels to the insert call under FL_INSTANCE_PRIMARY_TYPE_LIST; with a
			// null from the key is left out entirely.
			Hashtable minfo = new Hashtable();
			if (from != null) {
				minfo.put("FL_INSTANCE_PRIMARY_TYPE_LIST", from);
			}
			
			try {
				conns = connectionAuthoringServices.insert(ctx, newConnectionInfos, null, minfo);
			} catch (CommonWebException e) {
				throw new FLModelerException(e);
			}
			
		return conns; 
	}
	
	@Override
	public DataContainer saveModel(Context ctx, DataContainer dc) throws FLModelerException, MatrixException {
		// The patcher gets this instance back so it can reach the authoring services held in the
		// fields above.
		FLModelPatcher modelPatcher = new FLModelPatcher(ctx, dc, this);
		modelPatcher.ignoreContext = this.ignoreContext;
		return modelPatcher.patch(); 
	}

	@Override
	public AbstractObject createObject(Context ctx, String objectType) throws FLModelerException, MatrixException {
		return null;
	}

	@Override
	public AbstractObject duplicateObject(Context ctx, String physicalid) throws FLModelerException, MatrixException {
		return null;
	}

	@Override
	public AbstractObject promoteObject(Context ctx, String physicalid) throws FLModelerException, MatrixException {
		return null;
	}

	@Override
	public AbstractObject demoteObject(Context ctx, String physicalid) throws FLModelerException, MatrixException {
		return null;
	}

	@Override
	public String updateObjectAttributes(Context ctx, String physicalid) throws FLModelerException, MatrixException {
		return null;
	}

	@Override
	public String deleteObject(Context ctx, String physicalid) throws FLModelerException, MatrixException {
		return null;
	}

	@Override
	public String lockObject(Context ctx, String physicalid) throws FLModelerException, MatrixException {
		return null;
	}

	@Override
	public String unlockObject(Context ctx, String physicalid) throws FLModelerException, MatrixException {
		return null;
	}
	
	@Override
	public DataContainer initialize(Context ctx, DataContainer dc) throws FLModelerException, MatrixException {
		return new FLModelInitializer(ctx, dc, this).init();
	}
	
	@Override
	public String addExtension(Context ctx, String id, String iface) throws FLModelerException {
		// The id is resolved to a navigation object first so that addOrRemoveInterface can tell a
		// connection from a business object by its kind.
		INavBus confObj = getNavBus(ctx, id);
		addOrRemoveInterface(ctx, confObj, iface, true);
		return "Extension added";
	}
	
	@Override
	public String removeExtension(Context ctx, String id, String iface) throws FLModelerException {
		INavBus confObj = getNavBus(ctx, id);
		addOrRemoveInterface(ctx, confObj, iface, false);
		return "Extension removed";
	}
	
	/**
	 * Runs as one transaction unless ignoreContext is set: any MatrixException or
	 * FLModelerException, including the invalid-kind case, leads to an abort and is rethrown
	 * wrapped.
	 */
	private void addOrRemoveInterface(Context ctx, INavBus confObj, String iface, boolean add) throws FLModelerException {
		try {
			// A transaction is only started when none is active, but the commit below still runs
			// whenever ignoreContext is false.
			if (!this.ignoreContext && !ctx.isTransactionActive()) {
				ctx.start(true);
			}
			
			String physicalid = getPhysicalid(confObj);
			// The cast requires every object from getNavBus to implement IOxIdentifiable; its kind
			// chooses between the two branches below.
			BaseKind bk = ((IOxIdentifiable)confObj).getOxid().getKind();
			
			Relationship rel = null;
			BusinessObject bo = null;
			// For a connection the interface is changed on the relationship, but a business object
			// is still built from the from end because its vault is needed for the
			// BusinessInterface.
			if (bk == BaseKind.connection) {
				rel = new Relationship(physicalid);
				INavBusConnection connection = (INavBusConnection)confObj;
				String fromPpid = getPhysicalid(connection.getFrom());
				bo = new BusinessObject(fromPpid);
			} else if (bk == BaseKind.businessobject) {
				bo = new BusinessObject(physicalid);
			} else {
				throw new FLModelerException("Invalid base kind, BaseKind.connection or BaseKind.businessobject is expected");
			}
			
			// The interface is looked up in the vault of the business object, whichever of the two
			// objects is actually changed.
			BusinessInterface bi = new BusinessInterface(iface, new Vault(bo.getVault()));
			if (rel != null) {
				if (add) {
					rel.addBusinessInterface(ctx, bi);
				} else {
					rel.removeBusinessInterface(ctx, bi);
				}
			} else {
				if (add) {
					bo.addBusinessInterface(ctx, bi);
				} else {
					bo.removeBusinessInterface(ctx, bi);
				}
			}
			if (!this.ignoreContext) {
				ctx.commit();
			}
		} catch (MatrixException | FLModelerException mex) {
			if (!this.ignoreContext) {
				if (ctx != null) {
					try {
						ctx.abort();
					} catch (MatrixException me) {
						_logger.error("Exception when aborting context", me);
						me.printStackTrace();
					}
				}
			}
			_logger.error("Exception when adding/removing extension", mex);
			throw new FLModelerException("Exception when adding/removing extension", mex);
		}
	}

	@Override
	public DataContainer setPicture(Context ctx, String storeName, FcsItem fcsItem) throws FLModelerException {
		// The reference physicalid carried by the item is the starting point for navigation, and
		// it is also the key in the physicalid map below.
		String docPid = fcsItem.getRefPhysicalid();
		FLNavigation flNavigation = navPictureRep(ctx, docPid);
		Map<String, INavBus> wrappers = flNavigation.getPictureReps();
		DataUtil du = flNavigation.getNavDataUtil();
		DataContainer dc = du.getDataContainer();
		
		RepReference pictureRep = null;
		DataUtil dataUtil = du;
		
		// A missing entry gives null, which fails the instanceof test, so an unknown id and a
		// non-reference id both end here.
		AbstractObject refAbsObj = du.getPhysicalidToObjectMap().get(fcsItem.getRefPhysicalid());
		if (!(refAbsObj instanceof Reference)) {
			throw new FLModelerException("setPicture: Cannot navigate on reference " + docPid);
		}

		Reference ref = (Reference) refAbsObj;
		// The first RepReference among the root objects is taken as the existing picture rep;
		// navigation asked only for pictures one level deep.
		if (dc.rootObjects != null) {
			Optional<AbstractObject> prep = dc.rootObjects.stream().filter(ao -> ao instanceof RepReference).findFirst();
			if (prep.isPresent()) {
				pictureRep = (RepReference) prep.get();
			}
		}
		if (pictureRep == null) {
			try {
				// The logical test picks the type pair: Picture_Log with RFLVPMLogicalRepInstance
				// for logical references, otherwise Picture with RFLPLMFunctionalRepInstance.
				boolean isLog = this.isLogicalReference(ctx, null, ref.type);
				
				// No picture rep yet: build and save a new rep instance with its picture rep
				dataUtil = new DataUtil(new DataContainer());
				// The copy keeps the existing type and physicalid and is marked NOCHANGED, so the
				// patch only creates the rep and its instance and links them to the stored
				// reference.
				Reference ref1 = dataUtil.createReference();
				ref1.type = ref.type;
				ref1.physicalid = ref.physicalid;
				ref1.changeState = AbstractObject.ChangeState.NOCHANGED;

				pictureRep = dataUtil.createRepReference();
				pictureRep.type = isLog ? "Picture_Log" : "Picture";
				pictureRep.changeState = AbstractObject.ChangeState.NEW;

				RepInstance ri = dataUtil.createRepInstance();
				ri.type = isLog ? "RFLVPMLogicalRepInstance" : "RFLPLMFunctionalRepInstance";
				ri.changeState = AbstractObject.ChangeState.NEW;
				ref1.repInstances.add(ri);

				// The uuids tie the new instance from the copied reference to the new picture rep
				// inside the fresh container.
				ri.toUuid = pictureRep.uuid;
				ri.fromUuid = ref1.uuid;

				FLModelPatcher modelPatcher = new FLModelPatcher(ctx, dataUtil.getDataContainer(), this);
				// If the caller already has an open transaction, the patcher is told to leave it
				// alone; otherwise it manages its own.
				modelPatcher.ignoreContext = ctx.isTransactionActive();
				modelPatcher.patch();

				// The physicalid is read after patch; if it is still null or empty, the check
				// further down rejects the call.
				String pictureRepPid = pictureRep.physicalid;
				dataUtil.updatePhysicalidMap(pictureRep);
				// The navigation wrappers are replaced by a single entry for the new rep, taken
				// from the patcher's object-to-navigation map, so the reload below sees the new
				// rep.
				wrappers = new HashMap<String, INavBus>();
				wrappers.put(pictureRepPid, modelPatcher.mObjectToNavBus.get(pictureRep)); 		
			} catch (MatrixException me) {
				throw new FLModelerException("setPicture: Cannot create rep instance and picture rep");
			}
		}
		if (pictureRep.physicalid != null && !pictureRep.physicalid.isEmpty()) {
			fcsItem.setRepPhysicalid(pictureRep.physicalid);
			// started is true only when this method opened the transaction; after a successful
			// commit no transaction is active, so the finally block aborts only when saving or
			// committing failed.
			boolean started = !ctx.isTransactionActive();
			try {
				if (started) {
					ctx.start(true);
				}
				this.savePictures(ctx, storeName, Collections.singletonList(fcsItem));
				if (started) {
					ctx.commit();
				}
			} catch (MatrixException me) {
				throw new FLModelerException("setPicture: Cannot save image stream to picture rep", me);
			} finally {
				if (started && ctx.isTransactionActive()) {
					try {
						ctx.abort();
					} catch (MatrixException me) {
						_logger.error("Exception when aborting context", me);
					}
				}
			}
			try {
				// The reload uses the same dataUtil whose container is returned, either the
				// navigation one or the freshly built one.
				loadPictureReps(ctx, dataUtil, wrappers);
			} catch (Exception ex) {
				throw new FLModelerException("setPicture: Cannot load picture URL after saving picture", ex);
			}
		} else {
			throw new FLModelerException("setPicture: Cannot create picture rep");
		}
		return dataUtil.getDataContainer();
	}

	/**
	 * Asks for every physicalid scope with the pictures selection at depth one, which is enough to
	 * reach the picture rep under the reference.
	 */
	private FLNavigation navPictureRep(Context ctx, String physicalid) throws FLModelerException {
		NavigationData req = new NavigationData();
		req.physicalids.add(physicalid);
		NavigationData.NavigationParameter navParam = new NavigationData.NavigationParameter();
		navParam.paramScope = "all";
		navParam.select.add("pictures");
		navParam.depthLevel = 1;
		req.params.add(navParam);
		FLNavigation flNavigation = new FLNavigation();
		flNavigation.navigate(ctx, req);
		return flNavigation;
	}

	/**
	 * All items are checked into the named store with one checkin call; any failure in building or
	 * checking in is wrapped in FLModelerException.
	 */
	public void savePictures(Context ctx, String storeName, List<FcsItem> imageItems) throws FLModelerException {
		try {
			IStreamCheckinInfosBuilder streamCheckInInfoBuilder = StreamCommonCheckinProvider
					.getStreamCheckinInfosBuilder();
			List infos = new ArrayList();
			for (FcsItem item : imageItems) {
				String fileName = item.getFileName();
				// The name is split at the last dot: chart.v2.jpg gives title chart.v2 and
				// extension jpg, while photo gives title photo and an empty extension.
				int dot = fileName.lastIndexOf(".");
				String title = dot < 0 ? fileName : fileName.substring(0, dot);
				String fileExtension = dot < 0 ? "" : fileName.substring(dot + 1);
				// Every item is built as a JPEG stream checkin info, whatever its extension, and
				// is bound to the rep physicalid set on the item.
				infos.add(streamCheckInInfoBuilder
						.buildJpegStreamCheckinInfo(item.getRepPhysicalid(), fileName, item.getCorrelationId(), title,
								fileExtension, item.getMD5()));
			}
			StreamCommonCheckinProvider.getStreamCommonCheckin().checkin(ctx, infos, storeName);
		} catch (CommonWebException | MatrixException e) {
			throw new FLModelerException("Exception when checking in picture", e);
		}
	}
	
	@Override
	public String getCheckinTicket(Context ctx, String storeName, int checkinMode) throws FLModelerException {
		try {
			IStreamPreCheckin preCheckinService = StreamManagementProvider.getPrecheckinServices();
			// The store name is first resolved to a store object and then used, with the checkin
			// mode, to ask for the ticket.
			TicketWrapper ticket = preCheckinService.getCheckInTicket(ctx, preCheckinService.getStore(ctx, storeName), checkinMode);
			
			String ticketStr = ticket.getExportString();
			String actionURL = ticket.getActionURL();
			String cookieStr = ctx.getSession().getCookieString();
			String mcsURL = ctx.getSession().getHost();
			
			// The JSON is built by string concatenation, and each null value becomes an empty
			// string, e.g. a null action URL yields "actionURL":"".
			return "{" + 
					"\"ticketStr\":\"" + (ticketStr != null ? ticketStr:"") + "\"," +
					"\"actionURL\":\"" + (actionURL != null ? actionURL:"") + "\"," +
					"\"cookieStr\":\"" + (cookieStr != null ? cookieStr:"") + "\"," +
					"\"mcsURL\":\"" + (mcsURL != null ? mcsURL:"") + "\"" +
					"}";
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new FLModelerException("Failed to get (pre)checkin ticket", ex);
		}
	}
}
