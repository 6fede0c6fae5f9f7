package com.obmetra.magicmaman.models;

import java.util.ArrayList;

/**
 * Holds one event with two groups of fields, GGN and GNR, side by side. Nothing here ties either
 * group to m_type, which stays -1 until setType is called. The photo list and the article are
 * created with the object, so their getters do not return null unless a setter stores null.
 */
public class Event { 
	/**
	 * Event type, -1 by default
	 */
	private int m_type = -1;
	
	// GGN -------------------------------------------------------------------------
	
	/**
	 * GGN id
	 */
	private String m_id_GGN = null;
	
	/**
	 * GGN title
	 */
	private String m_title_GGN = null;
	
	/**
	 * GGN subtitle
	 */
	private String m_subTitle_GGN = null;
	
	/**
	 * GGN resume
	 */
	private String m_resume_GGN = null;
	
	/**
	 * GGN rubrique id
	 */
	private String m_id_rubrique_GGN = null;
	
	/**
	 * GGN rubrique label
	 */
	private String m_libelle_rubrqiue_GGN = null;
	
	/**
	 * GGN event's date
	 */
	private String m_dateEvent_GGN = null;
	
	/**
	 * GGN image Id
	 */
	private String m_idImage_GGN = null;
	
	/**
	 * GGN type descrip id
	 */
	private String m_idTypeDescrip_GGN = null;
	
	/**
	 * GGN url site
	 */
	private String m_urlSite_GGN = null;
	
	/**
	 * GGN image url
	 */
	private String m_image_GGN = null;
	
	// GNR ---------------------------------------------------------------------------
	
	/**
	 * GNR text Id
	 */
	private String m_idText_GNR = null;
	
	/**
	 * GNR text title
	 */
	private String m_titleText_GNR = null;
	
	/**
	 * GNR text note
	 */
	private String m_noteText_GNR = null;
	
	/**
	 * GNR video Id
	 */
	private String m_idVideo_GNR = null;
	
	/**
	 * GNR video title
	 */
	private String m_titleVideo_GNR= null;
	
	/**
	 * GNR video url
	 */
	private String m_urlVideo_GNR = null;
	
	/**
	 * GNR list of PhotoGNR object
	 */
	private ArrayList<PhotoGNR> m_arrayPhoto = new ArrayList<PhotoGNR>();
	
	/** 
	 * GNR url Sharing
	 */
	private String m_urlSharing = null;

	// Article
	/** 
	 * Article bound to the event
	 */
	private AutoArticle m_article = new AutoArticle();
	
	/** 
	 * Return the Event's type
	 * @return 
	 */
	public int gettype() { return m_type; }
	
	// GGN ----------------------------------------------------------------------------
	
	/** 
	 * Return the Event's GGN id
	 * @return 
	 */
	public String getIdGGN() { return m_id_GGN; }
	
	/** 
	 * Return the Event's GGN title
	 * @return 
	 */
	public String getTitleGGN() { return m_title_GGN; }
	
	/** 
	 * Return the Event's GGN subtitle
	 * @return 
	 */
	public String getSubTitleGGN() { return m_subTitle_GGN; }
	
	/** 
	 * Return the Event's GGN resume
	 * @return 
	 */
	public String getResumeGGN() { return m_resume_GGN; }
	
	/** 
	 * Return the Event's GGN rubrique id
	 * @return 
	 */
	public String getIdRubriqueGGN() { return m_id_rubrique_GGN; }
	
	/** 
	 * Return the Event's GGN rubrique label
	 * @return 
	 */
	public String getLibelleRubrqiueGGN() { return m_libelle_rubrqiue_GGN; }
	
	/** 
	 * Return the Event's GGN date
	 * @return 
	 */
	public String getDateEventGGN() { return m_dateEvent_GGN; }
	
	/** 
	 * Return the Event's GGN id image
	 * @return 
	 */
	public String getIdImageGGN() { return m_idImage_GGN; }
	
	/** 
	 * Return the Event's GGN id TypeDescrip
	 * @return 
	 */
	public String getIdTypeDescripGGN() { return m_idTypeDescrip_GGN; }
	
	/** 
	 * Return the Event's GGN url site
	 * @return 
	 */
	public String getUrlSiteGGN() { return m_urlSite_GGN; }
	
	/** 
	 * Return the Event's GGN url image
	 * @return 
	 */
	public String getImageGGN() { return m_image_GGN; }
	
	// GNR ----------------------------------------------------------------------------
	
	/** 
	 * Return the Event's GNR text Id
	 * @return 
	 */
	public String getIdTextGNR() { return m_idText_GNR; }
	
	/** 
	 * Return the Event's GNR text Title
	 * @return 
	 */
	public String getTitleTextGNR() { return m_titleText_GNR; }
	
	/** 
	 * Return the Event's GNR text note
	 * @return 
	 */
	public String getNoteTextGNR() { return m_noteText_GNR; }
	
	/** 
	 * Return the Event's GNR video id
	 * @return 
	 */
	public String getIdVideoGNR() { return m_idVideo_GNR; }
	
