package com.obmetra.magicmaman.models;

import java.util.ArrayList;

/**
 * /!\ - See content category : uses only what is required for now
 */
public class Content { 
	/**
	 * Id GGN
	 */
	private String m_idGGN = null;
	
	/**
	 * Id TDS
	 */
	private String m_idTDS = null;
	
	/**
	 * Modification Date
	 */
	private String m_date = null;
	
	/**
	 * Publication start date
	 */
	private String m_datePublished = null;
	
	/**
	 * Publication end date
	 */
	private String m_datePublishedEnd = null;
	
	/**
	 * Image URL
	 */
	private String m_imgUrl = null;
	
	/**
	 * Url of the official website of the product presented
	 */
	private String m_urlSite = null;
	
	
	/**
	 * Number of views (clics on the link)
	 */
	private String m_nbAffichage = null;
	
	/**
	 * Name
	 */
	private String m_name = null;
	
	/**
	 * Resume
	 */
	private String m_resume = null;
	
	/**
	 * Image CR
	 */
	private String m_imgCpyRight = null;
	
	/**
	 * Author
	 */
	private String m_auteur = null;
	
	/**
	 * All the pages details (one page = one tab so resume note, photos, videos)
	 */
	private ArrayList<PageDetail> m_pages = null;

	
	/**
	 * Default constructor
	 */
	public Content() { m_pages = new ArrayList<PageDetail>(); }
	
	/**
	 * Return the content's IdGGN
	 * @return the content's IdGGN
	 */
	public String getIdGGN() { return m_idGGN; }
	
	/**
	 * Return the content's IdTDS
	 * @return the content's IdTDS
	 */
	public String getIdTDS() { return m_idTDS; }
	
	/**
	 * Return the content's date
	 * @return the content's date
	 */
	public String getDate() { return m_date; }
	
	/**
	 * Return the content's date published
	 * @return the content's date published
	 */
	public String getDatePublished() { return m_datePublished; }
	
	/**
	 * Return the content's date published end
	 * @return the content's date published end
	 */
	public String getDatePublishedEnd() { return m_datePublishedEnd; }
	
	/**
	 * Return the content's image url
	 * @return the content's image url
	 */
	public String getImgUrl() { return m_imgUrl; }
	
	/**
	 * Return the content's site url
	 * @return the content's site url
	 */
	public String getUrlSite() { return m_urlSite; }
	
	/**
	 * Return the content's affichage
	 * @return the content's affichage
	 */
	public String getNbAffichage() { return m_nbAffichage; }

	/**
	 * Return the content's name
	 * @return the content's name
	 */
	public String getName() { return m_name; }
	
	/**
	 * Return the content's resume
	 * @return the content's resume
	 */
	public String getResume() { return m_resume; }
	
	/**
	 * Return the content's imgCpyRight
	 * @return the content's imgCpyRight
	 */
	public String getImgCpyRight() { return m_imgCpyRight; }
	
	/**
	 * Return the content's auteur
	 * @return the content's auteur
	 */
	public String getAuteur() { return m_auteur; }
	
	/**
	 * Return the content's page details
	 * @return the content's page details
	 */
	public ArrayList<PageDetail> getPages() { return m_pages; }

	
	/**
	 * Set the Content's idGGN
	 * @param p_idGGN the Content's idGGN
	 */
	public void setIdGGN(String p_idGGN) { this.m_idGGN = p_idGGN; }
	
	/**
	 * Set the Content's idTDS
	 * @param p_idTDS the Content's idTDS
	 */
	public void setIdTDS(String p_idTDS) { this.m_idTDS = p_idTDS; }
	 
	/**
	 * Set the Content's date
	 * @param p_date the Content's date
	 */
	public void setDate(String p_date) { this.m_date = p_date; }
	
	/**
	 * Set the Content's date published
	 * @param p_datePublished the Content's date published
	 */
	public void setDatePublished(String p_datePublished) { this.m_datePublished = p_datePublished; }
	
	/**
	 * Set the Content's date published end
	 * @param p_datePublishedEnd the Content's date published end
	 */
	public void setDatePublishedEnd(String p_datePublishedEnd) { this.m_datePublishedEnd = p_datePublishedEnd; }
	
	/**
	 * Set the Content's img url
	 * @param p_imgUrl the Content's img url
	 */
	public void setImgUrl(String p_imgUrl) { this.m_imgUrl = p_imgUrl; }
	
	/**
	 * Set the Content's site url
	 * @param p_urlSite the Content's site url
	 */
	public void setUrlSite(String p_urlSite) { this.m_urlSite = p_urlSite; }
	
	/**
	 * Set the Content's affichage
	 * @param p_nbAffichage the Content's affichage
	 */
	public void setNbAffichage(String p_nbAffichage) { this.m_nbAffichage = p_nbAffichage; }
	
	/**
	 * Set the Content's name
	 * @param p_name the Content's name
	 */
	public void setName(String p_name) { this.m_name = p_name; }
	
	/**
	 * Set the Content's resume
	 * @param p_resume the Content's resume
	 */
	public void setResume(String p_resume) { this.m_resume = p_resume; }
	
	/**
	 * Set the Content's Imgcpyright
	 * @param p_imgCpyRight the Content's Imgcpyright
	 */
	public void setImgCpyRight(String p_imgCpyRight) { this.m_imgCpyRight = p_imgCpyRight; }
	
	/**
	 * Set the Content's auteur
	 * @param p_auteur the Content's auteur
	 */
	public void setAuteur(String p_auteur) { this.m_auteur = p_auteur; }

	/**
	 * Set the Content's page details
	 * @param p_pages the Content's page details
	 */
	public void setPages(ArrayList<PageDetail> p_pages) { this.m_pages = p_pages; }

}
