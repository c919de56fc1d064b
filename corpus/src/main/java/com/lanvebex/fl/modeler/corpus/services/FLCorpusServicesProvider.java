/*
 * Lazily builds and caches one authoring and one navigation service, loading each implementation
 * class by name through reflection so callers see only the interfaces. Both getters lock the
 * class, so concurrent first calls create one instance.
 */
package com.lanvebex.fl.modeler.corpus.services;

import com.lanvebex.fl.modeler.corpus.itf.IFLCorpusAuthoring;
import com.lanvebex.fl.modeler.corpus.itf.IFLCorpusNavigation;

public class FLCorpusServicesProvider {
  
  private static final String authoringImpl = "com.lanvebex.fl.modeler.corpus.impl.FLCorpusAuthoring";
  private static final String navigationImpl = "com.lanvebex.fl.modeler.corpus.impl.FLCorpusNavigation";
  
  private static IFLCorpusAuthoring authoringServices = null;
  private static IFLCorpusNavigation navigationServices = null;
  
  public synchronized static IFLCorpusAuthoring getAuthoringServices() throws Exception {
    if (authoringServices == null) {
      // If loading, construction or the cast fails, the exception propagates and the field stays
      // null, so the next call retries.
      authoringServices = (IFLCorpusAuthoring) Class.forName(authoringImpl).newInstance();
    }
    return authoringServices;
  }
  
  public synchronized static IFLCorpusNavigation getNavigationServices() throws Exception {
    if (navigationServices == null) {
      navigationServices = (IFLCorpusNavigation) Class.forName(navigationImpl).newInstance();
    }
    return navigationServices;
  }

}
