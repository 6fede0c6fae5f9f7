/*
 * Turns JSON text from the web service into model objects held on the shared App instance, and
 * fetches that text with RequestGET, which returns the response body as one string or null. Each
 * Parse method builds a JSONObject or JSONArray from the string, walks a fixed key layout, runs
 * text fields through decodeFromHtlm and writes into App lists or into the carnet chosen by
 * m_tagListCarnet and m_tagArticleCarnet; the caller must set those indexes before calling the
 * parsers that use them. Most status parsers return the server's INFO_ID, with 0 when it is absent
 * or the text is not JSON, while list parsers return true or 1 on success. Inside the parsers only
 * JSONException is caught: it is printed and turned into the failure value, and in parsers that
 * add straight to App lists, objects added before the failure stay there. ParsePage and
 * ParseUnderRubriquePage stage their items and hand them to sortByDate, which appends them newest
 * first.
 */
package com.obmetra.magicmaman.webservices;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.Carnet;
import com.obmetra.magicmaman.models.Category;
import com.obmetra.magicmaman.models.Content;
import com.obmetra.magicmaman.models.Event;
import com.obmetra.magicmaman.models.ItemLoad;
import com.obmetra.magicmaman.models.PageDetail;
import com.obmetra.magicmaman.models.PhotoGNR;
import com.obmetra.magicmaman.models.Rubrique;
import com.obmetra.magicmaman.models.SubCategory;
import com.obmetra.magicmaman.models.Theme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest
{
	/**
	 * Compared with the integer parsed from each GNR entry's typeDescriptif id in the two event
	 * parsers. An entry whose id matches none of the three is skipped, and an entry with no
	 * typeDescriptif is skipped before any comparison.
	 */
	private static int TYPE_TEXT = 1;
	private static int TYPE_IMG = 3;
	private static int TYPE_VID = 74;
	
	//---------------------------------------------------------------------------------------------------//
	//------------------------------------ PARSERS RUBRIQUE -----------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static boolean ParseRubrique(String p_flux, App p_app, boolean p_cleanQueue)
	{
		// With p_cleanQueue true the list is emptied before the try, so a JSON failure still
		// leaves it empty. With false, rubriques are appended to what is already there, so parsing
		// the same text twice stores each rubrique twice.
		if(p_cleanQueue)
			p_app.m_arrayRubrique.clear();
		
		boolean result = false;
		
		try
		{
			// The text must be an object holding rubriques.listes. If either key is missing,
			// getJSONObject or getJSONArray throws and the method returns false.
			JSONObject jsonObjectMaster = new JSONObject(p_flux);			
			JSONObject jsonObject = jsonObjectMaster.getJSONObject("rubriques");
			JSONArray jsonArrayActu = jsonObject.getJSONArray("listes");
			
			for(int idx = 0 ; idx != jsonArrayActu.length() ; idx++)
			{
				// Each entry needs id_rubrique and all four text keys. One missing key aborts the
				// whole loop, but rubriques already added from earlier entries stay in the list.
				Rubrique m_rubrique = new Rubrique();		
				JSONObject jsonObjectActuTmp = jsonArrayActu.getJSONObject(idx);
				
				// getInt takes a number or a numeric string and throws otherwise. The id is the
				// only field here that is not run through decodeFromHtlm.
				m_rubrique.setIdRubrique(jsonObjectActuTmp.getInt("id_rubrique"));
				m_rubrique.setLibelle(decodeFromHtlm(jsonObjectActuTmp.getString("libelle")));
				m_rubrique.setDescription(decodeFromHtlm(jsonObjectActuTmp.getString("description")));
				m_rubrique.setUrlSite(decodeFromHtlm(jsonObjectActuTmp.getString("urlSite")));
				m_rubrique.setDivers(decodeFromHtlm(jsonObjectActuTmp.getString("divers")));
				
				// Only rubriques for which isPubli() reports false reach the list; the others are
				// built and then dropped. ParseUnderRubrique applies no such filter.
				if(m_rubrique.isPubli() == false)
					p_app.m_arrayRubrique.add(m_rubrique);
			}
			// Reached only when every entry has parsed, so a false result can still come with a
			// partly filled list.
			result = true;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static int ParseThemes(String p_flux, App p_app)
	{
		// Returns 1 on success and 0 on a JSON failure. The theme list is never cleared here, so
		// each call appends to whatever earlier calls left.
		int result = 0;  
		try
		{
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			JSONObject jsonObject = jsonObjectMaster.getJSONObject("rubriques");
			JSONArray jsonArrayList = jsonObject.getJSONArray("listes");
			// Same rubriques.listes layout as ParseRubrique, but every entry becomes a Theme and
			// none is filtered out.
			for(int idx = 0 ; idx != jsonArrayList.length() ; idx++)
			{
				Theme m_theme = new Theme();		
				JSONObject jsonObjectList = jsonArrayList.getJSONObject(idx);
				m_theme.setThemeId(jsonObjectList.getInt("id_rubrique"));
				m_theme.setThemeLibelle(decodeFromHtlm(jsonObjectList.getString("libelle")));
				m_theme.setThemeDescription(decodeFromHtlm(jsonObjectList.getString("description")));
				m_theme.setThemeUrlSite(decodeFromHtlm(jsonObjectList.getString("urlSite")));
				m_theme.setThemeDivers(decodeFromHtlm(jsonObjectList.getString("divers")));
				p_app.m_arrayThemes.add(m_theme);
			}
	
			// A blank theme with id 0 goes in at index 0, and only after the loop succeeds. On an
			// empty list, ids 5 and 7 give [0, 5, 7]. A second call on that list gives [0, 0, 5,
			// 7, 5, 7], because the new themes go to the end and a new placeholder goes in front.
			Theme m_theme_first = new Theme();
			m_theme_first.setThemeId(0);
			p_app.m_arrayThemes.add(0, m_theme_first);
			result = 1;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	 
	//---------------------------------------------------------------------------------------------------//
	//--------------------------------- PARSERS AUTH ------------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//

	public static int ParseResponseCreateAccount(String p_flux, App p_app)
	{
		// The result is the server's INFO_ID, or 0 when INFO_ID is missing or the text is not
		// JSON. Those two cases look the same to the caller as a server code of 0.
		int result = 0;
		int code = 0;
		int id_user = 0;
		
		try
		{			
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");
			
			if(jsonObjectMaster.has("USER_ID"))
				id_user = jsonObjectMaster.getInt("USER_ID");
		
			// The user is marked connected only when INFO_ID is 1 and USER_ID is present and
			// nonzero. For example, {"INFO_ID":1} alone returns 1 but leaves the connection state
			// unchanged.
			if(code == 1 && id_user != 0)
			{
				// The numeric id is stored as its decimal string, so 42 becomes "42".
				p_app.m_carnetDeBord.setIdSuperUser(Integer.toString(id_user));
				p_app.m_carnetDeBord.setIsConnected(true);
			}
			
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//------------------------------------ PARSERS DELETE -----------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static int ParseResponseDelete(String p_flux, App p_app)
	{
		// Returns INFO_ID exactly as sent, or 0 when it is absent or the text fails to parse. No
		// App state is changed.
		int result = 0;
		int code = 0;
		
		try
		{			
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");
			
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//------------------------------------ PARSERS UPDATE -----------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static int ParseResponseModifyChild(String p_flux, App p_app)
	{
		// Same contract as ParseResponseDelete: INFO_ID as sent, 0 when absent or unparsable, and
		// App left as it was.
		int result = 0;
		int code = 0;
		
		try
		{			
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");
			
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public static int ParseResponseModifyCarnet(String p_flux, App p_app)
	{
		// Same shape as ParseResponseModifyChild; the returned code is all the caller receives
		// from the reply.
		int result = 0;
		int code = 0;
		
		try
		{			
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");
			
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static int ParseResponseAuth(String p_flux, App p_app)
	{
		// Login reply. Returns INFO_ID like the other status parsers, and on success also rebuilds
		// the logbook's child list from ENFANTS.
		int result = 0;
		int code = 0;
		int id_user = 0;
		
		try
		{			
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");
			
			if(jsonObjectMaster.has("USER_ID"))
				id_user = jsonObjectMaster.getInt("USER_ID");
		
			// Same success test as ParseResponseCreateAccount: INFO_ID 1 and a nonzero USER_ID.
			// Any other reply leaves the previous user id, connection flag and child list as they
			// were.
			if(code == 1 && id_user != 0)
			{
				p_app.m_carnetDeBord.setIdSuperUser(Integer.toString(id_user));
				p_app.m_carnetDeBord.setIsConnected(true);
				// The child list is emptied before it is refilled, so a repeated login does not
				// duplicate children. This happens only on success.
				p_app.m_carnetDeBord.getCarnet().clear();
				
				// ENFANTS is optional. Without it the user ends up connected with an empty child
				// list.
				if(jsonObjectMaster.has("ENFANTS"))
				{
					JSONArray jsonArrayChildren = jsonObjectMaster.getJSONArray("ENFANTS");
					for(int idx = 0 ; idx != jsonArrayChildren.length() ; idx++)
					{
						Carnet m_carnet = new Carnet();
						JSONObject jsonObjectChild = jsonArrayChildren.getJSONObject(idx);
						// Each array element wraps the child in an ENFANT object; elements without
						// that key are skipped without any message.
						if(jsonObjectChild.has("ENFANT"))
						{
							JSONObject jsonObjectChildUnique = jsonObjectChild.getJSONObject("ENFANT");
							// All four child keys are required. If one is missing, the
							// JSONException reaches the outer catch and the method returns 0, even
							// though the user is already marked connected and earlier children are
							// already in the list.
							m_carnet.setChildId(jsonObjectChildUnique.getInt("ENF_ID"));
							m_carnet.setName(jsonObjectChildUnique.getString("prenom_enfant"));
							m_carnet.setGender(jsonObjectChildUnique.getInt("civ_enfant"));
							// The birth date is kept as the raw string from the server; it is
							// neither decoded nor parsed.
							m_carnet.setDate(jsonObjectChildUnique.getString("date_naiss_enfant"));
							p_app.m_carnetDeBord.getCarnet().add(m_carnet);
						}
					}
				}
			}
			
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//------------------------------------ PARSERS GET -----------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static int ParseResponseGetCarnet(String p_flux, App p_app)
	{
		// Both INFO_ID 1 and INFO_ID 12 lead to reading DATA. The code is still returned
		// unchanged, so callers see 12 as its own value.
		int result = 0;
		int code = 0;
		
		try
		{
			// Declared outside the loop, so their values carry over between DATA entries. If an
			// entry lacks "id", it reuses the previous entry's carnet id:
			// [{"id":"8","ID_ENF":"3"},{"ID_ENF":"4"}] gives both child 3 and child 4 carnet id 8.
			int id_enf = 0;
			int cdb_id = 0;
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");
			
			if((code == 1 || code == 12) && jsonObjectMaster.has("DATA"))
			{
				
				// DATA must be an array here. Anything else under that key throws, and the method
				// returns 0.
				JSONArray jsonArrayCarnet = jsonObjectMaster.getJSONArray("DATA");
				for(int idx = 0 ; idx != jsonArrayCarnet.length() ; idx++)
				{
					JSONObject jsonObjectCarnet= jsonArrayCarnet.getJSONObject(idx);
					
					// The ids arrive as JSON strings and go through Integer.parseInt. A
					// non-numeric value throws NumberFormatException, which the JSONException
					// catch does not handle, so it reaches the caller.
					if(jsonObjectCarnet.has("id"))
						cdb_id = Integer.parseInt(jsonObjectCarnet.getString("id"));
					
					if(jsonObjectCarnet.has("ID_ENF"))
						id_enf = Integer.parseInt(jsonObjectCarnet.getString("ID_ENF"));
					
					// Every child in the logbook whose id equals ID_ENF receives the carnet id.
					// Children with no matching DATA entry keep the carnet id they had. When a
					// child id appears in several entries, the last one wins.
					for(int idx2 = 0 ; idx2 != p_app.m_carnetDeBord.getCarnet().size() ; idx2++)
					{
						if(id_enf == p_app.m_carnetDeBord.getCarnetItemAt(idx2).getChildId())
							p_app.m_carnetDeBord.getCarnetItemAt(idx2).setCarnetId(cdb_id);
					}
				}
			}
			
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//------------------------------------ PARSERS SHARINGS -----------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static boolean ParseResponseSharing(String p_flux, App p_app)
	{
		// Stores the share url on the event chosen by m_tagListCarnet and m_tagArticleCarnet. Both
		// must point at an existing carnet and event before the call.
		boolean result = false;
		String url = null;
		
		try
		{
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("url"))
				url = jsonObjectMaster.getString("url");
			
			// url stays null when the key is absent. In that case nothing is stored and false is
			// returned.
			if(url != null)
			{
				p_app.m_carnetDeBord.getCarnetItemAt(p_app.m_tagListCarnet).getEventAtIdx(p_app.m_tagArticleCarnet).setUrlSharing(url);
				result = true;
			}
			
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	public static String ParseResponseSharings(String p_flux)
	{
		// Returns the url value, or null when the key is missing or the text is not JSON. Unlike
		// ParseResponseSharing, it writes nothing to App.
		String url = null;
		
		try
		{
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("url"))
				url = jsonObjectMaster.getString("url");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return url;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//---------------------------CARNET DE BORD ------------------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	// ajout d'un nouveau carnet de bord pour un enfant existant
	public static int ParseResponseCreateCarnetForExistingChild(String p_flux, App p_app)
	{
		// Returns INFO_ID. On success the new carnet id goes to the child selected by
		// m_tagListCarnet, which the caller must set beforehand.
		int result = 0;
		int code = 0;
		int cdb = 0;
		
		try
		{			
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");
			
			if(jsonObjectMaster.has("CDB_ID"))
				cdb = jsonObjectMaster.getInt("CDB_ID");
		
			// Both conditions are needed: INFO_ID 1 with a missing or zero CDB_ID still returns 1
			// but sets no carnet id.
			if(code == 1 && cdb != 0)
			{
				p_app.m_carnetDeBord.getCarnetItemAt(p_app.m_tagListCarnet).setCarnetId(cdb);
			}
			
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	// ajout d'un nouveau carnet de bord pour un enfant non defini
	public static int ParseResponseCreateCarnetForNewChild(String p_flux, App p_app)
	{
		// Unlike the other parsers, the result has three outcomes: the CDB_ID on success, -1 when
		// the reply lacks INFO_ID 1 or a nonzero CDB_ID, and 0 when the text is not valid JSON.
		// For example, {"INFO_ID":1,"CDB_ID":42} gives 42 and {"INFO_ID":3} gives -1. No App state
		// is touched, so the caller must store the id itself.
		int result = -1;
		int code = 0;
		int cdb = 0;
		
		try
		{			
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");
			
			if(jsonObjectMaster.has("CDB_ID"))
				cdb = jsonObjectMaster.getInt("CDB_ID");
		
			if(code == 1 && cdb != 0)
			{
				result = cdb;
			}
			
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// Set in the catch so that a parse failure reads as 0 rather than the default -1.
			result = 0;
		}
		
		return result;
	}
	
	public static int ParseResponseAddChild(String p_flux, App p_app)
	{
		// Returns INFO_ID. On success the new child id is parked in m_idTMP for the caller to pick
		// up; any other reply leaves m_idTMP holding its previous value.
		int result = 0;
		int code = 0;
		int enf_id = 0;
		
		try
		{			
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");
			
			if(jsonObjectMaster.has("ENF_ID"))
				enf_id = jsonObjectMaster.getInt("ENF_ID");
		
			if(code == 1 && enf_id != 0)
			{
				p_app.m_idTMP = enf_id;
			}
			
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//---------------------------EVENTS --------------------------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static int ParseResponseAllEvent(String p_flux, App p_app)
	{
		int result = 0;
		int code = 0;
		
		// The selected carnet's event list is emptied before parsing, outside the try. A failed
		// parse, or a code other than 1, therefore leaves the list empty rather than holding the
		// old events.
		if(p_app.m_carnetDeBord.getCarnetItemAt(p_app.m_tagListCarnet).getArrayEvent().size() != 0)
			p_app.m_carnetDeBord.getCarnetItemAt(p_app.m_tagListCarnet).getArrayEvent().clear();
		
		try
		{
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");

			// Only INFO_ID 1 leads to reading DATA. In that case DATA is required, and its absence
			// throws.
			if(code == 1)
			{
				JSONArray jsonArrayData = jsonObjectMaster.getJSONArray("DATA");
				
				for(int idx = 0 ; idx != jsonArrayData.length() ; idx++)
				{
					// Each DATA element describes one event: a GGN object with its header fields
					// and a GNR array with its text, video and image parts.
					JSONObject jsonObjectEvent = jsonArrayData.getJSONObject(idx);
					// A new Event is made for each element, so fields the server does not send
					// keep the Event's defaults.
					Event m_event = new Event();
					
					// GGN must be an object holding all eleven keys read below. One missing key
					// stops parsing of this event and all later ones, while events already
					// appended stay in the list.
					JSONObject jsonObjectGGN = jsonObjectEvent.getJSONObject("GGN");
					// Every GGN and GNR string is decoded twice, so text escaped twice comes out
					// plain: "&amp;amp;" becomes "&amp;" after the first pass and "&" after the
					// second. Text escaped once also ends up fully decoded, so "&amp;lt;" ends as
					// "<", not "&lt;".
					m_event.setIdGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("id"))));
					m_event.setTitleGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("titre"))));
					m_event.setSubTitleGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("sousTitre"))));
					m_event.setResumeGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("resume"))));
					m_event.setIdRubriqueGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("rubriqueId"))));
					m_event.setLibelleRubrqiueGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("rubriqueLibelle"))));
					m_event.setDateEventGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("DATE_EVENT"))));
					m_event.setIdImageGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("imageId"))));
					m_event.setIdTypeDescripGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("typeDescriptifId"))));
					m_event.setUrlSiteGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("URL"))));
					m_event.setImageGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("image"))));
					
					// GNR is required as an array, though it may be empty.
					JSONArray jsonArrayGNR = jsonObjectEvent.getJSONArray("GNR");
					
					for(int idx2 = 0 ; idx2 != jsonArrayGNR.length() ; idx2++)
					{
						JSONObject jsonObjectGNR = jsonArrayGNR.getJSONObject(idx2);
						
						if(jsonObjectGNR.has("typeDescriptif"))
						{
							JSONObject jsonObjecttypeDescriptifGNR = jsonObjectGNR.getJSONObject("typeDescriptif");
							// The type id arrives as a string. Integer.parseInt throws
							// NumberFormatException on a non-numeric value, and that exception
							// escapes both catches in this method.
							int type = Integer.parseInt(jsonObjecttypeDescriptifGNR.getString("id"));
							// Text and video parts set single fields, so a later GNR entry of the
							// same type overwrites an earlier one. Image parts are instead
							// collected in the photo list in GNR order.
							if(type == TYPE_TEXT)
							{
								m_event.setIdTextGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("id"))));
								m_event.setTitleTextGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("titre"))));
								
								// texte is optional; without it the note keeps the Event's default
								// value.
								if(jsonObjectGNR.has("texte"))
									m_event.setNoteTextGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("texte"))));
							}
							else if (type == TYPE_VID)
							{									
								m_event.setIdVideoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("id"))));
								m_event.setTitleVideoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("titre"))));	
								// A video entry without a videos object or url_video only logs the
								// error. Its id and title are already set, and parsing goes on
								// with the next GNR entry.
								try
								{
									JSONObject jsonObjectVideoGNR = jsonObjectGNR.getJSONObject("videos");
									m_event.setUrlVideoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectVideoGNR.getString("url_video"))));
								}
								catch(JSONException e)
								{
									Log.e("MAGIC_DEBUG", e.getMessage());
								}
							}
							else if (type == TYPE_IMG)
							{
								PhotoGNR m_photo = new PhotoGNR();
								m_photo.setIdPhotoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("id"))));
								m_photo.setTitlePhotoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("titre"))));
								
								// Image entries need an image object with a url. Unlike a missing
								// video, a missing image aborts the whole parse.
								JSONObject jsonObjectImageGNR = jsonObjectGNR.getJSONObject("image");
								m_photo.setUrlPhotoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectImageGNR.getString("url"))));
								
								Log.i("MAGIC_DEBUG", "PHOTO :: " + m_photo.getUrlPhotoGNR());
								
								m_event.getArrayPhoto().add(m_photo);
							}
						}
					}
					
					// Every event built from this list is given type 10, then appended in DATA
					// order.
					m_event.setType(10);
					p_app.m_carnetDeBord.getCarnetItemAt(p_app.m_tagListCarnet).getArrayEvent().add(m_event);
				}
			}			
			// The code is returned even when it is not 1, so callers must compare it with 1 to
			// know whether events were loaded.
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static int ParseResponseAddEvent(String p_flux, App p_app)
	{
		// Returns only INFO_ID, or 0 when it is absent or the text is unparsable. The stored
		// events are not updated from this reply.
		int result = 0;
		int code = 0;
		
		try
		{			
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public static int ParseResponseModifyEvent(String p_flux, App p_app)
	{
		// Same contract as ParseResponseAddEvent: INFO_ID only, with no change to the stored
		// events.
		int result = 0;
		int code = 0;
		
		try
		{			
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public static int ParseResponseUniqueEvent(String p_flux, App p_app)
	{
		// Rebuilds one event from the reply and swaps it into the selected carnet at
		// m_tagArticleCarnet. Returns INFO_ID.
		int result = 0;
		int code = 0;

		try
		{
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("INFO_ID"))
				code = jsonObjectMaster.getInt("INFO_ID");

			if(code == 1)
			{
				// The event sits under the key "0" of the top-level object, not in a DATA array as
				// in ParseResponseAllEvent.
				JSONObject jsonObj = jsonObjectMaster.getJSONObject("0");
				// The event at m_tagArticleCarnet is replaced in place once the new one has parsed:
				// it is removed and reinserted at the same index below, so the list order is kept,
				// and a JSONException leaves the old event in the list. In this method a missing
				// "videos" object throws, because there is no inner catch as in
				// ParseResponseAllEvent.
				Event m_event = new Event();
				
				// Same GGN layout as in ParseResponseAllEvent, with every value decoded twice.
				JSONObject jsonObjectGGN = jsonObj.getJSONObject("GGN");	
				m_event.setIdGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("id"))));
				m_event.setTitleGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("titre"))));
				m_event.setSubTitleGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("sousTitre"))));
				m_event.setResumeGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("resume"))));
				m_event.setIdRubriqueGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("rubriqueId"))));
				m_event.setLibelleRubrqiueGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("rubriqueLibelle"))));
				m_event.setDateEventGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("DATE_EVENT"))));
				m_event.setIdImageGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("imageId"))));
				m_event.setIdTypeDescripGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("typeDescriptifId"))));
				m_event.setUrlSiteGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("URL"))));
				m_event.setImageGGN(decodeFromHtlm(decodeFromHtlm(jsonObjectGGN.getString("image"))));
										
				JSONArray jsonArrayGNR = jsonObj.getJSONArray("GNR");
				for(int idx2 = 0 ; idx2 != jsonArrayGNR.length() ; idx2++)
				{
					JSONObject jsonObjectGNR = jsonArrayGNR.getJSONObject(idx2);
					
					if(jsonObjectGNR.has("typeDescriptif"))
					{
						JSONObject jsonObjecttypeDescriptifGNR = jsonObjectGNR.getJSONObject("typeDescriptif");
						// A non-numeric type id throws NumberFormatException, which is not caught
						// here. Because the swap has not happened yet, the event list is left
						// unchanged.
						int type = Integer.parseInt(jsonObjecttypeDescriptifGNR.getString("id"));
						
						// As in ParseResponseAllEvent, a later text or video part overwrites an
						// earlier one, while image parts accumulate.
						if(type == TYPE_TEXT)
						{									
							m_event.setIdTextGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("id"))));
							m_event.setTitleTextGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("titre"))));
								
							if(jsonObjectGNR.has("texte"))
								m_event.setNoteTextGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("texte"))));
						}
						else if (type == TYPE_VID)
						{									
							m_event.setIdVideoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("id"))));
							m_event.setTitleVideoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("titre"))));
							JSONObject jsonObjectVideoGNR = jsonObjectGNR.getJSONObject("videos");
							m_event.setUrlVideoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectVideoGNR.getString("url_video"))));		
						}
						else if (type == TYPE_IMG)
						{
							PhotoGNR m_photo = new PhotoGNR();
							m_photo.setIdPhotoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("id"))));
							m_photo.setTitlePhotoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectGNR.getString("titre"))));
							JSONObject jsonObjectImageGNR = jsonObjectGNR.getJSONObject("image");
							m_photo.setUrlPhotoGNR(decodeFromHtlm(decodeFromHtlm(jsonObjectImageGNR.getString("url"))));
							
							m_event.getArrayPhoto().add(m_photo);
						}
					}
				}
				// Reinserts at the index the old event was removed from.
				p_app.m_carnetDeBord.getCarnetItemAt(p_app.m_tagListCarnet).getArrayEvent().remove(p_app.m_tagArticleCarnet);
				p_app.m_carnetDeBord.getCarnetItemAt(p_app.m_tagListCarnet).getArrayEvent().add(p_app.m_tagArticleCarnet, m_event);
			}			
			// INFO_ID is returned whether or not the swap happened; only 1 means the event was
			// replaced.
			result = code;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//---------------------------FORGET PASSWORD ------------------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static boolean ParseResponseForgetPassword(String p_flux, App p_app)
	{
		// Returns true only when the reply has status set to true. A missing key, false, or
		// unparsable text all give false, and nothing in App changes.
		boolean result = false;
		boolean status = false;
		
		try
		{			
			JSONObject jsonObjectMaster = new JSONObject(p_flux);
			
			if(jsonObjectMaster.has("status"))
				status = jsonObjectMaster.getBoolean("status");
			
			if(status == true)
				result = true;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//------------------------------------ PARSERS UNDER RUBRIQUE -----------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static boolean ParseUnderRubrique(String p_flux, App p_app, boolean p_cleanQueue)
	{
		// Both lists are emptied together, so with the flag set they start from the same empty
		// state.
		if(p_cleanQueue)
		{
			p_app.m_arrayUnderRubrique.clear();
			p_app.m_arrayUnderRubriqueWithBack.clear();
		}
		
		boolean result = false;
		
		try
		{			
			// Same rubriques.listes layout as ParseRubrique, but without the isPubli filter.
			JSONObject jsonObjectMaster = new JSONObject(p_flux);			
			JSONObject jsonObject = jsonObjectMaster.getJSONObject("rubriques");
			JSONArray jsonArrayActu = jsonObject.getJSONArray("listes");
			
			for(int idx = 0 ; idx != jsonArrayActu.length() ; idx++)
			{
				Rubrique m_rubrique = new Rubrique();		
				JSONObject jsonObjectActuTmp = jsonArrayActu.getJSONObject(idx);
				
				m_rubrique.setIdRubrique(jsonObjectActuTmp.getInt("id_rubrique"));
				m_rubrique.setLibelle(decodeFromHtlm(jsonObjectActuTmp.getString("libelle")));
				m_rubrique.setDescription(decodeFromHtlm(jsonObjectActuTmp.getString("description")));
				m_rubrique.setUrlSite(decodeFromHtlm(jsonObjectActuTmp.getString("urlSite")));
				m_rubrique.setDivers(decodeFromHtlm(jsonObjectActuTmp.getString("divers")));

				// The same Rubrique object goes into both lists, so changing a field through one
				// list is visible through the other.
				p_app.m_arrayUnderRubrique.add(m_rubrique);
				p_app.m_arrayUnderRubriqueWithBack.add(m_rubrique);
			}
			
			// The placeholder has only a label set and is put at the front of the WithBack list
			// alone, and only after the whole loop succeeds. Starting from empty lists, this
			// shifts every entry by one: index n+1 of m_arrayUnderRubriqueWithBack holds index n
			// of m_arrayUnderRubrique.
			Rubrique tmp_rub = new Rubrique();
			tmp_rub.setLibelle("Toutes les sous-catégories");
			p_app.m_arrayUnderRubriqueWithBack.add(0, tmp_rub);
			result = true;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//------------------------------------ PARSERS MASTER FLUX -----------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static boolean ParsePage(String p_flux, App p_app, boolean p_cleanQueue)
	{
		// Clearing happens before the try, so with the flag set a failed parse leaves m_arrayItems
		// empty.
		if(p_cleanQueue)
			p_app.m_arrayItems.clear();
		
		boolean result = false;

		try
		{
			// Items are staged here and copied to m_arrayItems only after the whole text has
			// parsed. A JSON failure part-way through therefore adds nothing to the App list.
			ArrayList<ItemLoad> tmp = new ArrayList<ItemLoad>();
			
			// The top level is an array. Each element holds a category object with a subcategory
			// array, and each subcategory holds a content array.
			JSONArray jsonArrayMaster = new JSONArray(p_flux);
			
			for(int idx = 0 ; idx != jsonArrayMaster.length() ; idx++)
			{
				Category m_categorie = new Category();
				JSONObject jsonObject = jsonArrayMaster.getJSONObject(idx);
				JSONObject jsonObjectCategory = jsonObject.getJSONObject("category");

				m_categorie.setName(decodeFromHtlm(jsonObjectCategory.getString("name")));
				m_categorie.setId(jsonObjectCategory.getInt("id"));
				m_categorie.setDivers(decodeFromHtlm(jsonObjectCategory.getString("divers")));

				JSONArray jsonArraySubCategorie = jsonObjectCategory.getJSONArray("subcategory");
				for(int idx2 = 0 ; idx2 != jsonArraySubCategorie.length() ; idx2++)
				{
					SubCategory m_subCategorie = new SubCategory();
					JSONObject jsonObjectSub = jsonArraySubCategorie.getJSONObject(idx2);
					
					m_subCategorie.setName(decodeFromHtlm(jsonObjectSub.getString("name")));
					m_subCategorie.setId(jsonObjectSub.getInt("id"));
					m_subCategorie.setDivers(decodeFromHtlm(jsonObjectSub.getString("divers")));
						
					JSONArray jsonArrayContent = jsonObjectSub.getJSONArray("content");
					for(int idx3 = 0 ; idx3 != jsonArrayContent.length() ; idx3++)
					{
						// Content is only a staging object: its decoded fields are copied one by
						// one into the ItemLoad.
						Content m_content = new Content();
						JSONObject jsonObjectContent = jsonArrayContent.getJSONObject(idx3);
							
						m_content.setIdGGN(decodeFromHtlm(jsonObjectContent.getString("ID_GGN")));
						m_content.setIdTDS(decodeFromHtlm(jsonObjectContent.getString("ID_TDS")));
						m_content.setDate(decodeFromHtlm(jsonObjectContent.getString("date")));					
						m_content.setDatePublished(decodeFromHtlm(jsonObjectContent.getString("datePublication")));
						m_content.setDatePublishedEnd(decodeFromHtlm(jsonObjectContent.getString("dateFinPublication")));
						m_content.setImgUrl(decodeFromHtlm(jsonObjectContent.getString("image")));
						m_content.setUrlSite(decodeFromHtlm(jsonObjectContent.getString("url")));
						m_content.setName(decodeFromHtlm(jsonObjectContent.getString("name")));
						m_content.setResume(decodeFromHtlm(jsonObjectContent.getString("resume")));
						m_content.setImgCpyRight(decodeFromHtlm(jsonObjectContent.getString("imageCopyright")));
						m_content.setAuteur(decodeFromHtlm(jsonObjectContent.getString("auteur")));
							
						// One ItemLoad is made for each content entry, carrying its category and
						// subcategory with it. One category with two subcategories of three
						// contents each yields six items.
						ItemLoad m_item = new ItemLoad();
						
						m_item.setCategoryName(m_categorie.getName());
						m_item.setCategoryId(m_categorie.getId());
						m_item.setCategoryDivers(m_categorie.getDivers());
						
						m_item.setSubcategoryName(m_subCategorie.getName());
						m_item.setSubcategoryId(m_subCategorie.getId());
						m_item.setSubcategoryDivers(m_subCategorie.getDivers());
						
						m_item.setContentIdGGN(m_content.getIdGGN());
						m_item.setContentIdTDS(m_content.getIdTDS());
							
						m_item.setContentDate(m_content.getDate());							
						m_item.setContentDatePublished(m_content.getDatePublished());
						m_item.setContentDatePublishedEnd(m_content.getDatePublishedEnd());
						m_item.setContentImgUrl(m_content.getImgUrl());
						m_item.setContentUrlSite(m_content.getUrlSite());
						m_item.setContentName(m_content.getName());
						m_item.setContentResume(m_content.getResume());
						m_item.setContentImgCpyRight(m_content.getImgCpyRight());
						m_item.setContentAuteur(m_content.getAuteur());
							
						// page is optional; an item without it gets no pages from this text.
						if(jsonObjectContent.has("page"))
						{
							JSONArray jsonArrayPage = jsonObjectContent.getJSONArray("page");
							for(int idx4 = 0 ; idx4 != jsonArrayPage.length() ; idx4++)
							{
								PageDetail m_page = new PageDetail();
								JSONObject jsonObjectPage = jsonArrayPage.getJSONObject(idx4);
									
								m_page.setId(decodeFromHtlm(jsonObjectPage.getString("ID_GNR")));
								m_page.setOrder(decodeFromHtlm(jsonObjectPage.getString("ORDRE")));
								m_page.setImgUrl(decodeFromHtlm(jsonObjectPage.getString("image")));
								m_page.setUrlSite(decodeFromHtlm(jsonObjectPage.getString("url")));
								m_page.setName(decodeFromHtlm(jsonObjectPage.getString("name")));
								m_page.setImgCpyRight(decodeFromHtlm(jsonObjectPage.getString("imageCopyright")));
								m_page.setTextDescription(decodeFromHtlm(jsonObjectPage.getString("texte")));
								
								// url_video is optional; without it the page keeps PageDetail's
								// default for that field.
								if(jsonObjectPage.has("url_video"))
									m_page.setUrlVideo(decodeFromHtlm(jsonObjectPage.getString("url_video")));
								
								// infoRecettes is optional, and so is each recipe key inside it. A
								// recipe key that is present must be an object with a valeurs
								// string, or the whole parse fails.
								if(jsonObjectPage.has("infoRecettes"))
								{
									JSONObject jsonObjectPageRecette = jsonObjectPage.getJSONObject("infoRecettes");
	
									if(jsonObjectPageRecette.has("degre-de-difficulte"))
									{
										JSONObject jsonObjectPageRecetteDiff = jsonObjectPageRecette.getJSONObject("degre-de-difficulte");
										m_page.setDifficulty(decodeFromHtlm(jsonObjectPageRecetteDiff.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("type-de-plat"))
									{
										JSONObject jsonObjectPageRecettetype = jsonObjectPageRecette.getJSONObject("type-de-plat");
										m_page.setType(decodeFromHtlm(jsonObjectPageRecettetype.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("nombre-de-personnes"))
									{
										JSONObject jsonObjectPageRecetteNb = jsonObjectPageRecette.getJSONObject("nombre-de-personnes");
										m_page.setNbPerson(decodeFromHtlm(jsonObjectPageRecetteNb.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("quantite"))
									{
										JSONObject jsonObjectPageRecetteQuant = jsonObjectPageRecette.getJSONObject("quantite");
										m_page.setQuantity(decodeFromHtlm(jsonObjectPageRecetteQuant.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("temps-de-preparation"))
									{
										JSONObject jsonObjectPageRecetteprepare = jsonObjectPageRecette.getJSONObject("temps-de-preparation");
										m_page.setTimeToPrepare(decodeFromHtlm(jsonObjectPageRecetteprepare.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("temps-de-cuisson"))
									{
										JSONObject jsonObjectPageRecetteCook = jsonObjectPageRecette.getJSONObject("temps-de-cuisson");
										m_page.setTimeToCook(decodeFromHtlm(jsonObjectPageRecetteCook.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("ingredients"))
									{
										JSONObject jsonObjectPageRecetteIngredients = jsonObjectPageRecette.getJSONObject("ingredients");
										m_page.setIngredients(decodeFromHtlm(jsonObjectPageRecetteIngredients.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("etapes"))
									{
										JSONObject jsonObjectPageRecetteStep = jsonObjectPageRecette.getJSONObject("etapes");
										m_page.setSteps(decodeFromHtlm(jsonObjectPageRecetteStep.getString("valeurs")));
									}
								}
								
								// Pages keep the order of the JSON array. ORDRE is stored as a
								// string and is not used to reorder them.
								m_item.getPages().add(m_page);
							}
						}
						tmp.add(m_item);
					}
				}	
			}
			// Type 10 makes sortByDate append the items to m_arrayItems, newest first.
			sortByDate(p_app, tmp, 10);
			// Only the staging list is emptied; the items now live in m_arrayItems.
			tmp.clear();
			
			result = true;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//------------------------------------ PARSERS UNIQUE ARTICLE -----------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static int ParsePageUnique(String p_flux, App p_app, boolean p_cleanQueue)
	{
		// Unlike ParsePage, items go straight to m_itemLoadUnique with no staging. With the flag
		// off, they are added after earlier results.
		if(p_cleanQueue)
			p_app.m_itemLoadUnique.clear();
		
		int result = 0;

		try
		{		
			// Only the first element of the top-level array is read and later elements are
			// ignored. An empty array makes getJSONObject(0) throw, and the method returns 0.
			JSONArray jsonArrayMaster = new JSONArray(p_flux);
						
			Category m_categorie = new Category();
			JSONObject jsonObject = jsonArrayMaster.getJSONObject(0);
			JSONObject jsonObjectCategory = jsonObject.getJSONObject("category");

			m_categorie.setName(decodeFromHtlm(jsonObjectCategory.getString("name")));
			m_categorie.setId(jsonObjectCategory.getInt("id"));
			m_categorie.setDivers(decodeFromHtlm(jsonObjectCategory.getString("divers")));

			JSONArray jsonArraySubCategorie = jsonObjectCategory.getJSONArray("subcategory");
			for(int idx2 = 0 ; idx2 != jsonArraySubCategorie.length() ; idx2++)
			{
				SubCategory m_subCategorie = new SubCategory();
				JSONObject jsonObjectSub = jsonArraySubCategorie.getJSONObject(idx2);
					
				m_subCategorie.setName(decodeFromHtlm(jsonObjectSub.getString("name")));
				m_subCategorie.setId(jsonObjectSub.getInt("id"));
				m_subCategorie.setDivers(decodeFromHtlm(jsonObjectSub.getString("divers")));
						
				JSONArray jsonArrayContent = jsonObjectSub.getJSONArray("content");
				for(int idx3 = 0 ; idx3 != jsonArrayContent.length() ; idx3++)
				{
					Content m_content = new Content();
					JSONObject jsonObjectContent = jsonArrayContent.getJSONObject(idx3);
							
					m_content.setIdGGN(decodeFromHtlm(jsonObjectContent.getString("ID_GGN")));
					m_content.setIdTDS(decodeFromHtlm(jsonObjectContent.getString("ID_TDS")));
					m_content.setDate(decodeFromHtlm(jsonObjectContent.getString("date")));					
					m_content.setDatePublished(decodeFromHtlm(jsonObjectContent.getString("datePublication")));
					m_content.setDatePublishedEnd(decodeFromHtlm(jsonObjectContent.getString("dateFinPublication")));
					m_content.setImgUrl(decodeFromHtlm(jsonObjectContent.getString("image")));
					m_content.setUrlSite(decodeFromHtlm(jsonObjectContent.getString("url")));
					m_content.setName(decodeFromHtlm(jsonObjectContent.getString("name")));
					m_content.setResume(decodeFromHtlm(jsonObjectContent.getString("resume")));
					m_content.setImgCpyRight(decodeFromHtlm(jsonObjectContent.getString("imageCopyright")));
					m_content.setAuteur(decodeFromHtlm(jsonObjectContent.getString("auteur")));
							
					// Same flattening as ParsePage: one ItemLoad for each content entry, holding
					// copies of the category, subcategory and content fields.
					ItemLoad m_item = new ItemLoad();
					m_item.setCategoryName(m_categorie.getName());
					m_item.setCategoryId(m_categorie.getId());
					m_item.setCategoryDivers(m_categorie.getDivers());
					m_item.setSubcategoryName(m_subCategorie.getName());
					m_item.setSubcategoryId(m_subCategorie.getId());
					m_item.setSubcategoryDivers(m_subCategorie.getDivers());
					m_item.setContentIdGGN(m_content.getIdGGN());
					m_item.setContentIdTDS(m_content.getIdTDS());						
					m_item.setContentDate(m_content.getDate());							
					m_item.setContentDatePublished(m_content.getDatePublished());
					m_item.setContentDatePublishedEnd(m_content.getDatePublishedEnd());
					m_item.setContentImgUrl(m_content.getImgUrl());
					m_item.setContentUrlSite(m_content.getUrlSite());
					m_item.setContentName(m_content.getName());
					m_item.setContentResume(m_content.getResume());
					m_item.setContentImgCpyRight(m_content.getImgCpyRight());
					m_item.setContentAuteur(m_content.getAuteur());
							
					if(jsonObjectContent.has("page"))
					{
						JSONArray jsonArrayPage = jsonObjectContent.getJSONArray("page");
						for(int idx4 = 0 ; idx4 != jsonArrayPage.length() ; idx4++)
						{
							PageDetail m_page = new PageDetail();
							JSONObject jsonObjectPage = jsonArrayPage.getJSONObject(idx4);
									
							m_page.setId(decodeFromHtlm(jsonObjectPage.getString("ID_GNR")));
							m_page.setOrder(decodeFromHtlm(jsonObjectPage.getString("ORDRE")));
							m_page.setImgUrl(decodeFromHtlm(jsonObjectPage.getString("image")));
							m_page.setUrlSite(decodeFromHtlm(jsonObjectPage.getString("url")));
							m_page.setName(decodeFromHtlm(jsonObjectPage.getString("name")));
							m_page.setImgCpyRight(decodeFromHtlm(jsonObjectPage.getString("imageCopyright")));
							m_page.setTextDescription(decodeFromHtlm(jsonObjectPage.getString("texte")));
									
							if(jsonObjectPage.has("url_video"))
								m_page.setUrlVideo(decodeFromHtlm(jsonObjectPage.getString("url_video")));
								
							if(jsonObjectPage.has("infoRecettes"))
							{
								JSONObject jsonObjectPageRecette = jsonObjectPage.getJSONObject("infoRecettes");

								if(jsonObjectPageRecette.has("degre-de-difficulte"))
								{
									JSONObject jsonObjectPageRecetteDiff = jsonObjectPageRecette.getJSONObject("degre-de-difficulte");
									m_page.setDifficulty(decodeFromHtlm(jsonObjectPageRecetteDiff.getString("valeurs")));
								}
								
								if(jsonObjectPageRecette.has("type-de-plat"))
								{
									JSONObject jsonObjectPageRecettetype = jsonObjectPageRecette.getJSONObject("type-de-plat");
									m_page.setType(decodeFromHtlm(jsonObjectPageRecettetype.getString("valeurs")));
								}
									
								if(jsonObjectPageRecette.has("nombre-de-personnes"))
								{
									JSONObject jsonObjectPageRecetteNb = jsonObjectPageRecette.getJSONObject("nombre-de-personnes");
									m_page.setNbPerson(decodeFromHtlm(jsonObjectPageRecetteNb.getString("valeurs")));
								}
									
								if(jsonObjectPageRecette.has("quantite"))
								{
									JSONObject jsonObjectPageRecetteQuant = jsonObjectPageRecette.getJSONObject("quantite");
									m_page.setQuantity(decodeFromHtlm(jsonObjectPageRecetteQuant.getString("valeurs")));
								}
									
								if(jsonObjectPageRecette.has("temps-de-preparation"))
								{
									JSONObject jsonObjectPageRecetteprepare = jsonObjectPageRecette.getJSONObject("temps-de-preparation");
									m_page.setTimeToPrepare(decodeFromHtlm(jsonObjectPageRecetteprepare.getString("valeurs")));
								}
								
								if(jsonObjectPageRecette.has("temps-de-cuisson"))
								{
									JSONObject jsonObjectPageRecetteCook = jsonObjectPageRecette.getJSONObject("temps-de-cuisson");
									m_page.setTimeToCook(decodeFromHtlm(jsonObjectPageRecetteCook.getString("valeurs")));
								}
									
								if(jsonObjectPageRecette.has("ingredients"))
								{
									JSONObject jsonObjectPageRecetteIngredients = jsonObjectPageRecette.getJSONObject("ingredients");
									m_page.setIngredients(decodeFromHtlm(jsonObjectPageRecetteIngredients.getString("valeurs")));
								}
									
								if(jsonObjectPageRecette.has("etapes"))
								{
									JSONObject jsonObjectPageRecetteStep = jsonObjectPageRecette.getJSONObject("etapes");
									m_page.setSteps(decodeFromHtlm(jsonObjectPageRecetteStep.getString("valeurs")));
								}
							}
							m_item.getPages().add(m_page);
						}
					}
					// Appended in JSON order with no date sort. A failure part-way through keeps
					// the items already added.
					p_app.m_itemLoadUnique.add(m_item);
				}
			}	
			result = 1;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//------------------------------------ PARSERS UNDER RUBRIQUE -----------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static boolean ParseUnderRubriquePage(String p_flux, App p_app, boolean p_cleanQueue)
	{
		// Same layout as ParsePage, but the target is m_arrayItemsUnderRubrique, and the flag
		// empties that list before the try.
		if(p_cleanQueue)
			p_app.m_arrayItemsUnderRubrique.clear();
		
		boolean result = false;

		try
		{
			// As in ParsePage, staging means a failed parse adds nothing to
			// m_arrayItemsUnderRubrique.
			ArrayList<ItemLoad> tmp = new ArrayList<ItemLoad>();
			
			JSONArray jsonArrayMaster = new JSONArray(p_flux);
			
			for(int idx = 0 ; idx != jsonArrayMaster.length() ; idx++)
			{
				Category m_categorie = new Category();
				JSONObject jsonObject = jsonArrayMaster.getJSONObject(idx);
				JSONObject jsonObjectCategory = jsonObject.getJSONObject("category");

				m_categorie.setName(decodeFromHtlm(jsonObjectCategory.getString("name")));
				m_categorie.setId(jsonObjectCategory.getInt("id"));
				m_categorie.setDivers(decodeFromHtlm(jsonObjectCategory.getString("divers")));

				JSONArray jsonArraySubCategorie = jsonObjectCategory.getJSONArray("subcategory");
				for(int idx2 = 0 ; idx2 != jsonArraySubCategorie.length() ; idx2++)
				{
					SubCategory m_subCategorie = new SubCategory();
					JSONObject jsonObjectSub = jsonArraySubCategorie.getJSONObject(idx2);
					
					m_subCategorie.setName(decodeFromHtlm(jsonObjectSub.getString("name")));
					m_subCategorie.setId(jsonObjectSub.getInt("id"));
					m_subCategorie.setDivers(decodeFromHtlm(jsonObjectSub.getString("divers")));
						
					JSONArray jsonArrayContent = jsonObjectSub.getJSONArray("content");
					for(int idx3 = 0 ; idx3 != jsonArrayContent.length() ; idx3++)
					{
						Content m_content = new Content();
						JSONObject jsonObjectContent = jsonArrayContent.getJSONObject(idx3);
							
						m_content.setIdGGN(decodeFromHtlm(jsonObjectContent.getString("ID_GGN")));
						m_content.setIdTDS(decodeFromHtlm(jsonObjectContent.getString("ID_TDS")));
						m_content.setDate(decodeFromHtlm(jsonObjectContent.getString("date")));					
						m_content.setDatePublished(decodeFromHtlm(jsonObjectContent.getString("datePublication")));
						m_content.setDatePublishedEnd(decodeFromHtlm(jsonObjectContent.getString("dateFinPublication")));
						m_content.setImgUrl(decodeFromHtlm(jsonObjectContent.getString("image")));
						m_content.setUrlSite(decodeFromHtlm(jsonObjectContent.getString("url")));
						m_content.setName(decodeFromHtlm(jsonObjectContent.getString("name")));
						m_content.setResume(decodeFromHtlm(jsonObjectContent.getString("resume")));
						m_content.setImgCpyRight(decodeFromHtlm(jsonObjectContent.getString("imageCopyright")));
						m_content.setAuteur(decodeFromHtlm(jsonObjectContent.getString("auteur")));
							
						ItemLoad m_item = new ItemLoad();
						
						m_item.setCategoryName(m_categorie.getName());
						m_item.setCategoryId(m_categorie.getId());
						m_item.setCategoryDivers(m_categorie.getDivers());
						
						m_item.setSubcategoryName(m_subCategorie.getName());
						m_item.setSubcategoryId(m_subCategorie.getId());
						m_item.setSubcategoryDivers(m_subCategorie.getDivers());
						
						m_item.setContentIdGGN(m_content.getIdGGN());
						m_item.setContentIdTDS(m_content.getIdTDS());
							
						m_item.setContentDate(m_content.getDate());							
						m_item.setContentDatePublished(m_content.getDatePublished());
						m_item.setContentDatePublishedEnd(m_content.getDatePublishedEnd());
						m_item.setContentImgUrl(m_content.getImgUrl());
						m_item.setContentUrlSite(m_content.getUrlSite());
						m_item.setContentName(m_content.getName());
						m_item.setContentResume(m_content.getResume());
						m_item.setContentImgCpyRight(m_content.getImgCpyRight());
						m_item.setContentAuteur(m_content.getAuteur());
							
						if(jsonObjectContent.has("page"))
						{
							JSONArray jsonArrayPage = jsonObjectContent.getJSONArray("page");
							for(int idx4 = 0 ; idx4 != jsonArrayPage.length() ; idx4++)
							{
								PageDetail m_page = new PageDetail();
								JSONObject jsonObjectPage = jsonArrayPage.getJSONObject(idx4);
									
								m_page.setId(decodeFromHtlm(jsonObjectPage.getString("ID_GNR")));
								m_page.setOrder(decodeFromHtlm(jsonObjectPage.getString("ORDRE")));
								m_page.setImgUrl(decodeFromHtlm(jsonObjectPage.getString("image")));
								m_page.setUrlSite(decodeFromHtlm(jsonObjectPage.getString("url")));
								m_page.setName(decodeFromHtlm(jsonObjectPage.getString("name")));
								m_page.setImgCpyRight(decodeFromHtlm(jsonObjectPage.getString("imageCopyright")));
								m_page.setTextDescription(decodeFromHtlm(jsonObjectPage.getString("texte")));
								
								if(jsonObjectPage.has("url_video"))
									m_page.setUrlVideo(decodeFromHtlm(jsonObjectPage.getString("url_video")));
								
								if(jsonObjectPage.has("infoRecettes"))
								{
									JSONObject jsonObjectPageRecette = jsonObjectPage.getJSONObject("infoRecettes");

									if(jsonObjectPageRecette.has("degre-de-difficulte"))
									{
										JSONObject jsonObjectPageRecetteDiff = jsonObjectPageRecette.getJSONObject("degre-de-difficulte");
										m_page.setDifficulty(decodeFromHtlm(jsonObjectPageRecetteDiff.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("type-de-plat"))
									{
										JSONObject jsonObjectPageRecettetype = jsonObjectPageRecette.getJSONObject("type-de-plat");
										m_page.setType(decodeFromHtlm(jsonObjectPageRecettetype.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("nombre-de-personnes"))
									{
										JSONObject jsonObjectPageRecetteNb = jsonObjectPageRecette.getJSONObject("nombre-de-personnes");
										m_page.setNbPerson(decodeFromHtlm(jsonObjectPageRecetteNb.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("quantite"))
									{
										JSONObject jsonObjectPageRecetteQuant = jsonObjectPageRecette.getJSONObject("quantite");
										m_page.setQuantity(decodeFromHtlm(jsonObjectPageRecetteQuant.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("temps-de-preparation"))
									{
										JSONObject jsonObjectPageRecetteprepare = jsonObjectPageRecette.getJSONObject("temps-de-preparation");
										m_page.setTimeToPrepare(decodeFromHtlm(jsonObjectPageRecetteprepare.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("temps-de-cuisson"))
									{
										JSONObject jsonObjectPageRecetteCook = jsonObjectPageRecette.getJSONObject("temps-de-cuisson");
										m_page.setTimeToCook(decodeFromHtlm(jsonObjectPageRecetteCook.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("ingredients"))
									{
										JSONObject jsonObjectPageRecetteIngredients = jsonObjectPageRecette.getJSONObject("ingredients");
										m_page.setIngredients(decodeFromHtlm(jsonObjectPageRecetteIngredients.getString("valeurs")));
									}
									
									if(jsonObjectPageRecette.has("etapes"))
									{
										JSONObject jsonObjectPageRecetteStep = jsonObjectPageRecette.getJSONObject("etapes");
										m_page.setSteps(decodeFromHtlm(jsonObjectPageRecetteStep.getString("valeurs")));
									}
								}
								
								m_item.getPages().add(m_page);
							}
						}
						tmp.add(m_item);
					}
				}	
			}
			// Type 20 sends the sorted items to m_arrayItemsUnderRubrique.
			sortByDate(p_app, tmp, 20);
			tmp.clear();
			
			result = true;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//---------------------------PUSH ARTICLE ------------------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static boolean ParsePush(String p_flux, App p_app)
	{
		// There is no cleaning flag: each call appends to m_pushArticle, so the caller must clear
		// it when a fresh list is wanted.
		boolean result = false;

		try
		{		
			JSONArray jsonArrayMaster = new JSONArray(p_flux);
						
			Category m_categorie = new Category();
			// Like ParsePageUnique, only the first category is read, and an empty array throws
			// here, giving false.
			JSONObject jsonObject = jsonArrayMaster.getJSONObject(0);
			JSONObject jsonObjectCategory = jsonObject.getJSONObject("category");

			m_categorie.setName(decodeFromHtlm(jsonObjectCategory.getString("name")));
			m_categorie.setId(jsonObjectCategory.getInt("id"));
			m_categorie.setDivers(decodeFromHtlm(jsonObjectCategory.getString("divers")));

			JSONArray jsonArraySubCategorie = jsonObjectCategory.getJSONArray("subcategory");
			for(int idx2 = 0 ; idx2 != jsonArraySubCategorie.length() ; idx2++)
			{
				SubCategory m_subCategorie = new SubCategory();
				JSONObject jsonObjectSub = jsonArraySubCategorie.getJSONObject(idx2);
					
				m_subCategorie.setName(decodeFromHtlm(jsonObjectSub.getString("name")));
				m_subCategorie.setId(jsonObjectSub.getInt("id"));
				m_subCategorie.setDivers(decodeFromHtlm(jsonObjectSub.getString("divers")));
						
				JSONArray jsonArrayContent = jsonObjectSub.getJSONArray("content");
				for(int idx3 = 0 ; idx3 != jsonArrayContent.length() ; idx3++)
				{
					Content m_content = new Content();
					JSONObject jsonObjectContent = jsonArrayContent.getJSONObject(idx3);
							
					m_content.setIdGGN(decodeFromHtlm(jsonObjectContent.getString("ID_GGN")));
					m_content.setIdTDS(decodeFromHtlm(jsonObjectContent.getString("ID_TDS")));
					m_content.setDate(decodeFromHtlm(jsonObjectContent.getString("date")));					
					m_content.setDatePublished(decodeFromHtlm(jsonObjectContent.getString("datePublication")));
					m_content.setDatePublishedEnd(decodeFromHtlm(jsonObjectContent.getString("dateFinPublication")));
					m_content.setImgUrl(decodeFromHtlm(jsonObjectContent.getString("image")));
					m_content.setUrlSite(decodeFromHtlm(jsonObjectContent.getString("url")));
					m_content.setName(decodeFromHtlm(jsonObjectContent.getString("name")));
					m_content.setResume(decodeFromHtlm(jsonObjectContent.getString("resume")));
					m_content.setImgCpyRight(decodeFromHtlm(jsonObjectContent.getString("imageCopyright")));
					m_content.setAuteur(decodeFromHtlm(jsonObjectContent.getString("auteur")));
							
					ItemLoad m_item = new ItemLoad();
					m_item.setCategoryName(m_categorie.getName());
					m_item.setCategoryId(m_categorie.getId());
					m_item.setCategoryDivers(m_categorie.getDivers());
					m_item.setSubcategoryName(m_subCategorie.getName());
					m_item.setSubcategoryId(m_subCategorie.getId());
					m_item.setSubcategoryDivers(m_subCategorie.getDivers());
					m_item.setContentIdGGN(m_content.getIdGGN());
					m_item.setContentIdTDS(m_content.getIdTDS());						
					m_item.setContentDate(m_content.getDate());							
					m_item.setContentDatePublished(m_content.getDatePublished());
					m_item.setContentDatePublishedEnd(m_content.getDatePublishedEnd());
					m_item.setContentImgUrl(m_content.getImgUrl());
					m_item.setContentUrlSite(m_content.getUrlSite());
					m_item.setContentName(m_content.getName());
					m_item.setContentResume(m_content.getResume());
					m_item.setContentImgCpyRight(m_content.getImgCpyRight());
					m_item.setContentAuteur(m_content.getAuteur());
							
					if(jsonObjectContent.has("page"))
					{
						JSONArray jsonArrayPage = jsonObjectContent.getJSONArray("page");
						for(int idx4 = 0 ; idx4 != jsonArrayPage.length() ; idx4++)
						{
							PageDetail m_page = new PageDetail();
							JSONObject jsonObjectPage = jsonArrayPage.getJSONObject(idx4);
									
							m_page.setId(decodeFromHtlm(jsonObjectPage.getString("ID_GNR")));
							m_page.setOrder(decodeFromHtlm(jsonObjectPage.getString("ORDRE")));
							m_page.setImgUrl(decodeFromHtlm(jsonObjectPage.getString("image")));
							m_page.setUrlSite(decodeFromHtlm(jsonObjectPage.getString("url")));
							m_page.setName(decodeFromHtlm(jsonObjectPage.getString("name")));
							m_page.setImgCpyRight(decodeFromHtlm(jsonObjectPage.getString("imageCopyright")));
							m_page.setTextDescription(decodeFromHtlm(jsonObjectPage.getString("texte")));
									
							if(jsonObjectPage.has("url_video"))
								m_page.setUrlVideo(decodeFromHtlm(jsonObjectPage.getString("url_video")));
								
							if(jsonObjectPage.has("infoRecettes"))
							{
								JSONObject jsonObjectPageRecette = jsonObjectPage.getJSONObject("infoRecettes");

								if(jsonObjectPageRecette.has("degre-de-difficulte"))
								{
									JSONObject jsonObjectPageRecetteDiff = jsonObjectPageRecette.getJSONObject("degre-de-difficulte");
									m_page.setDifficulty(decodeFromHtlm(jsonObjectPageRecetteDiff.getString("valeurs")));
								}
								
								if(jsonObjectPageRecette.has("type-de-plat"))
								{
									JSONObject jsonObjectPageRecettetype = jsonObjectPageRecette.getJSONObject("type-de-plat");
									m_page.setType(decodeFromHtlm(jsonObjectPageRecettetype.getString("valeurs")));
								}
									
								if(jsonObjectPageRecette.has("nombre-de-personnes"))
								{
									JSONObject jsonObjectPageRecetteNb = jsonObjectPageRecette.getJSONObject("nombre-de-personnes");
									m_page.setNbPerson(decodeFromHtlm(jsonObjectPageRecetteNb.getString("valeurs")));
								}
									
								if(jsonObjectPageRecette.has("quantite"))
								{
									JSONObject jsonObjectPageRecetteQuant = jsonObjectPageRecette.getJSONObject("quantite");
									m_page.setQuantity(decodeFromHtlm(jsonObjectPageRecetteQuant.getString("valeurs")));
								}
									
								if(jsonObjectPageRecette.has("temps-de-preparation"))
								{
									JSONObject jsonObjectPageRecetteprepare = jsonObjectPageRecette.getJSONObject("temps-de-preparation");
									m_page.setTimeToPrepare(decodeFromHtlm(jsonObjectPageRecetteprepare.getString("valeurs")));
								}
								
								if(jsonObjectPageRecette.has("temps-de-cuisson"))
								{
									JSONObject jsonObjectPageRecetteCook = jsonObjectPageRecette.getJSONObject("temps-de-cuisson");
									m_page.setTimeToCook(decodeFromHtlm(jsonObjectPageRecetteCook.getString("valeurs")));
								}
									
								if(jsonObjectPageRecette.has("ingredients"))
								{
									JSONObject jsonObjectPageRecetteIngredients = jsonObjectPageRecette.getJSONObject("ingredients");
									m_page.setIngredients(decodeFromHtlm(jsonObjectPageRecetteIngredients.getString("valeurs")));
								}
									
								if(jsonObjectPageRecette.has("etapes"))
								{
									JSONObject jsonObjectPageRecetteStep = jsonObjectPageRecette.getJSONObject("etapes");
									m_page.setSteps(decodeFromHtlm(jsonObjectPageRecetteStep.getString("valeurs")));
								}
							}
							m_item.getPages().add(m_page);
						}
					}
					// Appended directly in JSON order, unsorted. A failure part-way through keeps
					// earlier items.
					p_app.m_pushArticle.add(m_item);
				}
			}	
			result = true;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	//---------------------------------------------------------------------------------------------------//
	//------------------------------------ REQUESTS AND TOOLS -----------------------------------------------------//
	//---------------------------------------------------------------------------------------------------//
	
	public static String RequestGET(String p_url)
	{
		// Returns the response body as a string, or null on any failure. The HTTP status code is
		// not examined, so a body sent with a non-success status is returned the same way.
		String m_result = null;

		try
		{
			// A new client is made for each call, and the call blocks until the whole body is
			// read. On Android, running it on the main thread raises NetworkOnMainThreadException.
			// That exception, and a NullPointerException from a response without an entity, are
			// both turned into a null result by the catch.
			HttpClient httpclient = new DefaultHttpClient();
			// make GET request to the given URL
			HttpResponse httpResponse = httpclient.execute(new HttpGet(p_url));

			// receive response as inputStream
			InputStream m_inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if(m_inputStream != null)
				m_result = convertInputStreamToString(m_inputStream);
			else
				m_result = null;
		}
		catch(Exception e)
		{
			// Every exception, checked or not, is logged at debug level and swallowed, so callers
			// must treat null as a failed request.
			Log.d("MAGIC_DEBUG", "RequestGET Error :: " + e.getLocalizedMessage());
		}

		return(m_result);
	}

	/**
	 * readLine drops line terminators and nothing adds them back, so "a\nb" comes back as "ab".
	 * JSON still parses because it needs no newlines between tokens. Bytes are read with the
	 * platform default charset, which is UTF-8 on Android. The stream is closed here once read,
	 * or when reading fails.
	 */
	public static String convertInputStreamToString(InputStream p_inputStream) throws IOException
	{
		// m_line is overwritten by the first readLine. An empty stream gives an empty string, not
		// null.
		String m_line = "";
		String m_result = "";

		BufferedReader m_bufferedReader = new BufferedReader(new InputStreamReader(p_inputStream));
        
		try
		{
			while((m_line = m_bufferedReader.readLine()) != null)
				m_result += m_line;
		}
		finally
		{
			p_inputStream.close();
		}
		// If reading throws an IOException, the stream is still closed and the exception
		// propagates; RequestGET catches it and returns null.
		return m_result;
	}
	
	/**
	 * Insertion sort into a new list, newest date first. Each item from ref is compared with m_tmp
	 * starting at index 0 and placed before the first element older than itself, or at the end.
	 * Dates are parsed again at every comparison, so the number of parses grows with the square of
	 * the item count.
	 */
	private static void sortByDate(App p_app, ArrayList<ItemLoad> ref, int type)
	{
		// rien a trier
		if(ref.isEmpty())
			return;
		
		// idx1 scans m_tmp and idx2 walks ref from its second element, because the first element
		// is placed in m_tmp before the loop.
		int idx1  = 0;
		int idx2 = 1;
		int idx3 = 0; 
		
		// Content dates must match this pattern, e.g. "2014-03-07 18:05:00"; one that doesn't
		// counts as the oldest. The pattern has no zone, so dates are read in the device's default
		// time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateIn1 = null;
		Date dateIn2 = null;
		
		ArrayList<ItemLoad> m_tmp = new ArrayList<ItemLoad>();
		m_tmp.add(ref.get(idx1));			// 1er element ajouté
			
		while(idx2 != ref.size())			// tant qu'on a pas tout parcourru
		{		
			try 
			{
				// Only the m_tmp element at idx1 is parsed on each pass, and it is parsed again on
				// every comparison rather than cached.
				dateIn1 = sdf.parse(m_tmp.get(idx1).getContentDate());
			} 
			catch(ParseException e) 
			{
				e.printStackTrace();
				dateIn1 = new Date(0);
			}
			try 
			{
				dateIn2 = sdf.parse(ref.get(idx2).getContentDate());
			} 
			catch(ParseException e) 
			{
				e.printStackTrace();
				dateIn2 = new Date(0);
			}
			
			// A negative difference means the m_tmp item is older than the candidate, so the
			// candidate goes in front of it. Equal dates fall to the else branch, so an item with
			// the same date as existing ones lands after them, and ties keep their input order.
			if(dateIn1.getTime() - dateIn2.getTime() < 0)				// inferieur = plus new
			{
				// Example with dates 2, 5, 3 in ref: m_tmp starts as [2]. 5 is newer than 2 and
				// goes to index 0, giving [5, 2]. 3 is not newer than 5, so idx1 moves to 1, where
				// 3 is newer than 2 and is inserted, giving [5, 3, 2].
				m_tmp.add(idx1, ref.get(idx2));
				idx1 = 0;
				idx2++;
			}
			else 
			{
				if(idx1 + 1 == m_tmp.size())	// si on est le plus vieux = new au bout 
				{
					// Reached when the candidate is not newer than any item, the last one
					// included, so it becomes the new oldest.
					m_tmp.add(ref.get(idx2));
					// Both inserting branches reset idx1, so the next candidate is compared
					// starting from the newest item.
					idx1 = 0;
					idx2++;
				}
				else
					idx1++;
			}						
		}
		
		// Type 10 appends to m_arrayItems and type 20 to m_arrayItemsUnderRubrique; any other
		// value drops the sorted items. The batch goes after whatever the target list already
		// holds, so with cleaning off, it is not merged into the order of earlier batches.
		if(type == 10)
		{
			for(idx3 = 0 ; idx3 != m_tmp.size() ; idx3++)
				p_app.m_arrayItems.add(m_tmp.get(idx3));
		}
		else if(type == 20)
		{
			for(idx3 = 0 ; idx3 != m_tmp.size() ; idx3++)
				p_app.m_arrayItemsUnderRubrique.add(m_tmp.get(idx3));
		}
		
		m_tmp.clear();
	}

	/**
	 * Escapes <, >, &, ' and " as entities, e.g. "a<b" becomes "a&lt;b". null gives null.
	 */
	public static String encodeToHtlm(String p_decode)
	{
		String m_encode = null;
		
		// htmlEncode already returns a String, so toString returns the same text.
		if(p_decode != null)
			m_encode = TextUtils.htmlEncode(p_decode).toString();
		
		return m_encode;
	}
	
	/**
	 * Resolves entities and drops markup tags, e.g. "&eacute;t&eacute;" becomes "été". Whitespace,
	 * newlines included, collapses as in HTML. null gives null; org.json getString never returns
	 * null, so that branch only serves other callers.
	 */
	public static String decodeFromHtlm(String p_encode)
	{
		String m_decode = null;
		
		// fromHtml returns a Spanned, and toString keeps only its text, without styling spans.
		if(p_encode != null)
			m_decode = Html.fromHtml(p_encode).toString();
		
		return m_decode;
	}
}
