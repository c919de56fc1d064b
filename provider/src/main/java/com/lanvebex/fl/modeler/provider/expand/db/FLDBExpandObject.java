/*
 * Declares a public class that has no fields, constructors beyond the default, or methods.
 */
package com.lanvebex.fl.modeler.provider.expand.db;

public class FLDBExpandObject {

}
