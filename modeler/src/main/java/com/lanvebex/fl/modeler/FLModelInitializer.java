/*
 * Builds model objects for a DataContainer inside a database transaction that is always rolled
 * back at the end, so the container is filled but nothing is persisted. It reuses the
 * FLModelPatcher creation steps in a fixed order: analysis, then references, reference links,
 * instances, ports, connections and occurrence links, and finally attribute loading. New instances
 * get an empty attribute map. Attributes are loaded afterward only for the objects listed in
 * toBeInitializedObjectsUUIDs.
 */
package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.data.plm.AbstractInstance;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class FLModelInitializer extends FLModelPatcher {
    private static final XLogger _logger = XLoggerFactory.getXLogger(FLModelInitializer.class);
    private String       message;

    public FLModelInitializer(Context context, DataContainer dataContainer, FLAuthoring flAuthoring) throws FLModelerException {
      super(context, dataContainer, flAuthoring);
      // Turns on the inherited createAttributesOnProxies flag for every run of this subclass.
      createAttributesOnProxies = true;
    }

    public DataContainer init() throws FLModelerException {
      try {
        // A transaction already active on the context is reused, and in either case the finally
        // block aborts it, even one the caller started.
        if (!context.isTransactionActive())
          context.start(true);

        analyze();

        analyzeAttributes();

        createReferences(newReferences);
        createReferences(newRepReferences);

        createRefLinks();

        createInstances();

        createPorts();

        createFLConnections();
        createOccLinks();

        resetAttributes();

        return dataContainer;

      } catch (Exception e) {
        // Any failure is wrapped in an FLModelerException with the default INTERNAL_SERVER_ERROR
        // status.
        _logger.error("Exception when initializing models", e);
        message = "Exception when initializing models";
        throw new FLModelerException(message, e);
      } finally {
        if (context != null) {
          try {
            // This also runs on success, so dataContainer is returned after every change made in
            // the transaction has been undone.
            context.abort();
          } catch (MatrixException e) {
            _logger.error("Exception when aborting context", e);
            message = "Exception when aborting context";
            e.printStackTrace();
          }
        }
      }
    }

    @Override
    protected Hashtable<IPLMDictionaryPublicAttributeItf, Object> createAttributesMapForNewInstance(Context context, AbstractInstance abstractInstance)
        throws FLModelerException {
      return new Hashtable<IPLMDictionaryPublicAttributeItf, Object>();
    }

    @Override
    protected void resetAttributes() throws FLModelerException {
      if (dataContainer.toBeInitializedObjectsUUIDs == null || dataContainer.toBeInitializedObjectsUUIDs.isEmpty()) {
        return;
      }
      // Each UUID is resolved to its object through dataUtil and then to its INavBus through
      // mObjectToNavBus, keeping the input order.
      List<INavBus> objectsToInit = dataContainer.toBeInitializedObjectsUUIDs.stream()
                                                                             .map(uuid -> mObjectToNavBus.get(dataUtil.getUuidToObjectMap().get(uuid)))
                                                                             .collect(Collectors.toList());
      flAuthoring.loadAttributes(context, dataUtil, objectsToInit, navBusToModelerObject, null);
    }

  }
