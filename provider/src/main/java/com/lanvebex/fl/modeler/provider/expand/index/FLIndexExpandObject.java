/*
 * Turns one JSON search-result object into a node of an expand tree. The constructor copies the
 * object's members into a string attribute map and picks the node id, type and kind from fallback
 * keys. It then derives capability codes and a default action from the operation type. Setters
 * later let callers replace the attributes, id, type and capabilities, and add children. The
 * getters hand out the live map and children list rather than copies.
 */
package com.lanvebex.fl.modeler.provider.expand.index;

import com.lanvebex.fl.modeler.provider.expand.IStructureObject;
import com.lanvebex.lifecycle.extensibility.AttributeKV;
import com.lanvebex.lifecycle.extensibility.ExpandNodeType;
import com.lanvebex.lifecycle.extensibility.IAttributeKV;
import com.lanvebex.lifecycle.extensibility.IExpandNode;
import com.lanvebex.lifecycle.extensibility.OperationType;

import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FLIndexExpandObject implements IStructureObject {

    private Map<String, String> _attrMap;
    private String _type;
    private ExpandNodeType _kind;
    private String _pid;
    private boolean _isRoot;
    private OperationType _operationType;
    private int _defaultAction = 0;
    private List<Integer> _capabilites = new ArrayList<>();

    List<IExpandNode> _children = new ArrayList<>();

    public FLIndexExpandObject(final JsonObject obj, final boolean isRoot, final OperationType operationType) {
        this._isRoot = isRoot;
        this._operationType = operationType;
        this._attrMap = getAttributeMap(obj);
        // Prefers physicalid and falls back to resourceid; getString fails if neither key is
        // present.
        this._pid = obj.containsKey("physicalid") ? obj.getString("physicalid") : obj.getString("resourceid");
        this._type = obj.containsKey("ds6w:businesstype") ? obj.getString("ds6w:businesstype") : obj.getString("ds6w:type");
        // Any mxobjecttype other than BUSINESSOBJECT (compared ignoring case) is treated as a
        // relation.
        this._kind = obj.getString("mxobjecttype").equalsIgnoreCase("BUSINESSOBJECT") ? ExpandNodeType.Object : ExpandNodeType.Relation;
        // Must run after _type and _attrMap are set, because initCaps reads both.
        initCaps();
    }

    private void initCaps() {
        boolean isOnceInstantiable = getAttValueWithDefault("bo.PLMCoreRepReference.V_isOnceInstantiable").equals("TRUE");
        List<String> noDuplicateTypeList = Arrays.asList("DIFLayout", "DIFSheet", "BundleFastener");

        // The attribute must equal "TRUE" exactly, with the same case, to count as
        // once-instantiable.
        boolean noDuplicate = isOnceInstantiable || noDuplicateTypeList.contains(this._type);

        // Capability action codes offered for duplicate/branch operations
        if (this._operationType == OperationType.Duplicate || this._operationType == OperationType.Branch) {
            // For example, Duplicate on an ordinary type yields [1, 3, 2, 4] with default 1, and
            // Branch on a DIFSheet yields [6, 3, 4] with default 6. Other operation types leave
            // the list empty and the default at 0.
            if (this._operationType == OperationType.Duplicate) {
                this._capabilites.add(1);
                this._defaultAction = 1;
            } else if (this._operationType == OperationType.Branch) {
                this._capabilites.add(6);
                this._defaultAction = 6;
            }
            this._capabilites.add(3);
            if (!noDuplicate) {
                this._capabilites.add(2);
            }
            this._capabilites.add(4);
        }
    }

    private Map<String, String> getAttributeMap(final JsonObject obj) {
        final Map<String, String> attrMap = new HashMap<>();
        for (final Map.Entry<String, JsonValue> entry : obj.entrySet()) {
            // resourceid is left out here and only comes back as physicalid below.
            if (!entry.getKey().equals("resourceid")) {
                final String key = entry.getKey();
                // Every value is cast to JsonString, so a number, boolean, null or nested member
                // throws ClassCastException.
                final String val = ((JsonString) entry.getValue()).getString();
                attrMap.put(key, val);
            }
        }
        // Copies resourceid in as physicalid only when the object has no physicalid of its own,
        // which keeps the map consistent with _pid.
        if (!attrMap.containsKey("physicalid") && obj.containsKey("resourceid")) {
            attrMap.put("physicalid", obj.getString("resourceid"));
        }
        if (!attrMap.containsKey("icon") && obj.containsKey("type_icon_url")) {
            attrMap.put("icon", obj.getString("type_icon_url"));
        }
        return attrMap;
    }

    /**
     * Returns an empty string for a missing key rather than null, so initCaps can call equals
     * without a null check.
     */
    private String getAttValueWithDefault(final String key) {
        if (this._attrMap.containsKey(key)) {
            return this._attrMap.get(key);
        }
        return "";
    }

    @Override
    public ExpandNodeType getType() {
        return _kind;
    }

    @Override
    public List<IExpandNode> getChildren() {
        return _children;
    }

    @Override
    public String getPid() {
        return _pid;
    }

    @Override
    public String getEnoviaType() {
        return _type;
    }

    public List<Integer> getCapabilites() {
        return _capabilites;
    }

    public Optional<Integer> getDefaultAction() {
        // Always present: it holds 0 when the operation was neither Duplicate nor Branch and no
        // setter changed it.
        return Optional.of(_defaultAction);
    }

    /**
     * Builds a fresh list on each call, and its order follows HashMap iteration, so it is
     * unspecified.
     */
    public List<IAttributeKV> getAttributes() {
        List<IAttributeKV> attrKV = new ArrayList<>();
        for(Map.Entry<String, String> entry : _attrMap.entrySet()) {
            attrKV.add(new AttributeKV(entry.getKey(), entry.getValue()));
        }
        return attrKV;
    }

    @Override
    public void setType(final ExpandNodeType kind) {
        this._kind = kind;
    }

    @Override
    public void setEnoviaType(final String type) {
        this._type = type;
    }

    @Override
    public boolean isRoot() {
        return this._isRoot;
    }

    @Override
    public void addChild(final IStructureObject child) {
        // The child is stored as an IExpandNode, so it comes back through getChildren in insertion
        // order.
        this._children.add(child);
    }

    @Override
    public Map<String, String> getAttributeMap() {
        return this._attrMap;
    }

    @Override
    public void setAttribute(final String key, final String value) {
        this._attrMap.put(key, value);
    }

    @Override
    public void setDefaultAction(final int action) {
        this._defaultAction = action;
    }

    @Override
    public void setCapabilites(final List<Integer> capabilites) {
        // Keeps the caller's list itself, so later changes to that list show up in getCapabilites.
        this._capabilites = capabilites;
    }

    @Override
    public String getAttributeValue(final String key) {
        if (this._attrMap.containsKey(key)) {
            return this._attrMap.get(key);
        }
        // Unlike getAttValueWithDefault, a missing key gives null here.
        return null;
    }

    @Override
    public void setAttributes(final Map<String, String> attrs) {
        // Replaces the whole map with the caller's map, so the attributes built by the constructor
        // are discarded.
        this._attrMap = attrs;
    }

    @Override
    public void setPid(final String pid) {
        this._pid = pid;
    }
}
