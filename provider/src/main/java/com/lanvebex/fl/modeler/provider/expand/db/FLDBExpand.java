package com.lanvebex.fl.modeler.provider.expand.db;

/**
 * This class is responsible of controlling the treatment for expanding in DB
 */
public class FLDBExpand {

}
