/*
 * Holds one photo's id, title and URL as strings with plain accessors; all three start null and
 * nothing is checked on set.
 */
package com.obmetra.magicmaman.models;

public class PhotoGNR
{
	
	private String m_idPhoto_GNR   	   = null;
	private String m_titlePhoto_GNR    = null;
	private String m_urlPhoto_GNR 	   = null;
	
	public String getIdPhotoGNR(){return m_idPhoto_GNR;}
	public String getTitlePhotoGNR(){return m_titlePhoto_GNR;}
	public String getUrlPhotoGNR(){return m_urlPhoto_GNR;}
	
	public void setIdPhotoGNR(String m_id){m_idPhoto_GNR=m_id;}
	public void setTitlePhotoGNR(String m_title){m_titlePhoto_GNR=m_title;}
	public void setUrlPhotoGNR(String m_url){m_urlPhoto_GNR=m_url;}
	
	
}
