package com.obmetra.magicmaman.models;

import java.util.ArrayList;

/**
 * Item that is catched from the server when content is loaded
 *
 */
public class ItemLoad { 
	/**
	 * Derived only from the category divers string. It is false until setCategoryDivers meets a
	 * type element, and it has no setter of its own.
	 */
	private boolean mIsPubli;
	/**
	 * Category's id
	 */ 
	private int m_category_id;
	
	/**
	 * Category's name
	 */
	private String m_category_name;
	
	/**
	 * Category's various information
	 */
	private String m_category_divers;
	
	// ------------------------------------------------------
	
	/**
	 * Subcategory id
	 */
	private int m_subcategory_id;
	
	/**
	 * Subcategory's name
	 */
	private String m_subcategory_name;
	
	/**
	 * Subcategory's various information
	 */
	private String m_subcategory_divers;
	
	// ------------------------------------------------------
	
	/**
	 * Id GGN
	 */
	private String m_content_idGGN;
	
	/**
	 * Id TDS
	 */
	private String m_content_idTDS;
	
	/**
	 * Modification Date
	 */
	private String m_content_date;
	
	/**
	 * Publication start date
	 */
	private String m_content_datePublished;
	
	/**
	 * Publication end date
	 */
	private String m_content_datePublishedEnd;
	
	/**
	 * Image URL
	 */
	private String m_content_imgUrl;
	
	/**
	 * Url of the official website of the product presented
	 */
	private String m_content_urlSite;
		
	/**
	 * Name
	 */
	private String m_content_name;
	
	/**
	 * Resume
	 */
	private String m_content_resume;
	
	/**
	 * Image CR
	 */
	private String m_content_imgCpyRight;
	
	/**
	 * Author
	 */
	private String m_content_auteur;
	
	/**
	 * All the pages details (one page = one tab so resume note, photos, videos)
	 */
	private ArrayList<PageDetail> m_pages;

	
	/**
	 * Default constructor
	 */
	public ItemLoad() {
		// init params with default
		m_category_id = 0;
		// These assignments match Java's field defaults. Only the pages list differs from its
		// default, so getPages does not return null on a fresh item.
		m_category_name = null;
		m_category_divers = null;
		
		m_subcategory_id = 0;
		m_subcategory_name = null;
		m_subcategory_divers = null;
		
		m_content_idGGN = null;
		m_content_idTDS = null;
		m_content_date = null;
		m_content_datePublished = null;
		m_content_datePublishedEnd = null;
		m_content_imgUrl = null;
		m_content_urlSite = null;
		m_content_name = null;
		m_content_resume = null;
		m_content_imgCpyRight = null;
		m_content_auteur = null;
		
		// lists
		m_pages = new ArrayList<PageDetail>();
	}
	
	/**
	 * Copy constructor from other ItemLoad
	 * @param p_itemLoad
	 */
	public ItemLoad(ItemLoad p_itemLoad) {
		// copy params from the other item
		mIsPubli = p_itemLoad.mIsPubli;
		// p_itemLoad must not be null. mIsPubli is copied directly because the divers string is
		// copied without being parsed again. Strings are immutable, so sharing them cannot carry
		// changes between items. The pages list, however, is shared and not copied: adding or
		// removing a page through either item changes both.
		m_category_id = p_itemLoad.m_category_id;
		m_category_name = p_itemLoad.m_category_name;
		m_category_divers = p_itemLoad.m_category_divers;
		
		m_subcategory_id = p_itemLoad.m_subcategory_id;
		m_subcategory_name = p_itemLoad.m_subcategory_name;
		m_subcategory_divers = p_itemLoad.m_subcategory_divers;
		
		m_content_idGGN = p_itemLoad.m_content_idGGN;
		m_content_idTDS = p_itemLoad.m_content_idTDS;
		m_content_date = p_itemLoad.m_content_date;
		m_content_datePublished = p_itemLoad.m_content_datePublished;
		m_content_datePublishedEnd = p_itemLoad.m_content_datePublishedEnd;
		m_content_imgUrl = p_itemLoad.m_content_imgUrl;
		m_content_urlSite = p_itemLoad.m_content_urlSite;
		m_content_name = p_itemLoad.m_content_name;
		m_content_resume = p_itemLoad.m_content_resume;
		m_content_imgCpyRight = p_itemLoad.m_content_imgCpyRight;
		m_content_auteur = p_itemLoad.m_content_auteur;
		
		// lists
		m_pages = p_itemLoad.getPages();
	}
	
