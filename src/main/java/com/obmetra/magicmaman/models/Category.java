package com.obmetra.magicmaman.models;

import java.util.ArrayList;

public class Category { 
	/**
	 * Category's id
	 */ 
	private int m_id = 0;
	
	/**
	 * Category's name
	 */
	private String m_name = null;
	
	/**
	 * Category's various information
	 */
	private String m_divers = null;
	
	/**
	 * Category's background color
	 */
	private String m_color;
	
	/**
	 * Category's type (publi or not for now)
	 */
	private boolean m_isPubli;

	/**
	 * SubCategories list
	 */
	private ArrayList<SubCategory> m_subCategories = new ArrayList<SubCategory>();
		
	/**
	 * Return the category's id
	 * @return the category's id
	 */
	public int getId() { return m_id; }
	
	/**
	 * Return category's name
	 * @return the category's name
	 */
	public String getName() { return m_name; }
	
	/**
	 * Returns various information (like color, movie or not, etc.)
	 * @return various information
	 */
	public String getDivers() { return m_divers; }
	
	/**
	 * Returns the color taken from the various information
	 * @return the color, "000000" if none was set
	 */
	public String getDiversColor() {
		// ensure that we do not returns null
		if(m_color == null) {
			// The default is stored, not just returned, so a later setDivers with no color element
			// keeps "000000".
			m_color = "000000";
		}
		return m_color;
	}
	
	/**
	 * Returns if the category is a publi category
	 * @return true if it's a publi category. False otherwise
	 */
	public boolean isPubli() {
		return m_isPubli;
	}
	
	/**
	 * Return all the subcategories
	 * @return all the subcategories
	 */
	public ArrayList<SubCategory> getSubCategories() { return m_subCategories; }
	
	
	/**
	 * Set the category's id
	 * @param p_id The category's id
	 */
	public void setId(int p_id) { m_id = p_id; }
	
	/**
	 * Set the category's name
	 * @param p_name The category's name
	 */
	public void setName(String p_name) { m_name = p_name; }

	/**
	 * Set the category's divers
	 * @param p_divers the category's divers
	 */
	public void setDivers(String p_divers) {
		m_divers = p_divers;
		
		// p_divers must not be null. Fields are only overwritten when their element is present, so
		// a divers string without color or type keeps the values from an earlier call.
		String[] diversElements = m_divers.split(";");
		for(String element : diversElements) {
			// if it is a color
			if(element.startsWith("color")) {
				// Drops the first seven characters, e.g. "color:#FF8800" gives "FF8800". An
				// element shorter than seven characters, such as "color:", throws.
				m_color = element.substring(7);
			}
			// if it's a special type
			else if(element.startsWith("type")) {
				// "type:publi" gives true and any other value gives false. With several type
				// elements the last one wins. A bare "type" throws, being shorter than the prefix.
				m_isPubli = element.substring("type:".length()).equals("publi");
			}
		}
	}
	
	/**
	 * Set the category's subcategories
	 * @param p_subCategories the category's subcategories
	 */
	public void setSubCategories(ArrayList<SubCategory> p_subCategories) { m_subCategories = p_subCategories; }

}