	/** 
	 * Return the Event's GNR video title
	 * @return 
	 */
	public String getTitleVideoGNR() { return m_titleVideo_GNR; }
	
	/** 
	 * Return the Event's GNR video url
	 * @return 
	 */
	public String getUrlVideoGNR() { return m_urlVideo_GNR; }
	
	/** 
	 * Return the Event's GNR list of image the type PhotoGNR
	 * @return 
	 */
	public ArrayList<PhotoGNR> getArrayPhoto() { return m_arrayPhoto; }
	
	/** 
	 * Return the Event's GNR i, PhotoGNR
	 * @return 
	 */
	public PhotoGNR getArrayPhotoAtIdx(int idx) { return m_arrayPhoto.get(idx); }
	
	/** 
	 * Return the Event's GNR url Sharing
	 * @return 
	 */
	public String getUrlSharing() { return m_urlSharing; }
	
	/** 
	 * Return the Event's article
	 * @return 
	 */
	public AutoArticle getArticle() { return m_article; }
	
	// SETTERS -------------------------------------------------------------------------
	
	public void setType(int p_type) { m_type = p_type; }
	
	// GGN
	public void setIdGGN(String m_id_GGN) { this.m_id_GGN = m_id_GGN; }

	/**
	 * This and the other GGN setters name their parameter after the field, so this. is what
	 * targets the field. Without it the parameter would be assigned to itself and the field would
	 * stay null.
	 */
	public void setTitleGGN(String m_title_GGN) { this.m_title_GGN = m_title_GGN; }

	public void setSubTitleGGN(String m_subTitle_GGN) { this.m_subTitle_GGN = m_subTitle_GGN; }

	public void setResumeGGN(String m_resume_GGN) { this.m_resume_GGN = m_resume_GGN; }

	public void setIdRubriqueGGN(String m_id_rubrique_GGN) { this.m_id_rubrique_GGN = m_id_rubrique_GGN; }

	public void setLibelleRubrqiueGGN(String m_libelle_rubrqiue_GGN) { this.m_libelle_rubrqiue_GGN = m_libelle_rubrqiue_GGN; }

	public void setDateEventGGN(String m_dateEvent_GGN) { this.m_dateEvent_GGN = m_dateEvent_GGN; }

	public void setIdImageGGN(String m_idImage_GGN) { this.m_idImage_GGN = m_idImage_GGN; }

	public void setIdTypeDescripGGN(String m_idTypeDescrip_GGN) { this.m_idTypeDescrip_GGN = m_idTypeDescrip_GGN; }

	public void setUrlSiteGGN(String m_urlSite_GGN) { this.m_urlSite_GGN = m_urlSite_GGN; }

	/**
	 * The image URL is stored apart from m_idImage_GGN, and neither is derived from the other.
	 */
	public void setImageGGN(String m_image_GGN) { this.m_image_GGN = m_image_GGN; }
	
	// GNR
	
	/** 
	 * Set the Event's GNR Text id
	 * @param m_id
	 */
	public void setIdTextGNR(String m_id) { m_idText_GNR = m_id; }
	
	/** 
	 * Set the Event's GNRText Title
	 * @param m_title
	 */
	public void setTitleTextGNR(String m_title) { m_titleText_GNR = m_title; }
	
	/** 
	 * Set the Event's GNR text Note
	 * @param m_note
	 */
	public void setNoteTextGNR(String m_note) { m_noteText_GNR = m_note; }
	
	/** 
	 * Set the Event's GNR Video Id
	 * @param m_id
	 */
	public void setIdVideoGNR(String m_id) { m_idVideo_GNR = m_id; }
	
	/** 
	 * Set the Event's GNR Video Title
	 * @param m_title
	 */
	public void setTitleVideoGNR(String m_title) { m_titleVideo_GNR = m_title; }
	
	/** 
	 * Set the Event's GNR Video URL
	 * @param m_url
	 */
	public void setUrlVideoGNR(String m_url) { m_urlVideo_GNR = m_url; }
	
	/** 
	 * Set the Event's GNR Photo list
	 * @param m_array
	 */
	public void setArrayPhoto(ArrayList<PhotoGNR> m_array) { m_arrayPhoto = m_array; }
	
	/** 
	 * Set the Event's GNR Photo at idx
	 * @param m_photo
	 * @param idx
	 */
	public void setArrayPhotoAtIdx(PhotoGNR m_photo, int idx) { 
		// Replaces the photo at idx. Removing first shifts later photos left and adding at the
		// same idx shifts them back, so order and size are unchanged. idx must be below the size,
		// or remove throws and the list is left as it was.
		m_arrayPhoto.remove(idx);
		m_arrayPhoto.add(idx, m_photo);
	}
	
	/** 
	 * Set the Event's GNR Url sharing
	 * @param p_url
	 */
	public void setUrlSharing(String p_url) { m_urlSharing = p_url; }
	
	/** 
	 * Set the Event's article
	 * @param p_article
	 */
	public void setArticle(AutoArticle p_article) { m_article = p_article; }

}