	/**
	 * Return the category's id
	 * @return the category's id
	 */
	public int getCategoryId() { return m_category_id; }
	
	/**
	 * Return category's name
	 * @return the category's name
	 */
	public String getCategoryName() { return m_category_name; }
	
	/**
	 * Returns various information (like color, movie or not, etc.)
	 * @return various information
	 */
	public String getCategoryDivers() { return m_category_divers; }
	
	/**
	 * Returns the subcategory id
	 * @return the subcategory id
	 */
	public int getSubcategoryId() { return m_subcategory_id; }
	
	/**
	 * Return subcategory's name
	 * @return the subcategory's name
	 */
	public String getSubcategoryName() { return m_subcategory_name; }
	
	/**
	 * Returns various information (like color, movie or not, etc.)
	 * @return various information
	 */
	public String getSubcategoryDivers() { return m_subcategory_divers; }
	
	/**
	 * Return the content's IdGGN
	 * @return the content's IdGGN
	 */
	public String getContentIdGGN() { return m_content_idGGN; }
	
	/**
	 * Return the content's IdTDS
	 * @return the content's IdTDS
	 */
	public String getContentIdTDS() { return m_content_idTDS; }
	
	/**
	 * Return the content's date
	 * @return the content's date
	 */
	public String getContentDate() { return m_content_date; }
	
	/**
	 * Return the content's date published
	 * @return the content's date published
	 */
	public String getContentDatePublished() { return m_content_datePublished; }
	
	/**
	 * Return the content's date published end
	 * @return the content's date published end
	 */
	public String getContentDatePublishedEnd() { return m_content_datePublishedEnd; }
	
	/**
	 * Return the content's image url
	 * @return the content's image url
	 */
	public String getContentImgUrl() { return m_content_imgUrl; }
	
	/**
	 * Return the content's site url
	 * @return the content's site url
	 */
	public String getContentUrlSite() { return m_content_urlSite; }
	
	/**
	 * Return the content's name
	 * @return the content's name
	 */
	public String getContentName() { return m_content_name; }
	
	/**
	 * Return the content's resume
	 * @return the content's resume
	 */
	public String getContentResume() { return m_content_resume; }
	
	/**
	 * Return the content's imgCpyRight
	 * @return the content's imgCpyRight
	 */
	public String getContentImgCpyRight() { return m_content_imgCpyRight; }
	
	/**
	 * Return the content's auteur
	 * @return the content's auteur
	 */
	public String getContentAuteur() { return m_content_auteur; }
	
	/**
	 * Return the content's page details
	 * @return the content's page details
	 */
	public ArrayList<PageDetail> getPages() { return m_pages; }
	
	/**
	 * Set the category's id
	 * @param p_category_id The category's id
	 */
	public void setCategoryId(int p_category_id) { m_category_id = p_category_id; }
	
	/**
	 * Set the category's name
	 * @param p_category_name The category's name
	 */
	public void setCategoryName(String p_category_name) { m_category_name = p_category_name; }

