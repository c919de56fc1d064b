/*
 * Turns dictionary type definitions into JSON and DataContainer records for the modeler. getTypes
 * maps physical ids to records that carry each object's type and physical id. getMetaTypes gathers
 * the named base types and their children, removing duplicate names, and passes the set to
 * getTypesInfo. getTypesInfo writes one JSON entry per type: its NLS label, flags, icon file,
 * package, parent, selected properties, attributes and extending interfaces. It relies on
 * createFilesMap for icon files, addAttributeProperties for attribute entries, and two MQL
 * queries. Each instance holds a language used for NLS lookups and a set of interface names
 * already described, and that set stays in place between calls on the same instance.
 */
package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.itf.IFLDictionary;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.DataUtil;
import com.lanvebex.fl.modeler.util.FLJsonUtil;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.matrixone.apps.framework.ui.UINavigatorUtil;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Build instances through the static getFLDictionary factories. The interface-name set and the
 * language belong to the instance, so a dictionary reused for several getMetaTypes calls keeps its
 * interface state between calls.
 */
public class FLDictionary extends FLBase implements IFLDictionary {

  private static final XLogger _logger = XLoggerFactory.getXLogger(FLDictionary.class);

  /**
   * Names of interfaces whose NLS, attributes and Automatic flag getTypesInfo has already written.
   * A name is added every time those details are written, but the set is only read when
   * reuseFetched is true. Nothing in this class ever clears it.
   */
  private Set<String> _interfacesFetched = new HashSet<>();

  /**
   * Language passed to FLStringResource.getTypeNLS, "en" unless set. The request factory stores
   * the raw Accept-Language header without parsing it, so a value such as "fr-FR,fr;q=0.9" is kept
   * exactly as sent.
   */
  private String lang = "en";

  /**
   * Protected, so instances come from the getFLDictionary factories or from subclasses.
   */
  protected FLDictionary() throws FLModelerException {
    // nothing to do
  }

  /**
   * No request is available here, so the language stays at the "en" default.
   */
  public static IFLDictionary getFLDictionary() throws FLModelerException {
    return new FLDictionary();
  }

  /**
   * The request must not be null because getHeader is called on it directly; a missing or empty
   * Accept-Language header leaves the language at "en".
   */
  public static IFLDictionary getFLDictionary(HttpServletRequest request) throws FLModelerException {
    FLDictionary dictionary = new FLDictionary();
    String acceptLanguage = request.getHeader("Accept-Language");
    if (acceptLanguage != null && !acceptLanguage.isEmpty()) {
      dictionary.setLang(acceptLanguage);
    }
    return dictionary;
  }

  /**
   * No validation is done, so whatever is stored here goes straight into the type NLS lookups in
   * getTypesInfo.
   */
  public void setLang(String lang) {
    this.lang = lang;
  }

  @Override
  public DataContainer getTypes(Context context, List<String> pids) throws FLModelerException {

    try {
      List<Oxid> oxids = oxidServices.getOxidsFromPids(context, pids);
      DataUtil dataUtl = new DataUtil(new DataContainer());

      // every physicalId is a oxid
      for (Oxid oxid : oxids) {
        // The fields are filled in after creation, and nothing else in the loop adds the object to
        // the container returned below.
        IdentifiableObject identifiableObject = dataUtl.createIdentifiableObject();
        identifiableObject.type = oxid.getType();
        identifiableObject.physicalid = oxid.getPhysicalid();
      }
      return dataUtl.getDataContainer();

    } catch (CommonWebException | MatrixException exception) {

      String message = "Exception when getting identifiable objects";
      _logger.info(message, exception);
      throw new FLModelerException(message, exception);
    }
  }

  /**
   * This methods returns all the children types of the given baseTypes. Also finds
   * the info (like Name, NLS, Package, Parent, IconName) of all the types including baseTypes
   *
   * @param context
   * @param baseTypesList
   * @param appName
   * @param reuseFetched
   * @return JsonObject
   */

