/*
 * Holds one notebook's ids, name, date, gender and its ordered list of Event objects, through
 * plain getters and setters that check nothing.
 */
package com.obmetra.magicmaman.models;

import java.util.ArrayList;

public class Carnet {
	/**
	 * Both ids start at -1 until a setter gives them a value.
	 */
	private int m_childId = -1;
	private int m_carnetId = -1;
	private String m_name = null;
	private String m_date = null;
	private int m_gender = 0;
	private ArrayList<Event> m_arrayEvents = new ArrayList<Event>();
	
	// GETTERS
	public int getChildId() {return m_childId;}	
	public int getCarnetId() {return m_carnetId;}	
	public String getName() {return m_name;}
	public String getDate() {return m_date;}
	public int getGender() {return m_gender;}
	/**
	 * Returns the live list itself, so adding to it changes this notebook.
	 */
	public ArrayList<Event> getArrayEvent() {return m_arrayEvents;}
	/**
	 * Throws IndexOutOfBoundsException when idx is negative or not below the list size.
	 */
	public Event getEventAtIdx(int idx) {return m_arrayEvents.get(idx);}
	
	// SETTERS
	public void setChildId(int p_id) { m_childId = p_id; }	
	public void setCarnetId(int p_id) { m_carnetId = p_id; }	
	public void setName(String p_name) {m_name = p_name;}
	public void setDate(String p_date) {m_date = p_date;}
	public void setGender(int p_gender) {m_gender = p_gender;}
	/**
	 * Replaces the event list. The passed list is kept by reference, so later edits to it show
	 * here.
	 */
	public void setArrayEvent(ArrayList<Event> p_array) {m_arrayEvents = p_array;}
}