	/**
	 * Set the category's divers
	 * @param p_category_divers the category's divers
	 */
	public void setCategoryDivers(String p_category_divers) { 
		// Unlike Category.setDivers, only the type element is read here, and color elements are
		// ignored.
		m_category_divers = p_category_divers;
		
		m_category_divers = p_category_divers;
		
		// p_category_divers must not be null. An empty string splits into one empty element, so
		// the flag keeps its previous value.
		String[] diversElements = m_category_divers.split(";");
		for(String element : diversElements) {
			// if it's a special type
			if(element.startsWith("type")) {
				// "type:publi" gives true and "type:video" gives false. With several type elements
				// the last one wins. A bare "type" throws, because substring(5) runs past its four
				// characters.
				mIsPubli = element.substring("type:".length()).equals("publi");
			}
		}
	}
	
	/**
	 * Set the subcategory id
	 * @param p_subcategory_id The subcategory id
	 */
	public void setSubcategoryId(int p_subcategory_id) { m_subcategory_id = p_subcategory_id; }
	
	/**
	 * Set the subcategory name
	 * @param p_subcategory_name The subcategory name
	 */
	public void setSubcategoryName(String p_subcategory_name) { m_subcategory_name = p_subcategory_name; }

	/**
	 * Set the subcategory divers
	 * @param p_subcategory_divers the subcategory divers
	 */
	public void setSubcategoryDivers(String p_subcategory_divers) { m_subcategory_divers = p_subcategory_divers; }
	
	/**
	 * Set the Content's idGGN
	 * @param p_content_idGGN the Content's idGGN
	 */
	public void setContentIdGGN(String p_content_idGGN) { this.m_content_idGGN = p_content_idGGN; }
	
	/**
	 * Set the Content's idTDS
	 * @param p_content_idTDS the Content's idTDS
	 */
	public void setContentIdTDS(String p_content_idTDS) { this.m_content_idTDS = p_content_idTDS; }
	 
	/**
	 * Set the Content's date
	 * @param p_content_date the Content's date
	 */
	public void setContentDate(String p_content_date) { this.m_content_date = p_content_date; }
	
	/**
	 * Set the Content's date published
	 * @param p_content_datePublished the Content's date published
	 */
	public void setContentDatePublished(String p_content_datePublished) { this.m_content_datePublished = p_content_datePublished; }
	
	/**
	 * Set the Content's date published end
	 * @param p_content_datePublishedEnd the Content's date published end
	 */
	public void setContentDatePublishedEnd(String p_content_datePublishedEnd) { this.m_content_datePublishedEnd = p_content_datePublishedEnd; }
	
	/**
	 * Set the Content's img url
	 * @param p_content_imgUrl the Content's img url
	 */
	public void setContentImgUrl(String p_content_imgUrl) { this.m_content_imgUrl = p_content_imgUrl; }
	
	/**
	 * Set the Content's site url
	 * @param p_content_urlSite the Content's site url
	 */
	public void setContentUrlSite(String p_content_urlSite) { this.m_content_urlSite = p_content_urlSite; }
	
	/**
	 * Set the Content's name
	 * @param p_content_name the Content's name
	 */
	public void setContentName(String p_content_name) { this.m_content_name = p_content_name; }
	
	/**
	 * Set the Content's resume
	 * @param p_content_resume the Content's resume
	 */
	public void setContentResume(String p_content_resume) { this.m_content_resume = p_content_resume; }
	
	/**
	 * Set the Content's Imgcpyright
	 * @param p_content_imgCpyRight the Content's Imgcpyright
	 */
	public void setContentImgCpyRight(String p_content_imgCpyRight) { this.m_content_imgCpyRight = p_content_imgCpyRight; }
	
	/**
	 * Set the Content's auteur
	 * @param p_content_auteur the Content's auteur
	 */
	public void setContentAuteur(String p_content_auteur) { this.m_content_auteur = p_content_auteur; }

	/**
	 * Set the Content's page details
	 * @param p_pages the Content's page details
	 */
	public void setPages(ArrayList<PageDetail> p_pages) { this.m_pages = p_pages; }

	/**
	 * Reflects the last setCategoryDivers call that held a type element, or the value copied from
	 * the source item.
	 */
	public boolean isPubli() {
		return mIsPubli;
	}
}
