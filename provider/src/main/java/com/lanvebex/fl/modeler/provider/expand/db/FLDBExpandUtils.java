package com.lanvebex.fl.modeler.provider.expand.db;

/**
 * Utility class for the provider to manage the expand
 */
public class FLDBExpandUtils {

}
