package com.lanvebex.fl.modeler.util;

/**
 * To store information concerning a FLPdmFile that must get file from Qss or file data into the database
 */
public class FcsItem {
	private String refPhysicalid;
	private String repPhysicalid;
	private String fileName;
	private String correlationId;
	private String MD5;
	
	/**
	 * Create an FcsItem instance
	 * @param refPhysicalid : physicalid of the reference (a FLPdmFile)
	 * @param repPhysicalid : the physicalid of the representation (may be null)
	 * @param fileName : the file name
	 * @param correlationId : the correlationId
	 * @param md5String : the MD5 string of the file
	 */
	public FcsItem(final String refPhysicalid, final String repPhysicalid, final String fileName, final String correlationId, final String md5String) {
		this.refPhysicalid  = refPhysicalid;
		this.repPhysicalid  = repPhysicalid;
		this.fileName       = fileName;
		this.correlationId  = correlationId;
		this.MD5            = md5String;
	}
	
	/**
	 * @return the physicalid of the reference  (a FLPdmFile)
	 */
	public String getRefPhysicalid() {
		return this.refPhysicalid;
	}
	
	/**
	 * @return the physicalid of the representation (may be null)
	 */
	public String getRepPhysicalid() {
		return this.repPhysicalid;
	}
	
	/** keep track of the physicalid of the created representation
	 * @param physicalid : the physicalid of the representation created with the file data set
	 */
	public void setRepPhysicalid(final String physicalid) {
		this.repPhysicalid = physicalid;
	}
	
	/**
	 * @return the name of the file
	 */
	public String getFileName() {
		return this.fileName;
	}
	
	/**
	 * @return the correlationId
	 */
	public String getCorrelationId() {
		return this.correlationId;
	}
	
	/**
	 * @return the MD5 string of the file
	 */
	public String getMD5() {
		return this.MD5;
	}
}
