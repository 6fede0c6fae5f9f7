/*
 * Holds a theme's id, label, description, site URL and divers text as plain properties, with the
 * id starting at 0 and the strings at null. setThemeDivers stores the text as given without
 * parsing it, so callers must read any color or type data in it themselves.
 */
package com.obmetra.magicmaman.models;

public class Theme
{
	
	private int    m_theme_id         = 0;
	private String m_theme_libelle    = null;
	private String m_theme_description= null;
	private String m_theme_urlSite	  = null;
	private String m_theme_divers     = null;
	
	public int    getThemeId()          {        return m_theme_id;        }
	public String getThemeLibelle()     { return m_theme_libelle;  }
	public String getThemeDescription() { return m_theme_description;  }
	public String getThemeUrlSite()     { return m_theme_urlSite;  }
	public String getThemeDivers()      { return m_theme_divers;   }
	
	public void setThemeId(int p_id)               { m_theme_id=p_id;        }
	public void setThemeLibelle(String p_libelle)  { m_theme_libelle=p_libelle;  }
	public void setThemeDescription(String p_desc) { m_theme_description=p_desc;  }
	public void setThemeUrlSite(String p_url)      { m_theme_urlSite=p_url;  }
	public void setThemeDivers(String p_divers)    { m_theme_divers=p_divers;   }
	
}