  @Override
  public JsonObject getMetaTypes(Context context, List<String> baseTypesList, String appName,
      boolean reuseFetched) {

    // Holds every name already handled, both base types and children. A base listed twice, or a
    // base already returned as a child of an earlier base, is skipped entirely. For example, with
    // ["A","B"] where B is a child of A, B is marked while processing A, so getChildren is never
    // called on B itself.
    Set<String> baseTypeNameSet = new HashSet<>();
    // Types collected from the base types and their children
    Set<IPLMDictionaryPublicEntityItf> types = new HashSet<>();

    _logger.debug("FLDictionary | getMetaTypes | Starting to interate on base type : " + System.currentTimeMillis());
    long getMetaTypesStartTime = System.currentTimeMillis();
    for (String baseTypeName : baseTypesList) {
      _logger
          .debug("FLDictionary | getMetaTypes | Starting to interate on base type : " + baseTypeName + " at : " + System.currentTimeMillis());
      long getBaseTypeInfoStartTime = System.currentTimeMillis();
      // skip base types already processed
      if (!baseTypeNameSet.contains(baseTypeName)) {
        baseTypeNameSet.add(baseTypeName);

        try {
          // get the baseType context type
          IPLMDictionaryPublicEntityItf baseIPLMDictionaryPublicEntityItf =
              getType_ClassOrInterfaceOrRelationClass(context, baseTypeName);

          // A null lookup result is skipped without logging.
          if (baseIPLMDictionaryPublicEntityItf != null) {

            // Add first baseType object to the set
            types.add(baseIPLMDictionaryPublicEntityItf);

            // Fetch all the children and add them to the set
            try {

              _logger.debug("FLDictionary | getMetaTypes | Starting to get children for base type : " + baseTypeName + " at : " + System.currentTimeMillis());
              long childrenStartTime = System.currentTimeMillis();
              // Only the children that getChildren returns for a base are collected; children of
              // those children are not fetched by a separate call in this loop.
              List<IPLMDictionaryPublicEntityItf> childIPLMDictionaryPublicEntityItf =
                  baseIPLMDictionaryPublicEntityItf.getChildren(context);

              for (IPLMDictionaryPublicEntityItf tmpChildIPLMDictionaryPublicEntityItf : childIPLMDictionaryPublicEntityItf) {

                String childIPLMDictionaryPublicEntityItfName = tmpChildIPLMDictionaryPublicEntityItf
                    .getName();
                // this child type is already processed
                if (baseTypeNameSet.contains(childIPLMDictionaryPublicEntityItfName)) {
                  continue;
                }
                // Add the child to the set
                types.add(tmpChildIPLMDictionaryPublicEntityItf);
                // Add the childName to the set names
                baseTypeNameSet.add(childIPLMDictionaryPublicEntityItfName);
              }
              long childrenEndTime = System.currentTimeMillis();
              _logger.debug("FLDictionary | getMetaTypes | Ended to get children for base type : " + baseTypeName + " at : " + System.currentTimeMillis());
              _logger.debug(
                  "FLDictionary | getMetaTypes | Total time to get children for base type : " + baseTypeName + " is : "
                      + (childrenEndTime - childrenStartTime) + " milliseconds");
            } catch (MatrixException e) {
              _logger.warn("[FLDictionary] Exception when getting chilren of a base type", e);
              e.printStackTrace();
            }
          }
        } catch (FLModelerException e) {
          // unknown base type, skipped
        }
      }
      long getBaseTypeInfoEndTime = System.currentTimeMillis();
      _logger
          .debug("FLDictionary | getMetaTypes | Ended to interate on base type : " + baseTypeName + " at : " + System.currentTimeMillis());
      _logger.debug("Total time taken for getting baseType info of baseType : " + baseTypeName + " is "
          + (getBaseTypeInfoEndTime - getBaseTypeInfoStartTime) + " milliseconds.");
    }

    _logger.debug("FLDictionary | getMetaTypes | Ended to interate on base type : " + System.currentTimeMillis());
    long getMetaTypesEndTime = System.currentTimeMillis();
    _logger.debug("FLDictionary | getMetaTypes | Total time taken to interate on '" + baseTypesList.size()
        + "' base types : " + (getMetaTypesEndTime - getMetaTypesStartTime) + " milliseconds.");
    _logger.debug("FLDictionary | getMetaTypes | Number of allTypes computed  : " + types.size());
    // Fetch info (Name, NLS, Package, Parent, IconName, attributes) all the fetched types from bases
    // and it's children
    return getTypesInfo(context, types, appName, reuseFetched);
  }

