package com.lanvebex.fl.modeler.provider.expand;

import com.lanvebex.fl.modeler.provider.expand.index.FLIndexExpand;
import com.lanvebex.fl.modeler.services.FLProfilingServices;
import com.lanvebex.lifecycle.extensibility.ExpandOption;
import com.lanvebex.lifecycle.extensibility.ExpandOptionValue;
import com.lanvebex.lifecycle.extensibility.ExpandOptions;
import com.lanvebex.lifecycle.extensibility.ExpandResult;
import com.lanvebex.lifecycle.extensibility.IAttributeSelect;
import com.lanvebex.lifecycle.extensibility.IExpandNode;
import com.lanvebex.lifecycle.extensibility.IExpandProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.slf4j.profiler.Profiler;

/**
 * 
 * Expand provider fo the Factory Logical Data Provider. <br>
 * <br>
 */
public class FLExpandProvider extends FLExpandProviderBase implements IExpandProvider {

	private static final XLogger _logger = XLoggerFactory.getXLogger(FLExpandProvider.class);
	private static final XLogger _profilelogger = XLoggerFactory.getXLogger("FLModeler_profiler");

	/**
	 * Returns a <code>List</code> of <code>ExpandOption</code> that are
	 * considered as custom by the server. If a client requests expand operation
	 * with custom expand options the server does no validate them and the
	 * client must pass the list of values to the expand calls using the
	 * parameter <code>provider_options</code> of <code>ExpandOptions</code>.
	 * 
	 * @return an empty <code>List</code> of custom <code>ExpandOption</code>.
	 * @see ExpandOptions.
	 */
	@Override
	public Optional<List<ExpandOption>> getCustomOptions() {
		return Optional.empty();
	}

	@Override
	public ExpandResult expand(Context ctx, List<String> pids, ExpandOptions options, IAttributeSelect attributeSelect,
			List<ExpandOptionValue> providerOptions) {
		_logger.debug(">>> FLExpandProvider::expand");
		_logger.debug("parameters : " + pids);
		
		Profiler profiler = FLProfilingServices.createProfiler(_profilelogger, ctx, "flexpandprovider");
		ExpandResult result = null;
		
		FLProfilingServices.startNested("FL_PROFILE", "providerProfiler", ctx);
		
		result = expandIdx(ctx, pids, options, attributeSelect, providerOptions);
		
		FLProfilingServices.stopProfile("providerProfiler", ctx);

		profiler.stop().log();
		_logger.debug("<<< FLExpandProvider::expand");
		return result;
	}

	private ExpandResult expandIdx(Context ctx, List<String> pids, ExpandOptions options,
			IAttributeSelect attributeSelect, List<ExpandOptionValue> providerOptions) {
		_logger.debug(">>> FLExpandProvider::expandIdx");
		_logger.debug("parameters : " + pids);
		
		ExpandResult expandRes = null;
		
		try {
			FLIndexExpand indexExpand = new FLIndexExpand();
			List<IExpandNode> resultList = new ArrayList<IExpandNode>();
			
			for (String pid : pids) {
				List<IStructureObject> listNode = indexExpand.expand(ctx, pid, attributeSelect, options);
				resultList.addAll(listNode);				
			}
			
			if (!resultList.isEmpty()) {
				expandRes = new ExpandResult(resultList, options.expandLevels);
			} else {
				_logger.debug("ExpandErrors.ObjectNotFoundIndex : expand returned an empty list");
				// 3 : ExpandErrors.ObjectNotFoundIndex
				expandRes = new ExpandResult(3);
			}
		} catch (Exception e) {
			_logger.error("Exception when executing FLExpandProvider.expandIdx", e);
			expandRes = new ExpandResult(e.getMessage());
		}
		_logger.debug("<<< FLExpandProvider::expandIdx");
		return expandRes;
	}
	
	
	
}
