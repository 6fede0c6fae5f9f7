/*
 * Holds a user's session: the connection flag, user and super user ids, password and the list of
 * Carnet notebooks, which callers read and replace by position.
 */
package com.obmetra.magicmaman.models;

import java.util.ArrayList;

public class CarnetDeBord { 
	/**
	 * Etat de connexion : vrai ou faux
	 */
	private boolean m_isConnected = false;
	
	/**
	 * Id du super user
	 */
	private String m_idSuperUser = null;
	
	/**
	 * Identifiant utilisateur
	 */
	private String m_idUser = null;
	
	/**
	 * Mot de passe utilisateur
	 */
	private String m_password = null;
	
	/**
	 * Liste des carnets
	 */
	private ArrayList<Carnet> m_arrayCarnets = new ArrayList<Carnet>();
	
	// GETTERS
	public boolean getIsConnected() { return m_isConnected; }
	public String getIdSuperUser() { return m_idSuperUser; }
	public String getIdUser() { return m_idUser; }
	public String getPassword() {return m_password;}
	/**
	 * Returns the live list; setCarnet swaps in the caller's list by reference.
	 */
	public ArrayList<Carnet> getCarnet() {return m_arrayCarnets;}
	public Carnet getCarnetItemAt(int pos) {return m_arrayCarnets.get(pos);}
	
	// SETTERS
	public void setIsConnected(boolean p_state) {m_isConnected = p_state;}
	public void setIdSuperUser(String p_idSuperUser) { m_idSuperUser = p_idSuperUser; }
	public void setIdUser(String p_idUser) { m_idUser = p_idUser; }
	public void setPassword(String p_password) {m_password = p_password;}
	public void setCarnet(ArrayList<Carnet> p_carnet) {m_arrayCarnets = p_carnet;}
	/**
	 * Replaces the notebook at pos. Removing shifts later items left and adding at the same pos
	 * shifts them back, so size and order are kept. pos must be below the size, or remove throws
	 * and the list is unchanged.
	 */
	public void setCarnetItemAt(Carnet p_carnet, int pos) {
		m_arrayCarnets.remove(pos); 
		m_arrayCarnets.add(pos, p_carnet);
	}
	
}
