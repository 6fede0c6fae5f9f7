/*
 * Holds a subcategory's id, name and content list, and parses its divers string into a display
 * color and a publi flag. The list starts empty, and getContent returns the stored list itself, so
 * adding to it changes this object; setContent swaps in the caller's list.
 */
package com.obmetra.magicmaman.models;

import java.util.ArrayList;

public class SubCategory {

	
	private int            m_id         = 0;
	private String         m_name       = null;
	private String         m_color;
	private String         m_divers     = null;
	private ArrayList<Content> m_contents   = new ArrayList<Content> ();
	private boolean m_isPubli;
	
	public int                  getId()        { return m_id;       }
	public String               getName()      { return m_name;     }
	public String               getDivers()    { return m_divers;     }
	/**
	 * Falls back to "000000" and keeps it until a color segment is parsed.
	 */
	public String               getDiversColor()    { if(m_color==null){m_color = "000000";} return m_color;     }
	public ArrayList<Content>  getContent()  { return m_contents; }
	
	public boolean  isPubli() { return m_isPubli; }
	
	public void setId(int p_id)        { m_id       = p_id;}
	public void setName(String p_name)  { m_name     = p_name;}
	public void setDivers(String p_divers)    
	{                        
		m_divers     = p_divers;
		
		String sDiver_parsed[] = m_divers.split(";");
	    for(String sDiver_element : sDiver_parsed)
	    {
              if(sDiver_element.startsWith("color"))
               {
                  m_color = sDiver_element.substring(7);
               }
               else if(sDiver_element.startsWith("type"))
               {
                   // Only the exact text "publi" after the five-character prefix gives true; any
                   // other type value sets the flag to false.
                   m_isPubli = sDiver_element.substring(5).equals("publi");
               }
	    }
	}
	public void setContent(ArrayList<Content> p_content)  { m_contents    = p_content;}
}
