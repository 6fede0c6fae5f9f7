/*
 * Holds a section's id, label, description, site URL, a raw divers string and a selection flag set
 * by callers. Each setDivers call also parses that string into a display color and a publi flag,
 * which the color getter and isPubli return. If a later divers string has no color or type
 * segment, the values from the earlier call are kept.
 */
package com.obmetra.magicmaman.models;

public class Rubrique {

	private int idRubrique       = 0;
	private String libelle       = null;
	private String description   = null;
	private String urlSite       = null;
	private String divers        = null;
	private boolean m_isPubli;
	private String m_color;
	private boolean isSelected   = false;
	
	public int    getIdRubrique()           {        return idRubrique;        }
	public String getLibelle()            { return libelle;  }
	public String getDescription()        { return description;  }
    public String getUrlSite()            { return urlSite;  }
    public String getDivers()             { return divers;   }
    /**
     * Returns "000000" until a color segment has been parsed, and stores that default in the
     * field.
     */
    public String getDiversColor()        { if(m_color==null){m_color = "000000";} return m_color;}
	
    public boolean isPubli()              { return m_isPubli;}
	public boolean getIsSelected()        { return isSelected;}
	
	
	public void  setIdRubrique(int idRubrique)         {        this.idRubrique=idRubrique;        }
	public void  setLibelle( String libelle)           { this.libelle=libelle;  }
	public void  setDescription( String description)   { this.description=description;  }
    public void  setUrlSite( String urlSite)           { this.urlSite=urlSite;  }
    public void  setDivers( String divers)       
    { 
    	this.divers=divers;   
	    // divers must not be null; for example "color=#336699;type=publi" gives color "336699" and
	    // publi true.
	    String sDiver_parsed[] = this.divers.split(";");
	    for(String sDiver_element : sDiver_parsed)
	    {
            if(sDiver_element.startsWith("color"))
            {
               // substring(7) drops the five-letter key and two more characters, so a color
               // segment shorter than seven characters throws.
               m_color = sDiver_element.substring(7);
            }
            else if(sDiver_element.startsWith("type"))
            {
                m_isPubli = sDiver_element.substring(5).equals("publi");
            }
	    }
	}
   
	public void  setIsSelected(boolean selection)   { this.isSelected=selection;  }
}
