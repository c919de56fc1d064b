/*
 * Resolves type names against the public PLM dictionary into class, interface or relation-class
 * entities, and answers kind-of questions about them. The constructor fetches one dictionary from
 * IPLMDictionaryPublicFactory, and every lookup goes through that dico field. Each getType_*
 * method rejects a null name, wraps MatrixException and turns a missing entry into
 * FLModelerException. The combined getters chain those methods in a fixed order, swallow each
 * failure and throw only when nothing matched.
 */
package com.lanvebex.fl.modeler.provider.expand;

import com.lanvebex.fl.modeler.FLModelerException;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class FLExpandTreeServices {

    private static final XLogger _logger = XLoggerFactory.getXLogger(FLExpandTreeServices.class);


	/**
	 * Protected and non-final, so subclasses can read or replace it after construction; the
	 * constructor sets it.
	 */
	protected IPLMDictionaryPublicItf dico;
    
    public FLExpandTreeServices () {
    	super ();
    	this.dico = new IPLMDictionaryPublicFactory().getDictionary();
    }

	/**
	 * Resolves child through the three-way lookup, so an unknown child raises FLModelerException
	 * before any comparison. The parent is passed as a plain name to the entity's own isKindOf,
	 * and any MatrixException from that call propagates.
	 */
	public boolean isKindOf(Context context, String child, String parent) throws FLModelerException, MatrixException {
		return getType_ClassOrInterfaceOrRelationClass(context, child).isKindOf(context, parent);
	}

	/**
	 * Order matters: a name found as a class is returned even if an interface or relation class
	 * has the same name. Example: for an unknown name "X", all three lookups throw, those
	 * exceptions are discarded, and one FLModelerException naming X is raised. A null type ends
	 * the same way.
	 */
	public IPLMDictionaryPublicEntityItf getType_ClassOrInterfaceOrRelationClass(Context context, String type) throws FLModelerException {
		IPLMDictionaryPublicEntityItf classOrRelationClass = null;
		try {
			classOrRelationClass = getType_Class(context, type);
		} catch (FLModelerException e) {
			// nothing
		}
		if (classOrRelationClass == null) {
			try {
				classOrRelationClass = getType_Interface(context, type);
			} catch (FLModelerException e) {
				// nothing
			}
		}
		if (classOrRelationClass == null) {
			try {
				classOrRelationClass = getType_RelationClass(context, type);
			} catch (FLModelerException e) {
				// nothing
			}
		}
		if (classOrRelationClass == null) {
			_logger.debug(type + " is not a class nor interface nor relation class");
			throw new FLModelerException(type + " is not a class nor relation class nor interface nor relation class");
		}
		return classOrRelationClass;
	}

	/**
	 * Same chain as above without the relation-class step, so a relation-class name fails here
	 * even though getType_ClassOrInterfaceOrRelationClass resolves it.
	 */
	public IPLMDictionaryPublicEntityItf getType_ClassOrInterface(Context context, String type) throws FLModelerException {
		IPLMDictionaryPublicEntityItf classOrInterface = null;
		try {
			classOrInterface = getType_Class(context, type);
		} catch (FLModelerException e) {
			// nothing
		}
		if (classOrInterface == null) {
			try {
				classOrInterface = getType_Interface(context, type);
			} catch (FLModelerException e) {
				// nothing
			}
		}
		if (classOrInterface == null) {
			_logger.debug(type + " is not a class nor interface");
			throw new FLModelerException(type + " is not a class");
		}
		
		return classOrInterface;
	}

	/**
	 * Returns non-null or throws: a null name, a dictionary MatrixException and a missing class
	 * all become FLModelerException, which the combined getters catch before moving to the next
	 * kind.
	 */
	protected IPLMDictionaryPublicClassItf getType_Class(Context context, String type) throws FLModelerException {
		IPLMDictionaryPublicClassItf cls;
		if (type == null) {
			_logger.debug("Class name is null");
			throw new FLModelerException("Class name is null");
		}
		try {
			cls = this.dico.getClass(context, type);
		} catch (MatrixException e) {
			throw new FLModelerException(e);
		}
		if (cls == null) {
			_logger.debug("Cannot find class " + type + " in the dictionary");
			throw new FLModelerException("Cannot find class " + type + " in the dictionary");
		}
		return cls;
	}

	/**
	 * Same contract as getType_Class, using the dictionary's interface lookup.
	 */
	protected IPLMDictionaryPublicInterfaceItf getType_Interface(Context context, String type) throws FLModelerException {
		IPLMDictionaryPublicInterfaceItf intf;
		if (type == null) {
			_logger.debug("Interface name is null");
			throw new FLModelerException("Interface name is null");
		}
		try {
			intf = this.dico.getInterface(context, type);
		} catch (MatrixException e) {
			throw new FLModelerException(e);
		}
		if (intf == null) {
			_logger.debug("Cannot find interface " + type + " in the dictionary");
			throw new FLModelerException("Cannot find interface " + type + " in the dictionary");
		}
		return intf;
	}

	/**
	 * Same contract as getType_Class, using the dictionary's relation-class lookup.
	 */
	protected IPLMDictionaryPublicRelationClassItf getType_RelationClass(Context context, String type) throws FLModelerException {
		IPLMDictionaryPublicRelationClassItf rel;
		if (type == null) {
			_logger.debug("Relation class name is null");
			throw new FLModelerException("Relation class name is null");
		}
		try {
			rel = this.dico.getRelationClass(context, type);
		} catch (MatrixException e) {
			throw new FLModelerException(e);
		}
		if (rel == null) {
			_logger.debug("Cannot find relation class " + type + " in the dictionary");
			throw new FLModelerException("Cannot find relation class " + type + " in the dictionary");
		}
		return rel;
	}
}
