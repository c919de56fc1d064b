package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.data.er.Attribute;
import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.data.plm.AbstractInstance;
import com.lanvebex.fl.modeler.data.plm.RepReference;
import com.lanvebex.fl.modeler.util.DataUtil;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.IMdConvertServices;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.IReorderServices;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.BrowseServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdConvertServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.matrixone.apps.common.Organization;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.fcs.mcs.FileURL;
import com.matrixone.fcs.mcs.FileURLDefaultPolicy;

import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class FLBase {

    protected IPLMDictionaryPublicItf dico;
    protected INavBusProvider navBusProvider;
    protected IOxidService oxidServices;
    protected IAttributesAccess attrAccess;
    protected IReorderServices reorderServices;
    protected IMdConvertServices convertServices;

    private static final XLogger _logger = XLoggerFactory.getXLogger(FLBase.class);
    protected String message;

    // Classes cache
    private Map<String, IPLMDictionaryPublicClassItf> classCache;
    private Map<String, IPLMDictionaryPublicRelationClassItf> relationClassCache;
    private Map<String, IPLMDictionaryPublicInterfaceItf> interfaceCache;

    // Attributes cache
    private Map<String, IPLMDictionaryPublicAttributeItf> attributeCache;
    private Map<IPLMDictionaryPublicAttributeItf, String> primitiveCache;

    // Type caches
    private Map<String, Set<String>> typeToSubTypes;
    private Map<String, Set<String>> typeToNotSubTypes;

    /**
     * Constructor to retrieve Services and AEF services
     *
     * @throws FLModelerException If exception occurs during initialization
     */
    protected FLBase() throws FLModelerException {

        // Retrieve dictionary
        dico = new IPLMDictionaryPublicFactory().getDictionary();

        // Retrieve API services, making sure we have everything required
        try {
            navBusProvider = NavigationServicesProvider.getNavBusProvider();
            oxidServices = IdentificationServicesProvider.getOxidService();
            attrAccess = BrowseServicesProvider.getAttributesAccessServices();
            reorderServices = AuthoringServicesProvider.getReorderServices();
            convertServices = MdConvertServicesProvider.getConvertServices();
        }
        catch (Exception e) {
            message = "Exception when initializing FL modeler";

            _logger.debug(message);
            throw new FLModelerException(message);
        }

        // Initializing caches
        classCache = new HashMap<>();
        relationClassCache = new HashMap<>();
        interfaceCache = new HashMap<>();
        attributeCache = new HashMap<>();
        primitiveCache = new HashMap<>();
        setTypesCache();
    }

    private void setTypesCache() {
        typeToSubTypes = new HashMap<>();
        typeToNotSubTypes = new HashMap<>();

        // Initializing implement links require special processing
        getOrCreateCacheSet("RFLPLMImplementConnection", typeToSubTypes).add("RFLPLMImplementConnection");
        getOrCreateCacheSet("RFLPLMImplementConnection", typeToNotSubTypes).add("RFLPLMFunctionalConnection");
        getOrCreateCacheSet("RFLPLMImplementConnection", typeToNotSubTypes).add("RFLVPMLogicalConnection");

        // Initializing references require specialy processing
        Set<String> coreReferenceSubTypes = getOrCreateCacheSet("PLMCoreReference", typeToSubTypes);
        coreReferenceSubTypes.add("RFLPLMFunctionalReference");
        coreReferenceSubTypes.add("RFLPLMFlowReference");
        coreReferenceSubTypes.add("RFLVPMLogicalReference");
        coreReferenceSubTypes.add("RFLVPMSystemTypeReference");

    }

    private Set<String> getOrCreateCacheSet(String key, Map<String, Set<String>> map) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new HashSet<>();
            map.put(key, set);
        }
        return set;
    }

    /**
     * Check if a type is an implement type
     *
     * @param context The user context
     * @param type The type to check
     * @return true if implement
     */
    protected boolean isImplLinkType(Context context, String type) {

        // Retrieving dictionary class
        try {
            return isKindOf(context, getType_Class(context, type), "RFLPLMImplementConnection");
        }
        catch (FLModelerException e) {
            return false;
        }
    }

    /**
     * Check if a type is a reference type
     *
     * @param context The user context
     * @param type The type to check
     * @return true if reference
     */
    protected boolean isCoreReferenceType(Context context, String type) {

        // Retrieving dictionary class
        try {
            return isKindOf(context, getType_Class(context, type), "PLMCoreReference");
        }
        catch (FLModelerException e) {
            return false;
        }
    }

    /**
     * Check if a type is an instance type
     *
     * @param context The user context
     * @param type The type to check
     * @return true if instance
     */
    protected boolean isCoreInstanceType(Context context, String type) {

        // Retrieving dictionary relation class
        try {
            return isKindOf(context, getType_RelationClass(context, type), "PLMCoreInstance");
        }
        catch (FLModelerException e) {
            return false;
        }
    }

    /**
     * Check if a class is a kind of another class using cache
     *
     * @param context The user context
     * @param type The class to check
     * @param kind The kind
     * @return true if kind
     */
    protected boolean isKindOf(Context context, IPLMDictionaryPublicEntityItf type, String kind)
            throws FLModelerException {

        Set<String> subTypes = getOrCreateCacheSet(kind, typeToSubTypes);
        Set<String> notSubTypes = getOrCreateCacheSet(kind, typeToNotSubTypes);
        String name = type.getName();

        // Check cache first
        if (subTypes.contains(name)) {
            return true;
        }
        if (notSubTypes.contains(name)) {
            return false;
        }

        // Look for result
        boolean result;
        try {
            result = type.isKindOf(context, kind);
            if (result) {
                subTypes.add(name);
            }
            else {
                notSubTypes.add(name);
            }
            return result;
        }
        catch (MatrixException e) {
            message = "Exception when checking type with isKindOf";

            _logger.debug(message);
            throw new FLModelerException(message, e);
        }
    }

    /**
     * Retrieving physical id of a NavBus
     *
     * @param navBus The NavBus object (object or connection)
     * @return The physical id of the bus
     * @throws FLModelerException If the bus is not identifiable
     */
    protected String getPhysicalid(INavBus navBus) throws FLModelerException {
        if (navBus instanceof IOxIdentifiable) {
            return ((IOxIdentifiable) navBus).getOxid().getPhysicalid();
        }
        else {
            message = "Cannot get physicalid of a nav bus";

            _logger.debug(message);
            throw new FLModelerException(message);
        }
    }

    /**
     * Get the physical id of a NavBus, return "" on exception
     * 
     * @param navBus The NavBus object
     * @return physicalid of the given object
     */
    protected String _getPhysicalid(INavBus navBus) {

        try {
            return getPhysicalid(navBus);
        }
        catch (FLModelerException e) {
            return "";
        }
    }

    /**
     * Get the type of a NavBus object
     *
     * @param navBus The NavBus object
     * @return type of the bus
     * @throws FLModelerException If the bus is not identifiable
     */
    protected String getType(INavBus navBus) throws FLModelerException {
        if (navBus instanceof IOxIdentifiable) {
            return ((IOxIdentifiable) navBus).getOxid().getType();
        }
        else {
            throw new FLModelerException("Cannot get type of a nav bus");
        }
    }

    /**
     * Get the dictionary class object, use cache
     * 
     * @param context    The user context
     * @param className  The dictionary class
     * @return IPLMDictionaryPublicClassItf
     * @throws FLModelerException If any exception occurs or class is unknown
     */
    protected IPLMDictionaryPublicClassItf getType_Class(Context context, String className) throws FLModelerException {
        if (className == null) {
            _logger.debug("Class name is null");
            throw new FLModelerException("Class name is null");
        }

        IPLMDictionaryPublicClassItf result;
        if ((result = classCache.get(className)) != null) {
            return result;
        }

        try {
            result = dico.getClass(context, className);
        }
        catch (MatrixException e) {
            throw new FLModelerException(e);
        }

        if (result != null) {
            classCache.put(className, result);
            return result;
        }

        _logger.debug("Cannot find class " + className + " in the dictionary");
        throw new FLModelerException("Cannot find class " + className + " in the dictionary");
    }

    /**
     * Get the primitive from a dictionary attribute
     *
     * @param context
     * @param attribute
     * @return the primitive
     * @throws FLModelerException If any exception occurs
     */
    protected String getPrimitive(Context context, IPLMDictionaryPublicAttributeItf attribute)
            throws FLModelerException {
        String result;
        if (primitiveCache.containsKey(attribute)) {
            return primitiveCache.get(attribute);
        }

        try {
            result = attribute.getPrimitive(context);
        }
        catch (MatrixException e) {
            _logger.debug("Cannot get attribute primitive");
            throw new FLModelerException("Cannot get attribute primitive");
        }

        primitiveCache.put(attribute, result);
        return result;
    }

    /**
     * Get the dictionary relation class object, use cache
     *
     * @param context           The user context
     * @param relationClassName The dictionary relation class
     * @return IPLMDictionaryPublicRelationClassItf
     * @throws FLModelerException If any exception occurs or class is unknown
     */
    protected IPLMDictionaryPublicRelationClassItf getType_RelationClass(Context context, String relationClassName)
            throws FLModelerException {
        if (relationClassName == null) {
            _logger.debug("Relation class name is null");
            throw new FLModelerException("Relation class name is null");
        }

        IPLMDictionaryPublicRelationClassItf result;
        if ((result = relationClassCache.get(relationClassName)) != null) {
            return result;
        }

        try {
            result = dico.getRelationClass(context, relationClassName);
        }
        catch (MatrixException e) {
            throw new FLModelerException(e);
        }

        if (result != null) {
            relationClassCache.put(relationClassName, result);
            return result;
        }

        _logger.debug("Cannot find relation class " + relationClassName + " in the dictionary");
        throw new FLModelerException("Cannot find relation class " + relationClassName + " in the dictionary");
    }

    /**
     * Get the dictionary interface object, use cache
     *
     * @param context       The user context
     * @param interfaceName The dictionary interface
     * @return IPLMDictionaryPublicInterfaceItf
     * @throws FLModelerException If any exception occurs or interface is unknown
     */
    protected IPLMDictionaryPublicInterfaceItf getType_Interface(Context context, String interfaceName)
            throws FLModelerException {
        if (interfaceName == null) {
            _logger.debug("Interface name is null");
            throw new FLModelerException("Interface name is null");
        }

        IPLMDictionaryPublicInterfaceItf result;
        if ((result = interfaceCache.get(interfaceName)) != null) {
            return result;
        }

        try {
            result = dico.getInterface(context, interfaceName);
        }
        catch (MatrixException e) {
            throw new FLModelerException(e);
        }

        if (result != null) {
            interfaceCache.put(interfaceName, result);
            return result;
        }

        _logger.debug("Cannot find interface " + interfaceName + " in the dictionary");
        throw new FLModelerException("Cannot find interface " + interfaceName + " in the dictionary");

    }

    /**
     * Get the dictionary class or interface object, use cache
     *
     * @param context   The user context
     * @param classname The dictionary class or interface
     * @return IPLMDictionaryPublicEntityItf
     * @throws FLModelerException If any exception occurs or class is unknown
     */
    protected IPLMDictionaryPublicEntityItf getType_ClassOrInterface(Context context, String classname)
            throws FLModelerException {

        IPLMDictionaryPublicEntityItf result = null;

        try {
            result = getType_Class(context, classname);
        }
        catch (FLModelerException e) {
        }
        if (result == null) {
            try {
                result = getType_Interface(context, classname);
            }
            catch (FLModelerException e) {
            }
        }

        if (result != null) {
            return result;
        }

        _logger.debug(classname + " is not a class nor interface");
        throw new FLModelerException(classname + " is not a class");
    }

    /**
     * Get the dictionary class, interface or relation class object, use cache
     *
     * @param context   The user context
     * @param classname The dictionary class, interface or relation class
     * @return IPLMDictionaryPublicEntityItf
     * @throws FLModelerException If any exception occurs or class is unknown
     */
    protected IPLMDictionaryPublicEntityItf getType_ClassOrInterfaceOrRelationClass(Context context, String classname)
            throws FLModelerException {

        IPLMDictionaryPublicEntityItf result = null;

        try {
            result = getType_Class(context, classname);
        }
        catch (FLModelerException e) {
        }
        if (result == null) {
            try {
                result = getType_Interface(context, classname);
            }
            catch (FLModelerException e) {
            }
        }
        if (result == null) {
            try {
                result = getType_RelationClass(context, classname);
            }
            catch (FLModelerException e) {
            }
        }

        if (result != null) {
            return result;
        }

        _logger.debug(classname + " is not a class nor interface nor relation class");
        throw new FLModelerException(
                classname + " is not a class nor relation class nor interface nor relation class");
    }

    /**
     * Get the package given its name
     *
     * @param context     The user context
     * @param packageName The package name
     * @return IPLMDictionaryPublicPackageItf
     * @throws FLModelerException If any exception occurs or package is unknown
     */
    protected IPLMDictionaryPublicPackageItf getPackage(Context context, String packageName) throws FLModelerException {

        IPLMDictionaryPublicPackageItf pkg = null;

        try {
            pkg = dico.getPackage(context, packageName);
        }
        catch (MatrixException e) {
            throw new FLModelerException(e);
        }

        if (pkg != null) {
            return pkg;
        }

        _logger.debug("Cannot find package " + packageName + " in the dictionary");
        throw new FLModelerException("Cannot find package " + packageName + " in the dictionary");
    }

    /**
     * Convert a hashtable of attributes using dictionary attributes to
     * attributes using fullname
     *
     * @param context    The user context
     * @param attributes The attributes by dictionary attribute
     * @return The attributes by fullname
     */
    protected Hashtable<String, Object> convertAttributes(Context context,
            Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes) throws FLModelerException {

        Hashtable<String, Object> results = new Hashtable<>();
        for (Map.Entry<IPLMDictionaryPublicAttributeItf, Object> entry : attributes.entrySet()) {
            IPLMDictionaryPublicAttributeItf attribute = entry.getKey();
            try {
                results.put(attribute.getFullName(context), entry.getValue());
            }
            catch (MatrixException e) {
                throw new FLModelerException("Exception when converting attributes", e);
            }
        }
        return results;
    }

    /**
     * Get the Dictionary Attribute Object given its class/interface/relclass
     * and attribute name, using cache
     *
     * @param context       The User Context
     * @param obj           The object (
     *                      {@link #getType_ClassOrInterface(Context, String)})
     * @param attributeName The attribute Name
     * @return The dictionary attribute object
     * @throws FLModelerException If anything fails
     */
    public IPLMDictionaryPublicAttributeItf getAttribute(Context context, IPLMDictionaryPublicEntityItf obj,
            String attributeName) throws FLModelerException {

        String key = obj.getName() + "_" + attributeName;

        IPLMDictionaryPublicAttributeItf result;
        if ((result = attributeCache.get(key)) != null) {
            return result;
        }

        try {
            result = obj.getAttribute(context, attributeName);
        }
        catch (MatrixException e) {
            throw new FLModelerException(e);

        }

        if (result == null) {
            _logger.debug(obj.getName() + " does not have attribute " + attributeName);
            throw new FLModelerException(obj.getName() + " does not have attribute " + attributeName);
        }

        attributeCache.put(key, result);
        return result;
    }

    /**
     * Convert a hashtable of attributes with names to attributes using
     * dictionary classes (with cache)
     *
     * @param context     The user context
     * @param attributes  The attributes to convert
     * @param objectType  The type name or dictionary entity
     * @return The attributes by dictionary attribute
     */
    protected Hashtable<IPLMDictionaryPublicAttributeItf, Object> convertAttributes(Context context,
            Hashtable<String, Object> attributes, Object objectType) throws FLModelerException {

        // Get actual object type if necessary
        IPLMDictionaryPublicEntityItf obj;
        if (objectType instanceof String) {
            obj = getType_ClassOrInterfaceOrRelationClass(context, (String) objectType);
        }
        else if (objectType instanceof IPLMDictionaryPublicEntityItf) {
            obj = (IPLMDictionaryPublicEntityItf) objectType;
        }
        else {
            _logger.debug("objectType must be a String or an IPLMDictionaryPublicEntityItf");
            throw new FLModelerException("objectType must be a String or an IPLMDictionaryPublicEntityItf");
        }

        Hashtable<IPLMDictionaryPublicAttributeItf, Object> results = new Hashtable<>();
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            results.put(getAttribute(context, obj, entry.getKey()), entry.getValue());
        }
        return results;
    }

    /**
     * Convert a list of attribute names to dictionary attributes
     *
     * @param context   The user context
     * @param typeName  The type owning the attributes
     * @param fullnames The attribute names
     * @return List of dictionary attributes
     * @throws FLModelerException If anything throws an exception
     */
    protected List<IPLMDictionaryPublicAttributeItf> convertAttributes(Context context, String typeName,
            List<String> fullnames) throws FLModelerException {

        IPLMDictionaryPublicEntityItf type = getType_ClassOrInterfaceOrRelationClass(context, typeName);
        List<IPLMDictionaryPublicAttributeItf> attributes = new ArrayList<>();

        for (String fullname : fullnames) {
            attributes.add(getAttribute(context, type, fullname));
        }

        return attributes;
    }

    /**
     * Convert a list of interface name to a list of interfaces
     * 
     * @param context
     * @param interfaceNames
     * @return
     * @throws FLModelerException
     */
    protected List<IPLMDictionaryPublicInterfaceItf> getExtensions(Context context, List<String> interfaceNames)
            throws FLModelerException {
        List<IPLMDictionaryPublicInterfaceItf> extensions = new ArrayList<>();
        for (String interfaceName : interfaceNames) {
            extensions.add(getType_Interface(context, interfaceName));
        }
        return extensions;
    }

    /**
     * Check if a type is a functional reference
     *
     * @param context The user context
     * @param eleType The type to check, might be {@code null}
     * @param type    The type name, used as alternative if {@code eleType} is
     *                {@code null}
     * @return {@code true} if {@code eleType} is a functional reference kind
     * @throws MatrixException If anything fails
     */
    protected boolean isFunctionalReference(Context context, IPLMDictionaryPublicEntityItf eleType, String type)
            throws MatrixException, FLModelerException {
        // Find the actual element type if not set
        if (eleType == null) {
            eleType = getType_ClassOrInterface(context, type);
        }
        return eleType.isKindOf(context, "RFLPLMFunctionalAbstractReference");
    }

    /**
     * Check if a type is a logical reference
     *
     * @param context The user context
     * @param eleType The type to check, might be {@code null}
     * @param type    The type name, used as alternative if {@code eleType} is
     *                {@code null}
     * @return {@code true} if {@code eleType} is a logical reference kind
     * @throws MatrixException If anything fails
     */
    protected boolean isLogicalReference(Context context, IPLMDictionaryPublicEntityItf eleType, String type)
            throws MatrixException, FLModelerException {
        // Find the actual element type if not set
        if (eleType == null) {
            eleType = getType_ClassOrInterface(context, type);
        }
        return eleType.isKindOf(context, "RFLVPMLogicalAbstractReference") ||
                eleType.isKindOf(context, "RFLVPMSystemTypeReference");
    }

    /**
     * Check if a type is a requirement
     *
     * @param context The user context
     * @param eleType The type to check, might be {@code null}
     * @param type    The type name, used as alternative if {@code eleType} is
     *                {@code null}
     * @return {@code true} if {@code eleType} is a requirement kind
     * @throws MatrixException If anything fails
     */
    protected boolean isRequirementBusinessObject(Context context, IPLMDictionaryPublicEntityItf eleType, String type)
            throws MatrixException, FLModelerException {
        // Find the actual element type if not set
        if (eleType == null) {
            eleType = getType_ClassOrInterface(context, type);
        }
        for (String baseRequirementType : FLConstants.ReqBusTypes) {
            if (eleType.isKindOf(context, baseRequirementType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if a type is a Product Reference
     *
     * @param context The user context
     * @param eleType The type to check, might be {@code null}
     * @param type    The type name, used as alternative if {@code eleType} is
     *                {@code null}
     * @return {@code true} if {@code eleType} is a product reference kind
     * @throws MatrixException If anything fails
     */
    protected boolean isProductReference(Context context, IPLMDictionaryPublicEntityItf eleType, String type)
            throws MatrixException, FLModelerException {
        // Find the actual element type if not set
        if (eleType == null) {
            eleType = getType_ClassOrInterface(context, type);
        }
        return eleType.isKindOf(context, "VPMReference");
    }

    /**
     * Get the NavBusObject/NavBusConnection object linked with a physicalid
     *
     * @param context         The user context
     * @param physicalid      The physicalid
     * @return INavBus
     * @throws FLModelerException If object does not exist
     */
    protected INavBus getNavBus(Context context, String physicalid) throws FLModelerException {
        try {
            Oxid oxid = oxidServices.getOxidFromPid(context, physicalid);
            if (oxid.getKind() == BaseKind.businessobject) {
                return navBusProvider.createNavBusObject(context, oxid);
            }
            else if (oxid.getKind() == BaseKind.connection) {
                return navBusProvider.createNavBusConnection(context, oxid);
            }
            else {
                message = "Exception when getting NavBusObject from physicalid";
                _logger.error(message);
                throw new FLModelerException(message, Response.Status.NOT_FOUND);
            }
        }
        catch (CommonWebException | MatrixException e) {
            message = "Exception when getting NavBusObject from physicalid";
            _logger.error(message, e);
            throw new FLModelerException(message, Response.Status.NOT_FOUND, e);
        }
    }

    /**
     * Get the NavBusObject object linked with a physicalid
     *
     * @param context    The user context
     * @param physicalid The physicalid
     * @return INavBusObject
     * @throws FLModelerException If object does not exist or it is a connection
     *                            instead of businessobject
     */
    protected INavBusObject getNavBusObject(Context context, String physicalid) throws FLModelerException {
        return getNavBusObject(context, physicalid, false);
    }

    /**
     * Get the NavBusObject object linked with a physicalid
     *
     * @param context       The user context
     * @param physicalid    The physicalid
     * @param nullIfMissing {@code true} if an inexistant object do not raise an
     *                      exception but {@code null} instead
     * @return INavBusObject Null if not found and {@code nullIfMissing}
     * @throws FLModelerException If object does not exist or it is a connection
     *                            instead of businessobject
     */
    protected INavBusObject getNavBusObject(Context context, String physicalid, boolean nullIfMissing)
            throws FLModelerException {
        try {
            Oxid oxid = oxidServices.getOxidFromPid(context, physicalid);
            if (oxid.getKind() == BaseKind.businessobject) {
                return navBusProvider.createNavBusObject(context, oxid);
            }
            else if (oxid.getKind() == BaseKind.connection) {
                message = "Cannot get NavBusObject of a relationship";
                _logger.error(message);
                throw new FLModelerException(message, Response.Status.BAD_REQUEST);
            }
            else {
                if (nullIfMissing) {
                    return null;
                }
                message = "Exception when getting NavBusObject from physicalid";
                _logger.error(message);
                throw new FLModelerException(message, Response.Status.NOT_FOUND);
            }
        }
        catch (CommonWebException | MatrixException e) {
            if (nullIfMissing) {
                return null;
            }
            message = "Exception when getting NavBusObject from physicalid";
            _logger.error(message, e);
            throw new FLModelerException(message, Response.Status.NOT_FOUND, e);
        }
    }

    /**
     * Get the NavBusConnection object linked with a physicalid
     *
     * @param context    The user context
     * @param physicalid The physicalid
     * @return INavBusConnection
     * @throws FLModelerException If object does not exist or it is a
     *                            businessobject instead of connection
     */
    protected INavBusConnection getNavBusConnection(Context context, String physicalid) throws FLModelerException {
        return getNavBusConnection(context, physicalid, false);
    }

    /**
     * Get the NavBusConnection object linked with a physicalid
     *
     * @param context       The user context
     * @param physicalid    The physicalid
     * @param nullIfMissing {@code true} if an inexistant object do not raise an
     *                      exception but {@code null} instead
     * @return INavBusConnection Null if not found and {@code nullIfMissing}
     * @throws FLModelerException If object does not exist or it is a
     *                            businessobject instead of connection
     */
    protected INavBusConnection getNavBusConnection(Context context, String physicalid, boolean nullIfMissing)
            throws FLModelerException {
        try {
            Oxid oxid = oxidServices.getOxidFromPid(context, physicalid);
            if (oxid.getKind() == BaseKind.connection) {
                return navBusProvider.createNavBusConnection(context, oxid);
            }
            else if (oxid.getKind() == BaseKind.businessobject) {
                message = "Cannot get NavBusConnection of a relationship";
                _logger.error(message);
                throw new FLModelerException(message, Response.Status.BAD_REQUEST);
            }
            else {
                if (nullIfMissing) {
                    return null;
                }
                message = "Exception when getting NavBusConnection from physicalid";
                _logger.error(message);
                throw new FLModelerException(message, Response.Status.NOT_FOUND);
            }
        }
        catch (CommonWebException | MatrixException e) {
            if (nullIfMissing) {
                return null;
            }
            message = "Exception when getting NavBusConnection from physicalid";
            _logger.error(message, e);
            throw new FLModelerException(message, Response.Status.NOT_FOUND, e);
        }
    }

    /**
     * Retrieving NavBus from an oxid list
     * 
     * @param context The user context
     * @param oxids   The oxid list to retrieve
     * @return The map of oxid to NavBusObject/NavBusConnection
     * @throws FLModelerException
     */
    protected Map<Oxid, INavBus> getNavBuses(Context context, List<Oxid> oxids) throws FLModelerException {
        try {
            Map<Oxid, INavBus> map = new HashMap<>();
            if (oxids != null) {
                List<Oxid> connectionList = oxids.stream()
                        .filter(oxid -> oxid.getKind() == BaseKind.connection)
                        .collect(Collectors.toList());
                List<Oxid> objectList = oxids.stream()
                        .filter(oxid -> oxid.getKind() == BaseKind.businessobject)
                        .collect(Collectors.toList());
                for (Oxid oxid : objectList) {
                    map.put(oxid, navBusProvider.createNavBusObject(context, oxid));
                }
                map.putAll(navBusProvider.createNavBusConnections(context, connectionList));
            }
            return map;
        }
        catch (CommonWebException e) {
            message = "Exception when getting NavBuses from physicalids";
            _logger.error(message, e);
            throw new FLModelerException(message, Response.Status.NOT_FOUND, e);
        }
    }

    /**
     * Fast loading of modification timestamps of objects
     * 
     * @param context   The user context
     * @param data      The DataUtil context
     * @param navBusses The navBusses to load
     * @param objectMap The map of Navbus to the corresponding Data objects
     * @throws FLModelerException If getting the attributes fails
     */
    protected void loadModificationTime(Context context, DataUtil data, List<INavBus> navBusses,
            Map<INavBus, AbstractObject> objectMap) throws FLModelerException {
        // Load timestamps of connections
        List<INavBus> connectionList = navBusses.stream()
                .filter(nav -> nav instanceof INavBusConnection)
                .collect(Collectors.toList());
        List<INavBus> objectList = navBusses.stream()
                .filter(nav -> nav instanceof INavBusObject)
                .collect(Collectors.toList());
        // Timestamps
        if (!connectionList.isEmpty()) {
            List<IPLMDictionaryPublicAttributeItf> timeStampsAttrs = convertAttributes(context,
                    "RelationType",
                    Collections.singletonList("modified"));
            loadPublicAttributes(context,
                    data,
                    connectionList,
                    objectMap,
                    timeStampsAttrs);
        }
        if (!objectList.isEmpty()) {
            List<IPLMDictionaryPublicAttributeItf> timeStampsAttrs = convertAttributes(context,
                    "BusinessType",
                    Collections.singletonList("modified"));
            loadPublicAttributes(context,
                    data,
                    objectList,
                    objectMap,
                    timeStampsAttrs);
        }
    }

    /**
     * Loading attributes in Data objects from a list of PLM public attributes
     * 
     * @param context     The user context
     * @param data        The DataUtil context
     * @param navBusList  The List of NavBusses
     * @param objectMap   The map of Navbus to the corresponding Data objects
     * @param itfReqAttrs The dictionary attributes to load
     * @throws FLModelerException If getting the attributes fails
     */
    @SuppressWarnings("unchecked")
    protected void loadPublicAttributes(Context context, DataUtil data, List<INavBus> navBusList,
            Map<INavBus, AbstractObject> objectMap, List<IPLMDictionaryPublicAttributeItf> itfReqAttrs)
            throws FLModelerException {

        // Getting the object attributes
        Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> mapBoAttrs = null;
        try {
            mapBoAttrs = getNavBusPublicAttributesOrg_bulk(context, navBusList, itfReqAttrs,
                    data.getUseOrganizationName());
        }
        catch (CommonWebException | MatrixException e) {
            message = "Exception when getting attributes using AttributesAccessServices";
            _logger.error(message, e);
            throw new FLModelerException(message, e);
        }

        // Setting the attribute to all objects
        if (mapBoAttrs != null) {
            transformAttributes(context, data, mapBoAttrs, objectMap, false);
        }
    }

    /**
     * Load all attributes of given buses
     * 
     * @param context        The MCS context to retrieve infos
     * @param data           The DataUtil pivot
     * @param busList        The nav bus list
     * @param objectMap      The map of Navbus to the corresponding Data objects
     * @param excludedFields The attributes to exclude (fullnames list)
     * @throws FLModelerException
     */
    @SuppressWarnings("unchecked")
    protected void loadAttributes(Context context, DataUtil data, Collection<INavBus> busList,
            Map<INavBus, AbstractObject> objectMap, Map<String, List<String>> excludedFields)
            throws FLModelerException {
        // Sorting buses based on type
        Map<String, List<INavBus>> busMultiMap = new HashMap<>();
        for (INavBus bus : busList) {
            String type = getType(bus);

            // Fill the instance type if missing
            if (objectMap != null) {
                AbstractObject obj = objectMap.get(bus);
                if (obj instanceof AbstractInstance) {
                    if (((AbstractInstance) obj).type == null) {
                        ((AbstractInstance) obj).type = type;
                    }
                }
            }

            List<INavBus> typeBusList;
            if (busMultiMap.containsKey(type)) {
                typeBusList = busMultiMap.get(type);
            }
            else {
                typeBusList = new ArrayList<>();
                busMultiMap.put(type, typeBusList);
            }
            typeBusList.add(bus);
        }
        for (Map.Entry<String, List<INavBus>> entry : busMultiMap.entrySet()) {
            List<INavBus> typeBusList = entry.getValue();
            if (typeBusList.isEmpty()) {
                continue;
            }
            String type = entry.getKey();
            if ("FLStreamContainer".equals(type)) {
                loadAttributesForFLStreamContainers(context, data, objectMap, typeBusList);
            }
            else if ("FLStreamRelation".equals(type)) {
                loadAttributesForFLStreamRelations(context, data, typeBusList);

            }
            else {
                loadAttributeForNonStreamObjects(context, data, objectMap, typeBusList);
            }

        }
    }

    private void loadAttributeForNonStreamObjects(Context context, DataUtil data, Map<INavBus, AbstractObject> objectMap,
            List<INavBus> busList) throws FLModelerException {
        // Getting all object attributes
        Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> mapAttrs = null;
        try {
            mapAttrs = getNavBusPublicAttributesOrg_bulk(context, busList, null, data.getUseOrganizationName());
        }
        catch (CommonWebException | MatrixException e) {
            message = "Exception when getting attributes using AttributesAccessServices";
            _logger.error(message, e);
            throw new FLModelerException(message, e);
        }

        if (mapAttrs != null) {
            transformAttributes(context, data, mapAttrs, objectMap, true);
        }
    }

    /**
     * @param context
     * @param data
     * @param mapAttrs
     * @param objectMap
     * @param setAttribute {@code true} to replace the attributes, {@code false} to add them
     * @throws FLModelerException
     */
    private void transformAttributes(Context context, DataUtil data,
            Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> mapAttrs,
            Map<INavBus, AbstractObject> objectMap, boolean setAttribute) throws FLModelerException {
        for (Map.Entry<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> entry : mapAttrs.entrySet()) {
            INavBus navBus = entry.getKey();
            String physicalid = getPhysicalid(navBus);

            AbstractObject obj = (objectMap != null) ?
                    objectMap.get(entry.getKey()) :
                    data.getPhysicalidToObjectMap().get(physicalid);
            if (obj != null) {
                if (obj instanceof IdentifiableObject) {
                    ((IdentifiableObject) obj).physicalid = physicalid;
                }

                if (setAttribute) {
                    setAttributes(context, obj, data, entry.getValue(), data.addNLSValues());
                }
                else {
                    addAttributes(context, obj, data, entry.getValue());
                }

            }
            else {
                message = "Cannot get attributes for an object";

                _logger.error(message);
                throw new FLModelerException(message);
            }
        }
    }

    private void loadAttributesForFLStreamContainers(Context context, DataUtil data,
            Map<INavBus, AbstractObject> objectMap, List<INavBus> busList) throws FLModelerException {
        List<String> pidList = new ArrayList<>();
        Map<String, INavBus> pid2NavBusMap = new HashMap<>();
        for (INavBus bus : busList) {
            if (bus instanceof IOxIdentifiable) {
                String pid = ((IOxIdentifiable) bus).getOxid().getPhysicalid();
                pidList.add(pid);
                pid2NavBusMap.put(pid, bus);
            }
        }

        List<String> flsc_attrs = getFLStreamContainerAttributes();
        StringList selects = new StringList();
        for (String atr : flsc_attrs) {
            selects.add(atr);
        }

        try {
            MapList datas = FrameworkUtil.toMapList(
                    BusinessObject.getSelectBusinessObjectData(context,
                            pidList.toArray(new String[] {}), selects));

            if (datas != null) {
                for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
                    Map flscAttrbutes = (Map) iterator.next();
                    String pid = (String) flscAttrbutes.get("physicalid");

                    AbstractObject obj = (objectMap != null) ?
                            objectMap.get(pid2NavBusMap.get(pid)) :
                            data.getPhysicalidToObjectMap().get(pid);
                    if (obj != null) {
                        setAttributeOnFLStreamContainer(data, obj, flsc_attrs, flscAttrbutes);
                    }

                    else {
                        System.out.println("can not find FLStreamContainer " + pid);
                    }

                }
            }
        }
        catch (MatrixException e) {
            message = "Exception when getting attributes using getSelectBusinessObjectData";
            _logger.error(message, e);
            throw new FLModelerException(message, e);
        }
    }

    private void loadAttributesForFLStreamRelations(Context context, DataUtil data,
            List<INavBus> busList) throws FLModelerException {
        List<String> pidList = new ArrayList<>();
        for (INavBus bus : busList) {
            if (bus instanceof IOxIdentifiable) {
                String pid = ((IOxIdentifiable) bus).getOxid().getPhysicalid();
                pidList.add(pid);
            }
        }

        StringList selects = new StringList();
        selects.add("physicalid");

        try {
            MapList datas = FrameworkUtil.toMapList(
                    Relationship.getSelectRelationshipData(context,
                            pidList.toArray(new String[] {}),
                            selects));

            if (datas != null) {
                for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
                    Map relationData = (Map) iterator.next();
                    String pid = (String) relationData.get("physicalid");

                    AbstractObject obj = data.getPhysicalidToObjectMap().get(pid);

                    if (obj == null) {
                        System.out.println("can not find FLStreamContainer " + pid);
                    }
                }
            }
        }
        catch (MatrixException e) {
            message = "Exception when getting attributes using getSelectBusinessObjectData";
            _logger.error(message, e);
            throw new FLModelerException(message, e);
        }
    }

    private String policyAttributeName = null;

    @SuppressWarnings("unchecked")
    protected Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> getNavBusPublicAttributesOrg_bulk(
            Context context, List<INavBus> navBusesList, List<IPLMDictionaryPublicAttributeItf> requestedAttributes,
            boolean considerAttributesWithOrganization) throws MatrixException, CommonWebException {

        Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> busAttrsMap = attrAccess
                .getNavBusPublicAttributes_bulk(context, navBusesList,
                        requestedAttributes);

        if (!considerAttributesWithOrganization) {
            try {
                Map<String, String> orgNameTitleMap = new HashMap<>();
                Map<String, String> personNameTitleMap = new HashMap<>();
                Map<String, String> policyTitles = new HashMap<>();
                Map<String, Map<String, String>> stateTitles = new HashMap<>();

                busAttrsMap.forEach((bus, busAttrs) -> {

                    if (busAttrs != null) {

                        for (Iterator iterator = busAttrs.keySet().iterator(); iterator.hasNext();) {
                            IPLMDictionaryPublicAttributeItf key = (IPLMDictionaryPublicAttributeItf) iterator.next();
                            try {
                                if (key.getFullName(context).equals("policy")) { // NOSONAR
                                    policyAttributeName = busAttrs.get(key) != null ? busAttrs.get(key).toString() : "";

                                    String title = null;
                                    if (policyTitles.containsKey(policyAttributeName)) {
                                        title = policyTitles.get(policyAttributeName);
                                    }
                                    else {
                                        title = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                context.getLocale(), "emxFramework.Policy." + policyAttributeName);
                                        if (title.startsWith("emxFramework"))
                                            title = null;
                                        policyTitles.put(policyAttributeName, title);
                                    }
                                    if (title != null) {
                                        busAttrs.put(key, title);
                                    }
                                    break;
                                }
                            }
                            catch (MatrixException e) {
                                e.printStackTrace();
                            }
                        }

                        busAttrs.forEach((key, value) -> {
                            try {
                                String attributeName = key.getFullName(context);
                                if (attributeName.equals("organization")) {
                                    final String orgName = value != null ? value.toString() : "";
                                    String title;
                                    if (orgNameTitleMap.containsKey(orgName)) {
                                        title = orgNameTitleMap.get(orgName);
                                    }
                                    else {
                                        title = Organization.getCompanyTitleFromName(context, orgName);
                                        orgNameTitleMap.put(orgName, title);
                                    }

                                    if (title != null && title.length() > 0) {
                                        busAttrs.put(key, title);
                                    }
                                }

                                if (attributeName.equals("owner")) {
                                    String ownerName = value != null ? value.toString() : "";
                                    String strPersDisplayName;
                                    if (personNameTitleMap.containsKey(ownerName)) {
                                        strPersDisplayName = personNameTitleMap.get(ownerName);
                                    }
                                    else {
                                        strPersDisplayName = Person.getDisplayName(context, ownerName).toString();
                                        personNameTitleMap.put(ownerName, strPersDisplayName);
                                    }
                                    if (strPersDisplayName != null && strPersDisplayName.length() > 0) {
                                        busAttrs.put(key, strPersDisplayName);
                                    }
                                }
                                if (attributeName.equals("reservedby")) {
                                    String reservedByName = value != null ? value.toString() : "";
                                    String strPersDisplayName;
                                    if (personNameTitleMap.containsKey(reservedByName)) {
                                        strPersDisplayName = personNameTitleMap.get(reservedByName);
                                    }
                                    else {
                                        strPersDisplayName = Person.getDisplayName(context, reservedByName).toString();
                                        personNameTitleMap.put(reservedByName, strPersDisplayName);
                                    }
                                    if (strPersDisplayName != null && strPersDisplayName.length() > 0) {
                                        busAttrs.put(key, strPersDisplayName);
                                    }
                                }
                                if (attributeName.equals("current")) {
                                    String current = value != null ? value.toString() : "";
                                    String state = current;
                                    if (stateTitles.containsKey(policyAttributeName)
                                            && stateTitles.get(policyAttributeName).containsKey(current)) {
                                        state = stateTitles.get(policyAttributeName).get(current);
                                    }
                                    else {
                                        state = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                context.getLocale(),
                                                "emxFramework.State." + policyAttributeName + "." + value);
                                        if (state.startsWith("emxFramework"))
                                            state = null;
                                        stateTitles.computeIfAbsent(policyAttributeName, policy -> new HashMap<>())
                                                .put(current, state);
                                    }
                                    if (state != null) {
                                        busAttrs.put(key, state);
                                    }
                                }
                            }
                            catch (Exception e) {
                                message = "Exception when upgrading organization attribute for an object";

                                _logger.error(message, e);
                            }
                        });
                    }
                });
            }
            catch (Exception e) {
                message = "Exception when checking attribute for an object";

                _logger.error(message, e);
            }

        }
        return busAttrsMap;
    }

    /**
     * Set attributes of a Data object from a list of Ele2 attributes
     * 
     * @param context The user context
     * @param dataObj The Data object to set
     * @param data    The DataUtil context to create the attributes
     * @param values  The Ele2 attributes values
     * @param isNls   Add the NLS conversion
     * @throws FLModelerException If any error occurs
     */
    protected void setAttributes(Context context, AbstractObject dataObj, DataUtil data,
            Map<IPLMDictionaryPublicAttributeItf, Object> values, boolean isNls) throws FLModelerException {

        if (values != null) {
            dataObj.attributes.clear();

            Map<String, String> orgNameTitleMap = new HashMap<>();
            Map<String, String> personNameTitleMap = new HashMap<>();
            Map<String, String> policyTitles = new HashMap<>();
            Map<String, Map<String, String>> stateTitles = new HashMap<>();

            String strPolicyName = null;
            String strOwnerName = null;
            String strReservedByName = null;
            String strOrgName = null;
            String strCurrent = null;

            for (Map.Entry<IPLMDictionaryPublicAttributeItf, Object> entry : values.entrySet()) {
                Attribute attr = toAttribute(context, data, entry.getKey(), entry.getValue());
                dataObj.attributes.add(attr);

                if (isNls) {
                    IPLMDictionaryPublicAttributeItf key = entry.getKey();
                    String attributeName = null;
                    try {
                        attributeName = key.getFullName(context);
                    }
                    catch (MatrixException e) {
                        e.printStackTrace();
                    }

                    if (attributeName != null) {

                        if (attributeName.equals("policy")) { // NOSONAR
                            strPolicyName = entry.getValue() != null ? entry.getValue().toString() : null;
                        }
                        else if (attributeName.equals("owner")) {
                            strOwnerName = entry.getValue() != null ? entry.getValue().toString() : null;
                        }
                        else if (attributeName.equals("reservedby")) {
                            strReservedByName = entry.getValue() != null ? entry.getValue().toString() : null;
                        }
                        else if (attributeName.equals("organization")) {
                            strOrgName = entry.getValue() != null ? entry.getValue().toString() : null;
                        }
                        else if (attributeName.equals("current")) {
                            strCurrent = entry.getValue() != null ? entry.getValue().toString() : null;
                        }
                    }
                }
            }

            if (isNls) {

                if (strPolicyName != null) {

                    String strPolicyDisplayName = null;
                    if (policyTitles.containsKey(strPolicyName)) {
                        strPolicyDisplayName = policyTitles.get(strPolicyName);
                    }
                    else {
                        strPolicyDisplayName = EnoviaResourceBundle.getProperty(context,
                                "emxFrameworkStringResource",
                                context.getLocale(), "emxFramework.Policy." + strPolicyName);
                        if (strPolicyDisplayName.startsWith("emxFramework"))
                            strPolicyDisplayName = null;
                    }

                    Attribute policyNLS = data.createAttribute();
                    policyNLS.name = "policy_NLS";
                    policyNLS.value = strPolicyDisplayName;
                    policyTitles.put(strPolicyName, strPolicyDisplayName);
                    dataObj.attributes.add(policyNLS);

                    if (strCurrent != null) {
                        String strCurrentDisplayName = null;
                        if (stateTitles.containsKey(strPolicyName)) {
                            if (stateTitles.get(strPolicyName).containsKey(strCurrent)) {
                                strCurrentDisplayName = stateTitles.get(strPolicyName).get(strCurrent);
                            }
                        }
                        else {
                            strCurrentDisplayName = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource",
                                    context.getLocale(), "emxFramework.State." + strPolicyName + "." + strCurrent);
                            if (strCurrentDisplayName.startsWith("emxFramework"))
                                strCurrentDisplayName = null;
                        }

                        Attribute currentNLS = data.createAttribute();
                        currentNLS.name = "current_NLS";
                        currentNLS.value = strCurrentDisplayName;
                        Map<String, String> stateMap = new HashMap<>();
                        stateMap.put(strCurrent, strCurrentDisplayName);
                        stateTitles.put(strPolicyName, stateMap);
                        dataObj.attributes.add(currentNLS);
                    }

                }

                if (strOrgName != null) {
                    String strOrgTitle = null;
                    if (orgNameTitleMap.containsKey(strOrgName)) {
                        strOrgTitle = orgNameTitleMap.get(strOrgName);
                    }
                    else {
                        try {
                            strOrgTitle = Organization.getCompanyTitleFromName(context, strOrgName);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Attribute orgNLS = data.createAttribute();
                    orgNLS.name = "organization_NLS";
                    orgNLS.value = strOrgTitle;
                    orgNameTitleMap.put(strOrgName, strOrgTitle);
                    dataObj.attributes.add(orgNLS);
                }

                if (strOwnerName != null) {
                    String strOwnerDisplayName = null;
                    if (personNameTitleMap.containsKey(strOwnerName)) {
                        strOwnerDisplayName = personNameTitleMap.get(strOwnerName);
                    }
                    else {
                        try {
                            strOwnerDisplayName = Person.getDisplayName(context, strOwnerName).toString();
                        }
                        catch (FrameworkException e) {
                            e.printStackTrace();
                        }
                    }

                    Attribute ownerNLS = data.createAttribute();
                    ownerNLS.name = "owner_NLS";
                    ownerNLS.value = strOwnerDisplayName;
                    personNameTitleMap.put(strOwnerName, strOwnerDisplayName);
                    dataObj.attributes.add(ownerNLS);
                }

                if (strReservedByName != null) {
                    String strReservedByTitle = null;
                    if (personNameTitleMap.containsKey(strReservedByName)) {
                        strReservedByTitle = personNameTitleMap.get(strReservedByName);
                    }
                    else {
                        try {
                            strReservedByTitle = Person.getDisplayName(context, strReservedByName).toString();
                        }
                        catch (FrameworkException e) {
                            e.printStackTrace();
                        }
                    }

                    Attribute reservedNLS = data.createAttribute();
                    Attribute reservedByNLS = data.createAttribute();
                    reservedNLS.name = "reserved_NLS";
                    reservedNLS.value = strReservedByTitle;
                    reservedByNLS.name = "reservedby_NLS";
                    reservedByNLS.value = strReservedByTitle;
                    personNameTitleMap.put(strReservedByName, strReservedByTitle);
                    dataObj.attributes.add(reservedNLS);
                    dataObj.attributes.add(reservedByNLS);
                }
            }
        }
    }

    /**
     * Add attributes of a Data object from a list of Ele2 attributes
     * 
     * @param context The user context
     * @param dataObj The Data object to set
     * @param data    The DataUtil context to create the attributes
     * @param values  The Ele2 attributes values
     * @throws FLModelerException If any error occurs
     */
    protected void addAttributes(Context context, AbstractObject dataObj, DataUtil data,
            Map<IPLMDictionaryPublicAttributeItf, Object> values) throws FLModelerException {

        if (values != null) {
            Map<String, Attribute> attrValues = new HashMap<>();
            for (Map.Entry<IPLMDictionaryPublicAttributeItf, Object> entry : values.entrySet()) {
                Attribute attr = toAttribute(context, data, entry.getKey(), entry.getValue());
                attrValues.put(attr.name, attr);
            }

            if (!attrValues.isEmpty()) {

                // Removing prior values
                Iterator<Attribute> iterator = dataObj.attributes.iterator();
                while (iterator.hasNext()) {
                    Attribute currAttr = iterator.next();
                    if (currAttr.name == null || attrValues.containsKey(currAttr.name)) {
                        iterator.remove();
                    }
                }

                dataObj.attributes.addAll(attrValues.values());
            }
        }
    }

    protected Attribute toAttribute(Context context, DataUtil data, IPLMDictionaryPublicAttributeItf ityAttr,
            Object value) throws FLModelerException {
        try {
            Attribute attribute = data.createAttribute();
            attribute.name = ityAttr.getFullName(context);
            if (attribute.name != null && attribute.name.length() > 1 && attribute.name.startsWith(".")) {
                attribute.name = attribute.name.substring(1);
            }
            attribute.value = (value != null) ? value.toString() : "";
            return attribute;
        }
        catch (MatrixException e) {
            message = "Exception when getting attributes for an object";
            _logger.error(message, e);
            throw new FLModelerException(message, e);
        }
    }

    /**
     * Loading file representative attachments in Data objects linked to the
     * navbus
     * 
     * @param context
     * @param data
     * @param busMap
     * @throws Exception
     */
    protected void loadPictureReps(Context context, DataUtil data, Map<String, INavBus> busMap) throws Exception {

        StringList slSelectable = new StringList();
        slSelectable.add("physicalid");
        slSelectable.add("format.file.name");
        slSelectable.add("format.file.size");
        slSelectable.add("format.file");
        slSelectable.add("format");
        List<String> valuesAll = busMap.values().stream()
                .map(bus -> ((IOxIdentifiable) bus).getOxid().getPhysicalid())
                .collect(Collectors.toList());
        String[] objectId = new String[valuesAll.size()];
        valuesAll.toArray(objectId);

        BusinessObjectWithSelectList lstFiles = BusinessObject.getSelectBusinessObjectData(context,
                objectId,
                slSelectable,
                false);
        for (int i = 0; i < lstFiles.size(); i++) {

            BusinessObjectWithSelect bws = (BusinessObjectWithSelect) lstFiles.get(i);

            String physicalid = bws.getSelectData("physicalid");
            String productFormat = bws.getSelectData("format");
            String fileNameToCheckin = bws.getSelectData("format.file.name");

            ArrayList<BusinessObjectProxy> proxies = new ArrayList<>();
            proxies.add(new BusinessObjectProxy(physicalid, productFormat, fileNameToCheckin, false, false));

            FileURLDefaultPolicy policy = new FileURLDefaultPolicy();
            String[] signedURLsForDownload = new String[] {};
            String sURL = "";
            try {
                signedURLsForDownload = FileURL.getFileURLs(context, context.getSession().getConnectString(), proxies,
                        policy);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (signedURLsForDownload.length > 0) {
                sURL = signedURLsForDownload[0];
            }

            AbstractObject dataObj = data.getPhysicalidToObjectMap().get(physicalid);
            if (dataObj instanceof RepReference) {
                ((RepReference) dataObj).stream = sURL;
                ((RepReference) dataObj).streamFormat = "URL";
            }

        }

    }

    /**
     * Retrieving the oxid instance from a physicalid (small load)
     * 
     * @param context
     * @param physicalid
     * @return The oxid, null if not found
     */
    protected Oxid getOxid(Context context, String physicalid) {
        try {
            return oxidServices.getOxidFromPid(context, physicalid);
        }
        catch (CommonWebException | MatrixException e) {
            return null;
        }
    }

    public List<String> getFLStreamContainerAttributes() {
        List<String> attrs = new ArrayList<String>();
        attrs.add("physicalid");

        attrs.add("owner");
        attrs.add("current");
        attrs.add("reserved");
        attrs.add("reservedby");
        attrs.add("project");
        attrs.add("organization");
        attrs.add("description");

        attrs.add("attribute[Title]");
        attrs.add("attribute[flStreamCategory]");
        attrs.add("attribute[flStream]");
        return attrs;
    }

    public void setAttributeOnFLStreamContainer(DataUtil data, AbstractObject dataObj,
            List<String> attributesFetched, Map<?, ?> attrInfo) {
        dataObj.attributes.clear();

        for (String attrib : attributesFetched) {
            if ("physicalid".equals(attrib)) {
                if (dataObj instanceof IdentifiableObject) {
                    ((IdentifiableObject) dataObj).physicalid = (String) attrInfo.get(attrib);
                }
            }
            else {
                Attribute attr = data.createAttribute();
                attr.name = attrib.replace("attribute[", "").replace("]", "");
                attr.value = (String) attrInfo.get(attrib);
                dataObj.attributes.add(attr);
            }
        }

    }

}