  /**
   * Maps each file name in one directory, not searching subdirectories, to its name without the
   * last extension. For example, "part.gif" is keyed as "part" and "x.tar.gz" as "x.tar". Names
   * without a dot are ignored. A null directory or one that cannot be opened yields an empty map,
   * so icon lookup then falls back to the default ".png" name.
   */
  private Map<String, String> createFilesMap(String directoryName) {

    Map<String, String> fileNameMaps = new HashMap<>();
    if (directoryName == null) {
      return fileNameMaps;
    }

    Path directory = FileSystems.getDefault().getPath(directoryName);
    DirectoryStream<Path> stream;
    try {
      stream = Files.newDirectoryStream(directory);
    } catch (IOException e) {
      _logger.warn("Cannot create icon files map to get icon extensions", e);
      e.printStackTrace();
      return fileNameMaps;
    }

    try {
      for (Path file : stream) {
        String fileName = file.getFileName().toString();
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex > -1) {
          String fileNameWithoutExtension = fileName.substring(0, dotIndex);
          // When several files share a base name, a .png file always replaces the existing entry,
          // while other extensions only fill an empty key. So "part.gif" plus "part.png" gives
          // "part.png" in either order, but "a.gif" plus "a.jpg" keeps whichever the stream
          // returns first.
          if (!fileNameMaps.containsKey(fileNameWithoutExtension) || fileName
              .endsWith(".png")) {
            fileNameMaps.put(fileNameWithoutExtension, fileName);
          }
        }
      }
    } finally {
      try {
        stream.close();
      } catch (IOException e) {
        _logger.warn("Cannot close directory stream", e);
        e.printStackTrace();
      }
    }
    return fileNameMaps;
  }

  /**
   * Produces {"Types":[...], "iconsPath":..., "iconsCommonImagePath":...}, with one object per
   * type that loads without a MatrixException. Both path fields are always present and hold ""
   * when unknown.
   */
  private JsonObject getTypesInfo(Context context, Set<IPLMDictionaryPublicEntityItf> types,
      String appName, boolean reuseFetched) {

    _logger.debug("FLDictionary | getTypesInfo | started at : " + System.currentTimeMillis());
    long getTypesInfoStartTime = System.currentTimeMillis();

    // to check if these exist in the img icons folder.
    String iconsDirectoryName = null;
    // Set only when a specialization's icon is found under the common image upload path. If
    // several are found, the last one wins, and the result reports it once for all types.
    String iconsCommonImagesDirectoryName = null;
    if (appName != null) {
      // The regex "bin(?!.*bin)" replaces only the last occurrence of "bin" in the working
      // directory. For example, "/opt/server/bin" becomes "/opt/server/webapps/" followed by
      // appName. It matches "bin" anywhere, not just as a whole path segment, and a path without
      // "bin" is left unchanged.
      String deploymentDirectory = System.getProperty("user.dir").replaceFirst("bin(?!.*bin)", "webapps") + "/" + appName;
      iconsDirectoryName = deploymentDirectory + "/snresources/images/icons/small/";
    }

    _logger.debug("FLDictionary | getTypesInfo | createFilesMap started at : " + System.currentTimeMillis());
    long createFilesMapStartTime = System.currentTimeMillis();
    // Read once per call and shared by every type below. With a null appName the map is empty and
    // every icon falls back to the property value plus ".png".
    Map<String, String> iconFileNameMap = createFilesMap(iconsDirectoryName);
    long createFilesMapEndTime = System.currentTimeMillis();
    _logger.debug("FLDictionary | getTypesInfo | createFilesMap ended at : " + System.currentTimeMillis());
    _logger.debug("FLDictionary | getTypesInfo | createFilesMap Total time taken : "
        + (createFilesMapEndTime - createFilesMapStartTime) + "milliseconds.");

    // These keys serve both as the dictionary property names read below and as the JSON field
    // names written for them.
    String CREATEINSTNAME = "CreateInstName";
    String OWNERTYPES = "OwnerTypes";
    String INSTANTIATIONOWNERTYPES = "InstantiationOwnerTypes";
    String AGGREGATABLETYPES = "AggregatableTypes";

    JsonObjectBuilder resultBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
    JsonArrayBuilder typesBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
    // Iteration follows HashSet order, so the order of entries in "Types" is not tied to the base
    // type order the caller passed in.
    for (IPLMDictionaryPublicEntityItf type : types) {

      // A MatrixException not caught by a more local handler discards this type's partly built
      // object and moves on to the next type.
      try {

        String typeName = type.getName();
        long getTypeInfoStartTime = System.currentTimeMillis();
        _logger.debug(
            "FLDictionary | getTypesInfo | for type : " + typeName + " started at : " + System.currentTimeMillis());

        // isSpecialization is read again during icon resolution, so it must be set before the icon
        // block runs.
        boolean isSpecialization = false;
        boolean isCusto = false;
        boolean isAbstract = false;

        JsonObjectBuilder subResultBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();

        subResultBuilder.add("Name", typeName);
        String nls = FLStringResource.getTypeNLS(context, typeName, lang);
        subResultBuilder.add("NLS", nls);

        String packageName = type.getPackageName(context);

        long isAbstractStartTime = System.currentTimeMillis();
        _logger.debug(
            "FLDictionary | getTypesInfo | isAbstract | for type : " + typeName + " started at : " + System.currentTimeMillis());
        // Abstract and Custo are written as the string "True", while Specialization is written as
        // the boolean true. Each key is absent when its condition is false, so readers must handle
        // both value forms.
        if (type.isAbstract(context)) {
          isAbstract = true;
          subResultBuilder.add("Abstract", "True");
        }
        long isAbstractEndTime = System.currentTimeMillis();
        _logger.debug(
            "FLDictionary | getTypesInfo | isAbstract | for type : " + typeName + " ended at : " + System.currentTimeMillis());
        _logger.debug("FLDictionary | getTypesInfo | isAbstract | for type : " + typeName + " taken total : "
            + (isAbstractEndTime - isAbstractStartTime) + " milliseconds.");

        long isCustoStartTime = System.currentTimeMillis();
        _logger
            .debug("FLDictionary | getTypesInfo | isCusto | for type : " + typeName + " started at : " + System.currentTimeMillis());
        if (type.isCusto(context)) {
          isCusto = true;
          subResultBuilder.add("Custo", "True");
        }
        long isCustoEndTime = System.currentTimeMillis();
        _logger
            .debug("FLDictionary | getTypesInfo | isCusto | for type : " + typeName + " ended at : " + System.currentTimeMillis());
        _logger.debug("FLDictionary | getTypesInfo | isCusto | for type : " + typeName + " taken total : "
            + (isCustoEndTime - isCustoStartTime) + " milliseconds.");

        long isSpecializationStartTime = System.currentTimeMillis();
        _logger.debug(
            "FLDictionary | getTypesInfo | isSpecialization | for type : " + typeName + " started at : " + System.currentTimeMillis());
        if (type.isSpecialization(context)) {
          isSpecialization = true;
          subResultBuilder.add("Specialization", true);
        }
        long isSpecializationEndTime = System.currentTimeMillis();
        _logger.debug(
            "FLDictionary | getTypesInfo | isSpecialization | for type : " + typeName + " ended at : " + System.currentTimeMillis());
        _logger.debug("FLDictionary | getTypesInfo | isSpecialization | for type : " + typeName + " taken total : "
            + (isSpecializationEndTime - isSpecializationStartTime) + " milliseconds.");

        long iconInfoStartTime = System.currentTimeMillis();
        _logger.debug(
            "FLDictionary | getTypesInfo | icon info | for type : " + typeName + " started at : " + System.currentTimeMillis());
        // search icon from property in the type
        String iconNameKey = "IconName";
        // The icon name comes from the "IconName" property, then from "IPML.IconName" if that is
        // null or empty. If neither has a value, no IconName key is written for the type.
        String iconFileName = type.getPropertyValue(context, iconNameKey);

        String iconFileName_BPS = iconFileName;
        if (iconFileName == null || iconFileName.isEmpty()) {
          iconFileName = type.getPropertyValue(context, "IPML." + iconNameKey);
        }

        if (iconFileName != null && !iconFileName.isEmpty()) {
          // The property holds a base name that is looked up in the directory map. For example,
          // "I_Part" becomes "I_Part.gif" if only that file exists.
          iconFileName_BPS = iconFileNameMap.get(iconFileName);
          if (iconFileName_BPS == null) {
            // For specializations that have no file in the icons directory, the type icon property
            // from UINavigatorUtil is tried. It is accepted only if the file exists under the
            // common image upload path, and the entry is then marked IconCommonImages.
            if (isSpecialization) { // If it is specialization
              try {
            	String iconFileName_temp = UINavigatorUtil.getTypeIconProperty(context, typeName);
            	if(iconFileName_temp != null && !iconFileName_temp.trim().isEmpty()) {
                  String commomImagePath = UINavigatorUtil.commonImageUploadPath(context);
                  String iconFullName =commomImagePath+iconFileName_temp;
                  File iconFile = new File(iconFullName);
                  if(iconFile.exists()) {
                      iconFileName_BPS = iconFileName_temp;
                      subResultBuilder.add("IconCommonImages", true);
                      iconsCommonImagesDirectoryName = commomImagePath;                	  
                  }
            	}
              } catch (Exception e) {
                // Any failure in the specialization lookup is only logged, and the default name
                // below still applies.
                _logger.warn("[FLDictionary] Cannot get iconFileName_BPS for type {}", typeName, e);
              }
            }
            if (iconFileName_BPS == null || iconFileName_BPS.trim().isEmpty()) {
              // Default when nothing else matched. For example, "I_Part" with no matching file and
              // no common-image hit becomes "I_Part.png".
              iconFileName_BPS = iconFileName + ".png";
            }
          }
          subResultBuilder.add(iconNameKey, iconFileName_BPS);
        }

        long iconInfoEndTime = System.currentTimeMillis();
        _logger.debug(
            "FLDictionary | getTypesInfo | icon info  | for type : " + typeName + " ended at : " + System.currentTimeMillis());
        _logger.debug("FLDictionary | getTypesInfo | icon info  | for type : " + typeName + " taken total : "
            + (iconInfoEndTime - iconInfoStartTime) + "milliseconds.");

        try {

          // If getPackage or getNLSValue throws after "Package" has been added, the entry keeps
          // "Package" without "PackageName", because both failures are ignored here.
          if (packageName != null && !packageName.isEmpty()) {
            subResultBuilder.add("Package", packageName);
            subResultBuilder.add("PackageName", getPackage(context, packageName).getNLSValue(context));
          }
        } catch (FLModelerException | MatrixException e2) {
          // package info is optional
        }

        IPLMDictionaryPublicEntityItf tmpParentType = type.getParent(context);
        // "Parent" is always written. A type without a parent gets "" and a warning rather than a
        // missing key.
        if (tmpParentType != null) {
          subResultBuilder.add("Parent", tmpParentType.getName());
        } else {
          subResultBuilder.add("Parent", "");
          _logger.warn("[FLDictionary] Cannot get parent for {}", typeName);
        }
        // Relation classes skip the Deprecated flag, CreateInstName, InstantiationOwnerTypes and
        // AggregatableTypes. OwnerTypes below is read for every type.
        if (!(type instanceof IPLMDictionaryPublicRelationClassItf)) {
          if (isDeprecated(context, type.getName())) {
            subResultBuilder.add("Deprecated", true);
          }

          String tmpStr = type.getPropertyValue(context, CREATEINSTNAME);
          // Only a null property triggers the MQL fallback. An empty property value skips the
          // query and is then omitted by the check below.
          if (tmpStr == null) {
            tmpStr = getCreateInstName(context, typeName);
          }
          if (tmpStr != null && !tmpStr.isEmpty()) {
            subResultBuilder.add(CREATEINSTNAME, tmpStr);
          }

          tmpStr = type.getPropertyValue(context, INSTANTIATIONOWNERTYPES);
          // Unlike CreateInstName, this value and AggregatableTypes are written even when empty;
          // only null omits them.
          if (tmpStr != null) {
            subResultBuilder.add(INSTANTIATIONOWNERTYPES, tmpStr);
          }

          tmpStr = type.getPropertyValue(context, AGGREGATABLETYPES);
          if (tmpStr != null) {
            subResultBuilder.add(AGGREGATABLETYPES, tmpStr);
          }
        }

        String tmpStr = type.getPropertyValue(context, OWNERTYPES);
        if (tmpStr != null) {
          subResultBuilder.add(OWNERTYPES, tmpStr);
        }
        long attributeInfoStartTime = System.currentTimeMillis();
        _logger.debug(
            "FLDictionary | getTypesInfo | attributes info  | for type : " + typeName + " started at : " + System.currentTimeMillis());
        // A MatrixException from getAttributes or from any single attribute discards the whole
        // "Attributes" array for this type, while the rest of the type entry is kept.
        try {
          List<IPLMDictionaryPublicAttributeItf> list =
              type.getAttributes(context, true);

          if (list != null && !list.isEmpty()) {
            JsonArrayBuilder attributeListBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();

            for (IPLMDictionaryPublicAttributeItf attribute : list) {
              addAttributeProperties(context, attribute, attributeListBuilder);
            }
            subResultBuilder.add("Attributes", attributeListBuilder.build());
          }
        } catch (MatrixException e1) {
          // attributes are left out on failure
        }
        long attributeInfoEndTime = System.currentTimeMillis();
        _logger.debug(
            "FLDictionary | getTypesInfo | attributes info  | for type : " + typeName + " ended at : " + System.currentTimeMillis());
        _logger.debug("FLDictionary | getTypesInfo | attributes info  | for type : " + typeName + " taken total : "
            + (attributeInfoEndTime - attributeInfoStartTime) + "milliseconds.");

        _logger.debug(
            "FLDictionary | getTypesInfo | extension info  | for type : " + typeName + " started at : " + System.currentTimeMillis());
        long extensionInfoStartTime = System.currentTimeMillis();
        List<IPLMDictionaryPublicInterfaceItf> extendingInterfaces = null;
        try {
          _logger.debug(
              "FLDictionary | getTypesInfo | extension info | getExtendingInterfaces | for type : " + typeName + " started at : "
                  + System.currentTimeMillis());
          long getExtendingInterfacesStartTime = System.currentTimeMillis();
          // Any exception here leaves extendingInterfaces null, so the entry has no "interfaces"
          // key. The extension timing lines are also logged only when interfaces exist.
          extendingInterfaces = type.getExtendingInterfaces(context, false);
          long getExtendingInterfacesEndTime = System.currentTimeMillis();
          _logger.debug(
              "FLDictionary | getTypesInfo | extension info | getExtendingInterfaces | for type : " + typeName + " ended at : "
                  + System.currentTimeMillis());
          _logger.debug(
              "FLDictionary | getTypesInfo | extension info | getExtendingInterfaces | for type : " + typeName + " taken total : "
                  + (getExtendingInterfacesEndTime - getExtendingInterfacesStartTime) + " milliseconds.");
        } catch (Exception e) {
          // extensions are left out on failure
        }
        if (extendingInterfaces != null && !extendingInterfaces.isEmpty()) {
          JsonArrayBuilder interfacesBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();

          for (IPLMDictionaryPublicInterfaceItf extendingInterface : extendingInterfaces) {
            JsonObjectBuilder info2Builder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
            String interfaceName = extendingInterface.getName();
            info2Builder.add("Name", interfaceName);

            // With reuseFetched, an interface already described, in this call or an earlier one on
            // the same instance, gets an entry with only its Name. Within one call, an interface
            // shared by two types is therefore fully described only under whichever type the set
            // iteration reaches first.
            if (reuseFetched && _interfacesFetched.contains(interfaceName)) {
              _logger.debug(
                  "FLDictionary | getTypesInfo | extensions | Already exists interface information for \"" + interfaceName
                      + "\"");
            } else {

              _logger.debug("FLDictionary | getTypesInfo | extensions | Getting interface information for \"" + interfaceName + "\"");

              _interfacesFetched.add(interfaceName);

              _logger.debug(
                  "FLDictionary | getTypesInfo | extension info  | for type : " + typeName + " extendingInterfaces : " + interfaceName
                      + " started at : " + System.currentTimeMillis());
              long extendingInterfacesStartTime = System.currentTimeMillis();
              // falls back to the interface NLS when no type NLS exists
              String tempInterfaceNLS = FLStringResource.getTypeNLS(context, interfaceName, lang);
              if (interfaceName.equals(tempInterfaceNLS)) {
                tempInterfaceNLS = FLStringResource.getInterfaceNLS(context, interfaceName);
              }
              info2Builder.add("NLS", tempInterfaceNLS);
              // Unlike the type attributes above, a MatrixException here is not caught locally, so
              // it reaches the outer handler and the whole type is skipped.
              List<IPLMDictionaryPublicAttributeItf> attributeList =
                  extendingInterface.getAttributes(context, true);

              if (attributeList != null && !attributeList.isEmpty()) {
                JsonArrayBuilder attribute2ListBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();

                for (IPLMDictionaryPublicAttributeItf attribute2 : attributeList) {
                  addAttributeProperties(context, attribute2, attribute2ListBuilder);
                }
                _logger.debug(
                    "FLDictionary | getTypesInfo | extension info | adding attributes count : " + attributeList.size());
                info2Builder.add("Attributes", attribute2ListBuilder.build());
              }

              // Automatic is true only when "IPML.Automatic" or "Automatic" equals "Yes" exactly,
              // case included. The plain property is read only if the IPML one does not match, and
              // the flag is always written, false by default.
              String value_Automatic = extendingInterface.getPropertyValue(context, "IPML." + "Automatic");
              if ("Yes".equals(value_Automatic) || "Yes".equals(
                  extendingInterface.getPropertyValue(context, "Automatic"))) {
                info2Builder.add("Automatic", true);
              } else {
                info2Builder.add("Automatic", false);
              }
              long extendingInterfacesEndTime = System.currentTimeMillis();
              _logger.debug(
                  "FLDictionary | getTypesInfo | extension info  | for type : " + typeName + " extendingInterfaces : " + interfaceName
                      + " ended at : " + System.currentTimeMillis());
              _logger.debug(
                  "FLDictionary | getTypesInfo | extension info  | for type : " + typeName + " extendingInterfaces : " + interfaceName
                      + " taken total : " + (extendingInterfacesEndTime - extendingInterfacesStartTime) + " milliseconds.");
            }
            interfacesBuilder.add(info2Builder.build());
          }

          subResultBuilder.add("interfaces", interfacesBuilder.build());
          _logger.debug("Total number of interfaces : " + extendingInterfaces.size());
          long extensionInfoEndTime = System.currentTimeMillis();
          _logger.debug(
              "FLDictionary | getTypesInfo | extension info  | for type : " + typeName + " ended at : " + System.currentTimeMillis());
          _logger.debug("FLDictionary | getTypesInfo | extension info  | for type : " + typeName + " taken total : "
              + (extensionInfoEndTime - extensionInfoStartTime) + " milliseconds.");
        }

        typesBuilder.add(subResultBuilder.build());
        long getTypeInfoEndTime = System.currentTimeMillis();
        _logger.debug("FLDictionary | getTypesInfo | for type : " + typeName + " ended at : " + System.currentTimeMillis());
        _logger.debug("FLDictionary | getTypesInfo | for type : " + typeName + " taken total : "
            + (getTypeInfoEndTime - getTypeInfoStartTime) + " milliseconds.");

      } catch (MatrixException e) {
        // the type is skipped on failure
        continue;
      }
    }

    resultBuilder.add("Types", typesBuilder.build());
    resultBuilder.add("iconsPath", iconsDirectoryName != null ? iconsDirectoryName : "");
    resultBuilder.add("iconsCommonImagePath", iconsCommonImagesDirectoryName != null ? iconsCommonImagesDirectoryName : "");

    long getTypesInfoEndTime = System.currentTimeMillis();

    _logger.debug("FLDictionary | getTypesInfo | Ended at : " + System.currentTimeMillis());
    _logger.debug("FLDictionary | getTypesInfo | taken total : " + (getTypesInfoEndTime - getTypesInfoStartTime)
        + " milliseconds.");

    return resultBuilder.build();

  }

  /**
   * Appends one {"name","sixw","CustoUserAccess"?} object for the attribute. Any MatrixException
   * from the property reads propagates, and getTypesInfo then drops the whole attribute list that
   * was being built.
   */
  private void addAttributeProperties(Context context,
      IPLMDictionaryPublicAttributeItf attribute, JsonArrayBuilder attributesBuilder)
      throws MatrixException {

    String attributeName = attribute.getName();
    String attributeFullName = attribute.getFullName(context);
    // A full name starting with "." is replaced by the short name. For example, a full name of
    // ".Weight" becomes "Weight".
    if (attributeFullName != null && attributeFullName.startsWith(".")) {
      attributeFullName = attributeName;
    }
    String sixW = attribute.getPropertyValue(context, "SIXW");
    // A missing or blank SIXW property is derived from the attribute name. For example, "Weight"
    // becomes "ds6w:Weight".
    if (null == sixW || "".equals(sixW.trim())) {
      sixW = "ds6w:" + attributeName;
    }

    String value_CustoUserAccess = null;
    String key_CustoUserAccess = "CustoUserAccess";
    value_CustoUserAccess = attribute.getPropertyValue(context, key_CustoUserAccess);
    // The IPML-prefixed property is consulted only when the plain one is null. An empty plain
    // value is kept, and the check below then omits it.
    if (value_CustoUserAccess == null) {
      value_CustoUserAccess = attribute.getPropertyValue(context, "IPML." + key_CustoUserAccess);
    }

    JsonObjectBuilder valueBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();

    valueBuilder.add("name", attributeFullName);
    valueBuilder.add("sixw", sixW);
    if (value_CustoUserAccess != null && !value_CustoUserAccess.isEmpty()) {
      valueBuilder.add("CustoUserAccess", value_CustoUserAccess);
    }
    attributesBuilder.add(valueBuilder);
  }

  /**
   * Reads the CreateInstName property value with an MQL print command, passing the type name and
   * select clause as $1 and $2 arguments; "dump" returns just the value. The result is trimmed, so
   * a type without the property yields "", which the caller omits. Any exception is printed and
   * null is returned.
   */
  private String getCreateInstName(Context context, String typeName) throws MatrixException {
    String retValue = null;
    try {
      MQLCommand mql = new MQLCommand();
      String cmd = "print type $1 select $2 dump";

      mql.executeCommand(context, cmd, new String[] {typeName, "Property[CreateInstName].value"});

      retValue = mql.getResult();

      if (retValue != null) {
        retValue = retValue.trim();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return retValue;
  }

  /**
   * Queries the IPML.Deprecated property the same way and returns true when the trimmed output
   * contains "Yes" anywhere in the text. A null result makes trim throw, and that exception, like
   * any other here, is logged and gives false.
   */
  private boolean isDeprecated(Context context, String typeName) throws MatrixException {
    try {
      MQLCommand mql = new MQLCommand();
      String cmd = "print type $1 select $2 dump";
      mql.executeCommand(context, cmd, new String[] {typeName, "Property[IPML.Deprecated].value"});
      String retValue = mql.getResult().trim();
      if (retValue != null && retValue.contains("Yes")) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      _logger.warn("[FLDictionary] Exception when getting Deprected value for print type for {}",
          typeName);
      return false;
    }
  }
}
