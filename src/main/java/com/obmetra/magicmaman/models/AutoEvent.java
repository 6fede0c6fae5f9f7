package com.obmetra.magicmaman.models;

/**
 * /!\ - See content category : uses only what is required for now
 */
public class AutoEvent { 
	/**
	 * Evenement's title
	 */
	private String m_title = null;
	
	/**
	 * Evenement's category name
	 */
	private String m_CategName = null;
	
	/**
	 * Evenement's category id
	 */
	private String m_CategId = null;
	
	/**
	 * Evenement's photo
	 */
	private String m_Photo = null;
	
	/**
	 * Num of occurence of the evenement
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
	 * evenement's priority
	 */
	private int m_priority = 0;
	
	/**
	 * Filter max repeat
	 */
	private int m_maxRepeat = 0;
		
	/**
	 * Return the Evenement's title
	 * @return 
	 */
	public String getTitle() { 
		return m_title;
	}
	
	/**
	 * Return the Evenement's category name
	 * @return 
	 */
	public String getCategName() { 
		return m_CategName;
	}
	
	/**
	 * Return the Evenement's category id
	 * @return 
	 */
	public String getCategId() { 
		// Null until setCategId is called. Nothing links it to the category name, so the two can
		// disagree.
		return m_CategId;
	}
	
	/**
	 * Return the Evenement's image
	 * @return 
	 */
	public String getPhoto() { 
		return m_Photo;
	}
	
	/**
	 * Return the num of occurence of the evenement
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
	 * return the evenement's priority
	 * @return 
	 */
	public int getPriority() {
		return m_priority;
	}

	/**
	 * Returns 0 until setMaxRepeat is called. No range is enforced on any int field here.
	 */
	public int getMaxRepeat() {
		return m_maxRepeat;
	}
	
	public void setTitle(String p_title) {
		m_title = p_title;
	}
	
	public void setCategName(String p_categName) { 
		m_CategName = p_categName;
	}
	
	public void setCategId(String p_CategId) { 
		m_CategId = p_CategId;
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
	
	public void setMaxRepeat(int p_maxRepeat) {
		m_maxRepeat = p_maxRepeat;
	}
}
