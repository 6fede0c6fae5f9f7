/*
 * Holds one page's detail record as sixteen separate string properties, each with a plain getter
 * and setter that does no checking or conversion. Every field starts null and stays null until its
 * setter runs, so callers must handle null for any property that was never filled in.
 */
package com.obmetra.magicmaman.models;

public class PageDetail
{
	/**
	 * The identifier lives here but is read and written through getId and setId.
	 */
	private String m_idGNR       	  	= null;
	/**
	 * Order is kept as text, so comparing two orders as strings puts "10" before "9"; parse it
	 * first for numeric sorting.
	 */
	private String m_order 			= null;
	private String m_imgUrl 			= null;
	private String m_urlSite			= null;
	private String m_name			= null;
	private String m_imgCpyRight	    = null;
	private String m_textDescription	= null;
	private String m_urlVideo 		= null;
	private String m_difficulty		= null;
	private String m_type 			= null;
	/**
	 * Person count, quantity and both times below are also raw text, so any arithmetic on them
	 * needs parsing.
	 */
	private String m_nbPerson			= null;
	private String m_quantity 		= null;
	private String m_timeToPrepare	= null;
	private String m_timeToCook 		= null;
	private String m_ingredients		= null;
	private String m_steps			= null;
	
	public String getId(){return m_idGNR;}
	public String getOrder(){return m_order;}
	public String getImgUrl(){return m_imgUrl;}
	public String getUrlSite(){return m_urlSite;}
	public String getName(){return m_name;}
	/**
	 * The getter and setter for this field have different names: getUImgCpyRight reads it and
	 * setImgCpyRight writes it.
	 */
	public String getUImgCpyRight(){return m_imgCpyRight;}
	public String getTextDescription(){return m_textDescription;}
	public String getUrlVideo(){return m_urlVideo;}
	public String getDifficulty(){return m_difficulty;}
	public String getType(){return m_type;}
	public String getNbPerson(){return m_nbPerson;}
	public String getQuantity(){return m_quantity;}
	public String getTimeToPrepare(){return m_timeToPrepare;}
	public String getTimeToCook(){return m_timeToCook;}
	public String getIngredients(){return m_ingredients;}
	public String getSteps(){return m_steps;}
	
	
	public void setId(String p_id){m_idGNR 			= p_id;}
	public void setOrder(String p_order){m_order 			= p_order;}
	public void setImgUrl(String p_imgUrl){m_imgUrl			= p_imgUrl;}
	public void setUrlSite(String p_urlSite){m_urlSite 		= p_urlSite;}
	public void setName(String p_name){m_name 			= p_name;}
	public void setImgCpyRight(String p_imgCpyRight){m_imgCpyRight 	= p_imgCpyRight;}
	public void setTextDescription(String p_textDescription){m_textDescription=p_textDescription;}
	public void setUrlVideo(String p_urlVideo){m_urlVideo 		= p_urlVideo;}
	public void setDifficulty(String p_dif){m_difficulty 		= p_dif;}
	public void setType(String p_type){m_type 		= p_type;}
	public void setNbPerson(String p_nb){m_nbPerson 		= p_nb;}
	public void setQuantity(String p_quant){m_quantity 		= p_quant;}
	public void setTimeToPrepare(String p_TtP){m_timeToPrepare 	= p_TtP;}
	public void setTimeToCook(String p_TtC){m_timeToCook 		= p_TtC;}
	public void setIngredients(String p_ingr){m_ingredients 		= p_ingr;}
	public void setSteps(String p_steps){m_steps 		= p_steps;}
	
	
}
