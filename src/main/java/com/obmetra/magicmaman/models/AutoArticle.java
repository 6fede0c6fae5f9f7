package com.obmetra.magicmaman.models;

/**
 * /!\ - See content category : uses only what is required for now
 */
public class AutoArticle {	
	/**
	 * Article's title
	 */
	private String m_title = null;
	
	/**
	 * Name Article's category
	 */
	private String m_CategName = null;
	
	/**
	 * Article's photo
	 */
	private String m_Photo = null;
	
	/**
	 * Num of occurence of the article
	 */
	private int m_unitExtra = 0;
	
	/**
	 * Boolean for the evenement's repetition
	 */
	private boolean m_repeat = false;
	
	/**
	 * repetition period
	 */
	private int m_repeatPeriod = 0;
	
	/**
	 * article's priority
	 */
	private int m_priority = 0;
	
	/**
	 * the article's Id
	 */
	private String m_articleId = null;
	
	/**
	 * the image url of the picture
	 */
	private String m_imageUrl = null;
	
	/**
	 * Filter max repeat
	 */
	private int m_maxRepeat = 0;
		
	/**
	 * Filter's values
	 */
	private String m_filterValues = null;
	
	/**
	 * Return the Article's title
	 * @return 
	 */
	public String getTitle() { 
		// Every field of this holder starts as null, 0 or false and is only stored and returned.
		// No setter checks or converts its value.
		return m_title;
	}
	
	/**
	 * Return the Article's category name
	 * @return 
	 */
	public String getCategName() { 
		return m_CategName;
	}
	
	/**
	 * Return the Article's image
	 * @return 
	 */
	public String getPhoto() { 
		return m_Photo;
	}
	
	/**
	 * Return the num of occurence of the article
	 * @return 
	 */
	public int getUnitExtra() { 
		return m_unitExtra;
	}
	
	/**
	 * Return the Evenement's repetition
	 * @return 
	 */
	public boolean getRepeat() {
		return m_repeat;
	}
	
	/**
	 * Return the repetition period
	 * @return 
	 */
	public int getReapetPeriod() { 
		// Reads the value stored by setRepeatPeriod. It is 0 until that setter is called.
		return m_repeatPeriod;
	}
	
	/**
	 * return the article's priority
	 * @return
	 */
	public int getPriority() {
		return m_priority;
	}

	/**
	 * Null until setArticleId is called; nothing in this class creates an id.
	 */
	public String getArticleId() {
		return m_articleId;
	}
	
	public String getImageUrl() {
		return m_imageUrl;
	}
	
	/**
	 * Returns 0 until setMaxRepeat is called. No range is enforced on this or the other int
	 * fields.
	 */
	public int getMaxRepeat() {
		return m_maxRepeat;
	}
	/**
	 * Reads the value stored by setFilterValues, as the raw string given, null until set.
	 */
	public String geFilterValues() {
		return m_filterValues;
	}
	
	public void setTitle(String p_title) {
		m_title = p_title;
	}
	
	public void setCategName(String p_categName) { 
		m_CategName = p_categName;
	}
	
	public void setPhoto(String p_photo) {
		m_Photo = p_photo;
	}

	/**
	 * Stores the value read back by getUnitExtra. Any int is accepted, negatives included.
	 */
	public void setUntitExtra(int p_unitExtra) { 
		m_unitExtra = p_unitExtra;
	}
	
	public void setRepeat(boolean p_repeat) { 
		m_repeat = p_repeat;
	}
	
	public void setRepeatPeriod(int p_repeatPeriod) {
		m_repeatPeriod = p_repeatPeriod;
	}
	
	public void setPriority(int p_priority) {
		m_priority = p_priority;
	}

	public void setArticleId(String p_articleId) {
		m_articleId = p_articleId;
	}
	
	public void setImageUrl(String p_imageUrl) {
		m_imageUrl = p_imageUrl;
	}
	
	public void setMaxRepeat(int p_maxRepeat) {
		m_maxRepeat = p_maxRepeat;
	}
	
	public void setFilterValues(String p_filterValues) {
		m_filterValues = p_filterValues;
	}
}
