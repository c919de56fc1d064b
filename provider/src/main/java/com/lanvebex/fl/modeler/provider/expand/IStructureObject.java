package com.lanvebex.fl.modeler.provider.expand;

import com.lanvebex.lifecycle.extensibility.ExpandNodeType;
import com.lanvebex.lifecycle.extensibility.IExpandNode;

import java.util.List;
import java.util.Map;

/**
 * Interface to add in all nodes objects involved in a structure.
 * 
 */
public interface IStructureObject extends IExpandNode 
{
    /**
     * check if the object is a root for the structure
     * @return true if the object is a root
     */
    public boolean isRoot();
    
    public void addChild(IStructureObject child);
    
    public Map<String, String> getAttributeMap();
    
    public void setAttribute(String name, String value);
    
    public void setDefaultAction(int action);

    public void setCapabilites(List<Integer> capabilities);

    public void setEnoviaType(String type);

    public void setType(ExpandNodeType type);

    public void setAttributes(Map<String, String> map);
    
    public void setPid(String pid);
    
    public String getAttributeValue(String attrName);
}
