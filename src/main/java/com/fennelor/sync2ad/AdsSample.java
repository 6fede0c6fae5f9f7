package com.fennelor.sync2ad;

/**
 * An AdsSample is a memory structure that contains the sample data and its identifier
 *
 */
public class AdsSample {
	
	/**
	 * The data array is stored as given, so later changes by the caller show through.
	 */
	public AdsSample(String _identifier, byte[] _data) {
		identifier = _identifier;
		sampleData =  _data;
	}
	

	/**
	 * Does nothing; there is nothing to release.
	 */
	public void destroy() {}

	protected void setId(int id) {
		sampleId = id;
	}
	
	protected String  identifier;
	protected byte[]  sampleData;
	protected int sampleId;
	
	private static final String TAG = "com.fennelor.sync2ad.AdsSample";
	protected static final String FIELD_SAMPLE_ID = "i";
}
