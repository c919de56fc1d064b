package com.lanvebex.fl.modeler.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AttributeUtil {

	/**
	 * Return true if the <code>modifier</code> represents a public modifiable attribute
	 * (<code>1</code> or <code>2</code>).
	 *
	 * @param modifier the flag specifying attribute access
	 *
	 * @return true if the <code>modifier</code> represents a public modifiable attribute
	 */
	public static boolean isPublicModifiableAttribute( int modifier ) {
        return modifier == 1 || modifier == 2 ;
    }

	 public static boolean isModifiableAttribute(String attributeName, int modifier) {
	        return (modifier == 1 || modifier == 2 || "RFLPLMFlowReference.V_Category".equals(attributeName) || "RFLPLMFlowExpositionInstance.V_Direction".equals(attributeName) || "RFLVPMSystemTypeExpositionInstance.V_Direction".equals(attributeName));
	    }

	public static Object getAttributeValueAsObject( String vt, String value ) {
      return getAttributeValueAsObject( vt , value, null );
  }

  public static Object getAttributeValueAsObject( String vt, String value, String format ) {
      try {
          if(value != null && value.contains("\u0007")) {
              return value;
          }

          if("Boolean".equals(vt)) {
              boolean res = Boolean.parseBoolean(value);
              return res;
          } else if("Integer".equals(vt)) {
              int res = Integer.parseInt(value);
              return res;
          } else if("Double".equals(vt)) {
              double res = Double.parseDouble(value);
              return res;
          } else if("String".equals(vt)) {
              return value;
          } else if("Enumeration".equals(vt)) {
              int res = Integer.parseInt(value);
              return res;
          } else if("Date".equals(vt)) {
              if (format == null)
                  return value;

              try {
                  SimpleDateFormat from = new SimpleDateFormat("yyyy/MM/dd@HH:mm:ss:z");
                  Date d = from.parse(value);
                  SimpleDateFormat formatter = new SimpleDateFormat(format);
                  formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                  String date = formatter.format(d);
                  return date;
              } catch (Exception e) {
                  return value;
              }

          }
      } catch (Exception e) {
          return null;
      }
      return null;
  }

  public static Object getAttributeValueAsNotNullObject( String vt, String value ) {
      Object result = getAttributeValueAsObject( vt, value );
      if(result != null) {
          return result;
      }
      if("Integer".equals(vt) || "Double".equals(vt) || "Enumeration".equals(vt)) {
          result = Integer.valueOf(0);
      } else {
          result = "";
      }
      return result;
  }

  public static Object getAttributeValueAsMVAObject(String vt, String value) {
      List<Object> list = new ArrayList<>();

      String[] values = value.isEmpty() ? new String[0] : value.split("\u0007");

      for (int n = 0; n < values.length; n++) {
          Object v = AttributeUtil.getAttributeValueAsObject(vt, values[n]);
          if (v != null) {
              list.add(v);
          } else {
              System.out.println("AttributeUtil getAttributeValueAsMVAObject string : " + values[n] + " cannot be parsed to type : " + vt);
          }
      }
      return list;
  }

}
