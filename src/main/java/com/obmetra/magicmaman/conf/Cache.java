/*
 * Saves and restores app content as JSON text in the Android cache directory, and loads the
 * automatic event and article lists into the shared App object. WriteFile and
 * WriteFileArticleAlreadyAdd build the JSON by joining strings and write it to a file. ReadFile
 * returns a file's text to ParseFileFavorite and ParseFileArticleAlreadyAdd, which rebuild the
 * objects using the same key names. ParseFileEvents and ParseFileArticles read plain JSON arrays
 * through Utils.getFileContent, turn each repeating entry into a series of copies, and sort the
 * App lists by unitExtra. Each parse method clears its target App list before filling it, and the
 * file name passed in decides which list is used.
 */
package com.obmetra.magicmaman.conf;

import android.content.Context;
import android.util.Log;

import com.obmetra.magicmaman.models.AutoArticle;
import com.obmetra.magicmaman.models.AutoEvent;
import com.obmetra.magicmaman.models.Event;
import com.obmetra.magicmaman.models.ItemLoad;
import com.obmetra.magicmaman.models.PageDetail;
import com.obmetra.magicmaman.utils.Utils;
import com.obmetra.magicmaman.webservices.HttpRequest;
import com.brimelia.tools.util.Tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No state changes after construction, so any instance gives the same results; the methods share
 * data only through the files and the App lists.
 */
public class Cache
{
	/**
	 * JSON key names. Each m_ key is written and read by this class, so renaming one makes
	 * existing cache files fail to parse (getString or getInt throws JSONException). The AUTO_
	 * keys must match the files read by ParseFileEvents and ParseFileArticles.
	 */
	private String 	CACHE							=	"cache",
					PAGES							= 	"pages",
					CATEGORIE_ID 					=	"m_category_id",
					CATEGORIE_NAME					=	"m_category_name",
					CATEGORIE_DIVERS				=	"m_category_divers",
					SUBCATEGORIE_ID					=	"m_subcategory_id",
					SUBCATEGORIE_NAME				=	"m_subcategory_name",
					SUBCATEGORIE_DIVERS				=	"m_subcategory_divers",
					CONTENT_IDGGN					=	"m_content_idGGN",
					CONTENT_IDTDS					=	"m_content_idTDS",
					CONTENT_DATE					=	"m_content_date",
					CONTENT_DATE_PUBLISHED			=	"m_content_datePublished",
					CONTENT_DATE_PUBLISHED_END		=	"m_content_datePublishedEnd",
					CONTENT_IMGURL					=	"m_content_imgUrl",
					CONTENT_URLSITE					=	"m_content_urlSite",
					CONTENT_NB_AFFICHAGE			= 	"m_content_nbAffichage",
					CONTENT_NAME					=	"m_content_name",
					CONTENT_RESUME					=	"m_content_resume",
					CONTENT_IMGCPYRIGHT				=	"m_content_imgCpyRight",
					CONTENT_AUTEUR					=	"m_content_auteur",
					PAGE_ID							=	"m_page_idGNR",
					PAGE_ORDER						=	"m_page_order",
					PAGE_IMGURL						=	"m_page_imgUrl",
					PAGE_URLSITE					=	"m_page_urlSite",
					PAGE_NAME						=	"m_page_name",
					PAGE_IMGCPYRIGHT				=	"m_page_imgCpyRight",
					PAGE_TEXTDESCRIPTION			=	"m_page_textDescription",
					PAGE_URLVIDEO					=	"m_page_urlVideo",
					AUTO_EVENT_TITLE				=	"title",
					AUTO_EVENT_CATEGORY_NAME		=	"categoryName",
					AUTO_EVENT_CATEGORY_ID			=	"categoryId",
					AUTO_EVENT_PHOTO				=	"photo",
					AUTO_EVENT_UNIT_EXTRA			=	"units_extra",
					AUTO_EVENT_REPEAT				=	"repeat",
					AUTO_EVENT_REPEAT_PERIOD		=	"repeat_period",
					AUTO_EVENT_PRIORITY				=	"priority",
					AUTO_EVENT_MAX_REPEAT			=	"maximum_repetitions",
					AUTO_ARTICLE_TITLE				=	"title",
					AUTO_ARTICLE_CATEGORY_NAME		=	"categoryName",
					AUTO_ARTICLE_PHOTO				=	"photo",
					AUTO_ARTICLE_UNIT_EXTRA			=	"units_extra",
					AUTO_ARTICLE_REPEAT				=	"repeat",
					AUTO_ARTICLE_REPEAT_PERIOD		=	"repeat_period",
					AUTO_ARTICLE_PRIORITY			=	"priority",
					AUTO_ARTICLE_ARTICLE_ID			=	"idArticle",
					AUTO_ARTICLE_IMAGE_URL			=	"imageURL",
					AUTO_ARTICLE_FILTER				=	"filter",
					AUTO_ARTICLE_FILTER_VALUE		= 	"value",
					AUTO_ARTICLE_MAX_REPEAT			=	"maximum_repetitions";
	

	/**
	 * Number of days for each repeat-period code, used as the step between recurring copies. A
	 * month counts as 30 days and a year as 365.
	 */
	private int		JOUR							= 1,
					SEMAINE							= 7,
					MOIS							= 30,
					ANNEE							= 365;
	
	/************************************
	 * FUNCTION WRTITE
	 * 
	 * @param p_context
	 * @param p_itemsLoad
	 * @param p_FileName
	 **********************************/
	public void WriteFile(Context p_context, ArrayList<ItemLoad> p_itemsLoad, String p_FileName)
	{
		// Files go in the app's cache directory, which the system may clear, so readers must cope
		// with a missing file.
		File 		javaDir 	= p_context.getCacheDir();
		File 		javaFile	= new File(javaDir, p_FileName);
		FileWriter 	fw 			= null;
		Writer 		out 		= null;
		
		// The old file is deleted before writing starts, so if writing fails the previous content
		// is lost and only a partial file, or none, remains.
		if (javaFile.exists())
			javaFile.delete();
		try
		{
			fw = new FileWriter(javaFile);
			out = new BufferedWriter(fw);
			
			// Output has the form [{"cache":[item, item, ...]}], the single-object wrapper that
			// ParseFileFavorite opens with getJSONObject(0). An empty list gives [{"cache":[]}].
			out.write("[{\"" + CACHE + "\":[");

			// A null list throws NullPointerException here; the catch below catches it and logs a
			// failure.
			for (int idx = 0; idx != p_itemsLoad.size(); idx++)
			{
				// The category id is written as a bare number but the subcategory id is quoted.
				// Both are read back with getInt, which in org.json also accepts a numeric string
				// such as "12".
				out.write("{\"" + CATEGORIE_ID + "\":" 		+ Integer.toString(p_itemsLoad.get(idx).getCategoryId())		+ ",");
				// Text fields go through HttpRequest.encodeToHtlm, and ParseFileFavorite reverses
				// this with decodeFromHtlm. Ids, dates and URLs are written unchanged.
				out.write("\"" + CATEGORIE_NAME + "\":\"" 		+ HttpRequest.encodeToHtlm(p_itemsLoad.get(idx).getCategoryName()) 		+ "\",");
				out.write("\"" + CATEGORIE_DIVERS + "\":\"" 	+ HttpRequest.encodeToHtlm(p_itemsLoad.get(idx).getCategoryDivers()) 		+ "\",");
				out.write("\"" + SUBCATEGORIE_ID + "\":\"" 		+ Integer.toString(p_itemsLoad.get(idx).getSubcategoryId()) 	+ "\",");
				out.write("\"" + SUBCATEGORIE_NAME + "\":\"" 	+ HttpRequest.encodeToHtlm(p_itemsLoad.get(idx).getSubcategoryName()) 	+ "\",");
				out.write("\"" + SUBCATEGORIE_DIVERS + "\":\"" 	+ HttpRequest.encodeToHtlm(p_itemsLoad.get(idx).getSubcategoryDivers()) + "\",");
				out.write("\"" + CONTENT_IDGGN + "\":\"" 		+ p_itemsLoad.get(idx).getContentIdGGN() 						+ "\",");
				out.write("\"" + CONTENT_IDTDS + "\":\"" 		+ p_itemsLoad.get(idx).getContentIdTDS() 						+ "\",");
				out.write("\"" + CONTENT_DATE + "\":\"" 		+ p_itemsLoad.get(idx).getContentDate() 						+ "\",");
				out.write("\"" + CONTENT_DATE_PUBLISHED + "\":\"" + p_itemsLoad.get(idx).getContentDatePublished() 					+ "\",");
				out.write("\"" + CONTENT_DATE_PUBLISHED_END + "\":\"" + p_itemsLoad.get(idx).getContentDatePublishedEnd() 				+ "\",");
				out.write("\"" + CONTENT_IMGURL + "\":\"" 		+ p_itemsLoad.get(idx).getContentImgUrl() 							+ "\",");
				out.write("\"" + CONTENT_URLSITE + "\":\"" 		+ p_itemsLoad.get(idx).getContentUrlSite() 						+ "\",");
				out.write("\"" + CONTENT_NAME + "\":\"" 		+ HttpRequest.encodeToHtlm(p_itemsLoad.get(idx).getContentName()) 		+ "\",");
				out.write("\"" + CONTENT_RESUME + "\":\"" 		+ HttpRequest.encodeToHtlm(p_itemsLoad.get(idx).getContentResume()) 	+ "\",");
				out.write("\"" + CONTENT_IMGCPYRIGHT + "\":\"" 	+ HttpRequest.encodeToHtlm(p_itemsLoad.get(idx).getContentImgCpyRight()) + "\",");
				out.write("\"" + CONTENT_AUTEUR + "\":\"" 		+ HttpRequest.encodeToHtlm(p_itemsLoad.get(idx).getContentAuteur()) 	+ "\",");
				
				out.write("\"" + PAGES + "\":[");
				
				// Each item holds its pages as a nested array. A comma goes only between pages, so
				// two pages give {..},{..} and no pages give an empty array.
				for (int idx2 = 0; idx2 != p_itemsLoad.get(idx).getPages().size(); idx2++)
				{
					out.write("{\"" + PAGE_ID + "\":\"" + p_itemsLoad.get(idx).getPages().get(idx2).getId() + "\",");
					out.write("\"" + PAGE_ORDER + "\":\"" + p_itemsLoad.get(idx).getPages().get(idx2).getOrder() + "\",");
					out.write("\"" + PAGE_IMGURL + "\":\"" + p_itemsLoad.get(idx).getPages().get(idx2).getImgUrl() + "\",");
					out.write("\"" + PAGE_URLSITE + "\":\"" + p_itemsLoad.get(idx).getPages().get(idx2).getUrlSite() + "\",");
					out.write("\"" + PAGE_NAME + "\":\"" + HttpRequest.encodeToHtlm(p_itemsLoad.get(idx).getPages().get(idx2).getName()) + "\",");
					out.write("\"" + PAGE_IMGCPYRIGHT + "\":\"" + HttpRequest.encodeToHtlm(p_itemsLoad.get(idx).getPages().get(idx2).getUImgCpyRight()) + "\",");
					out.write("\"" + PAGE_TEXTDESCRIPTION + "\":\"" + HttpRequest.encodeToHtlm(p_itemsLoad.get(idx).getPages().get(idx2).getTextDescription()) + "\",");
					out.write("\"" + PAGE_URLVIDEO + "\":\"" + p_itemsLoad.get(idx).getPages().get(idx2).getUrlVideo() + "\"}");
					if (idx2 + 1 != p_itemsLoad.get(idx).getPages().size())
						out.write(",");
				}
				out.write("]");
				// The newline after each item only splits the file into lines. ReadFile joins the
				// lines again, and the JSON parser ignores the whitespace.
				if ( idx + 1 != p_itemsLoad.size())
					out.write("},\n");
				else
					out.write("}\n");
			}
			out.write("]}]");
			// Flushes the buffered text before the finally block closes the streams.
			out.flush();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.d("MAGIC_DEBUG", "SaveInCache : Failed <!!> Error");
		}
		finally
		{
			Tools.close(fw);
			Tools.close(out);
			if (p_itemsLoad != null)
				Log.d("MAGIC_DEBUG", "SaveInCache : Success");
		}
	}
	
	/************************************
	 * FUNCTION WRTITE
	 * 
	 * @param p_context
	 * @param p_events
	 * @param p_FileName
	 **********************************/
	public void WriteFileArticleAlreadyAdd(Context p_context, ArrayList<Event> p_events, String p_FileName)
	{
		File 		javaDir 	= p_context.getCacheDir();
		File 		javaFile	= new File(javaDir, p_FileName);
		FileWriter 	fw 			= null;
		Writer 		out 		= null;
		
		if (javaFile.exists())
			javaFile.delete();
		try
		{
			fw = new FileWriter(javaFile);
			out = new BufferedWriter(fw);
			
			// Each entry has the form {"m_content_date":..,"type":..,"article":{..}}. The article
			// keys here (unitExtra, repeatPeriod, articleId, imageUrl, maxRepeat) differ from the
			// AUTO_ARTICLE keys and must match those read by ParseFileArticleAlreadyAdd.
			out.write("[{\"" + CACHE + "\":[");

			for (int idx = 0; idx != p_events.size(); idx++)
			{
				out.write("{\"" + CONTENT_DATE + "\":\"" + p_events.get(idx).getDateEventGGN() 	+ "\",");
				// Every value is written in quotes, including numbers and booleans. The reader
				// converts them back with Integer.parseInt and a comparison with "true".
				out.write("\"type\":\"" 	+ p_events.get(idx).gettype()										+ "\",");
				out.write("\"article\":{");	
				out.write("\"title\":\"" 			+ p_events.get(idx).getArticle().getTitle() 			+ "\",");
				out.write("\"categoryName\":\"" 	+ p_events.get(idx).getArticle().getCategName()			+ "\",");	
				out.write("\"photo\":\"" 			+ p_events.get(idx).getArticle().getPhoto()				+ "\",");	
				out.write("\"unitExtra\":\"" 		+ p_events.get(idx).getArticle().getUnitExtra() 		+ "\",");
				out.write("\"repeat\":\"" 			+ p_events.get(idx).getArticle().getRepeat() 			+ "\",");	
				out.write("\"repeatPeriod\":\"" 	+ p_events.get(idx).getArticle().getReapetPeriod() 		+ "\",");
				out.write("\"priority\":\"" 		+ p_events.get(idx).getArticle().getPriority() 			+ "\",");		
				out.write("\"articleId\":\"" 		+ p_events.get(idx).getArticle().getArticleId()			+ "\",");	
				out.write("\"imageUrl\":\"" 		+ p_events.get(idx).getArticle().getImageUrl()			+ "\",");															
				out.write("\"maxRepeat\":\"" 		+ p_events.get(idx).getArticle().getMaxRepeat()			+ "\"}");		
			
				// Closes the entry object; the nested article object was already closed after
				// maxRepeat.
				if (idx + 1 != p_events.size())
					out.write("},");
				else
					out.write("}");
			}
			out.write("]}]");
			out.flush();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.d("MAGIC_DEBUG", "SaveInCache : Failed <!!> Error");
		}
		finally
		{
			Tools.close(fw);
			Tools.close(out);
			if (p_events != null)
				Log.d("MAGIC_DEBUG", "SaveInCache : Success");
		}
	}
	
	/***************************************
	 * FUNCTION READ FILE
	 * 
	 * @param p_context
	 * @param p_fileName
	 * @return
	 ***************************************/
	public String ReadFile(Context p_context, String p_fileName)
	{
		File objCacheDir 	= p_context.getCacheDir();
		File objCacheFile 	= new File(objCacheDir, p_fileName);
		
		// A missing file is logged and ends in null rather than an exception.
		if (objCacheFile.exists())
		{
			InputStream 	is		= null;
			Reader 			isr		= null;  
			BufferedReader 	in		= null;
			// Each line is added back followed by "\n", so the result always ends with a newline
			// even if the file did not.
			StringBuffer 	objBuffer = new StringBuffer();
			try
			{
				is = new FileInputStream(objCacheFile);
				// InputStreamReader without a charset uses the platform default, the same one
				// FileWriter uses in the write methods.
				isr = new InputStreamReader(is);
				in = new BufferedReader(isr);
				String strLine;
				while ((strLine = in.readLine()) != null)
				{
					objBuffer.append(strLine);
					objBuffer.append("\n");
				}
				
				Log.d("MAGIC_DEBUG", "ReadInCache : Success");
				// The return happens inside try, so the finally block still closes all three
				// readers.
				return (objBuffer.toString());
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				Log.d("MAGIC_DEBUG", "ReadInCache : Failed <!!> Error");
			}
			finally
			{
				Tools.close(in);
				Tools.close(isr);
				Tools.close(is);
			}
		}
		else
			Log.d("MAGIC_DEBUG", "ReadInCache : Failed <!!> File doesn't exist");
		// Null means the file is missing or could not be read. The parse methods treat null as
		// nothing to load.
		return (null);
	}
	
	/**************************************
	 * FUNCTION PARSE Favorite
	 * 
	 * @param p_context
	 * @param p_app
	 * @param p_fileName
	 * @return
	 *************************************/
	public Boolean ParseFileFavorite(Context p_context, App p_app, String p_fileName)
	{
		// When ReadFile returns null, the list below is still cleared and the method returns
		// false.
		String 		data 	= ReadFile(p_context, p_fileName);
		Boolean		b 		= false;
		
		// Only the exact name "favorite.txt" fills m_arrayFavorite; any other name fills
		// m_arrayItems. The same test decides where each parsed item is added.
		if (p_fileName.equals("favorite.txt"))
			p_app.m_arrayFavorite.clear();
		else
			p_app.m_arrayItems.clear();
		if (data != null)
		{
			try
			{
				
				// Expects the wrapper written by WriteFile. Any JSONException (bad text, missing
				// key) is caught, b stays false, and the list keeps the items added before the
				// failure.
				JSONArray jsonArrayMaster = new JSONArray(data);
				JSONObject jsonObjectMaster = jsonArrayMaster.getJSONObject(0);
				JSONArray jsonArrayFavorite = jsonObjectMaster.getJSONArray(CACHE);
				if (jsonArrayFavorite.length() != 0)
				{
					for (int idx = 0; idx != jsonArrayFavorite.length(); idx++)
					{
						ItemLoad 	m_item 				= new ItemLoad();
						JSONObject 	jsonObjectItem 		= jsonArrayFavorite.getJSONObject(idx);	
						
						// getInt turns quoted numbers into ints, so "12" becomes 12; non-numeric
						// text throws JSONException.
						m_item.setCategoryId(jsonObjectItem.getInt(CATEGORIE_ID));
						m_item.setCategoryName(HttpRequest.decodeFromHtlm(jsonObjectItem.getString(CATEGORIE_NAME)));
						m_item.setCategoryDivers(HttpRequest.decodeFromHtlm(jsonObjectItem.getString(CATEGORIE_DIVERS)));
						m_item.setSubcategoryId(jsonObjectItem.getInt(SUBCATEGORIE_ID));
						m_item.setSubcategoryName(HttpRequest.decodeFromHtlm(jsonObjectItem.getString(SUBCATEGORIE_NAME)));
						m_item.setSubcategoryDivers(HttpRequest.decodeFromHtlm(jsonObjectItem.getString(SUBCATEGORIE_DIVERS)));
						m_item.setContentIdGGN(jsonObjectItem.getString(CONTENT_IDGGN));
						m_item.setContentIdTDS(jsonObjectItem.getString(CONTENT_IDTDS));
						m_item.setContentDate(jsonObjectItem.getString(CONTENT_DATE));
						m_item.setContentDatePublished(jsonObjectItem.getString(CONTENT_DATE_PUBLISHED));
						m_item.setContentDatePublishedEnd(jsonObjectItem.getString(CONTENT_DATE_PUBLISHED_END));						
						m_item.setContentImgUrl(jsonObjectItem.getString(CONTENT_IMGURL));				
						m_item.setContentUrlSite(jsonObjectItem.getString(CONTENT_URLSITE));
						m_item.setContentName(HttpRequest.decodeFromHtlm(jsonObjectItem.getString(CONTENT_NAME)));
						m_item.setContentResume(HttpRequest.decodeFromHtlm(jsonObjectItem.getString(CONTENT_RESUME)));
						m_item.setContentImgCpyRight(HttpRequest.decodeFromHtlm(jsonObjectItem.getString(CONTENT_IMGCPYRIGHT)));
						m_item.setContentAuteur(HttpRequest.decodeFromHtlm(jsonObjectItem.getString(CONTENT_AUTEUR)));
						
						JSONArray jsonArrayPages = jsonObjectItem.getJSONArray(PAGES);

						for (int idx2 = 0; idx2 != jsonArrayPages.length(); idx2++)
						{
							PageDetail 	m_page 			= new PageDetail();
							JSONObject	jsonObjectPage	= jsonArrayPages.getJSONObject(idx2);
							m_page.setId(jsonObjectPage.getString(PAGE_ID));
							m_page.setOrder(jsonObjectPage.getString(PAGE_ORDER));
							m_page.setImgUrl(jsonObjectPage.getString(PAGE_IMGURL));
							m_page.setUrlSite(jsonObjectPage.getString(PAGE_URLSITE));
							m_page.setName(HttpRequest.decodeFromHtlm(jsonObjectPage.getString(PAGE_NAME)));
							m_page.setImgCpyRight(HttpRequest.decodeFromHtlm(jsonObjectPage.getString(PAGE_IMGCPYRIGHT)));
							m_page.setTextDescription(HttpRequest.decodeFromHtlm(jsonObjectPage.getString(PAGE_TEXTDESCRIPTION)));
							m_page.setUrlVideo(jsonObjectPage.getString(PAGE_URLVIDEO));
							m_item.getPages().add(m_page);
						}
						if (p_fileName.equals("favorite.txt"))
							p_app.m_arrayFavorite.add(m_item);
						else
							p_app.m_arrayItems.add(m_item);
					}	
				}
				// Success is reported even when the cache array is empty.
				b = true;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return (b);
	}	
	
	/**************************************
	 * FUNCTION PARSE Events
	 * 
	 * @param p_context
	 * @param p_app
	 * @param p_fileName
	 * @return
	 *************************************/
	public Boolean ParseFileEvents(Context p_context, App p_app, String p_fileName)
	{
		String 		data = null;
		Boolean		b 	= false;
		
		
		// For any other file name, neither list is cleared, filled or sorted, so the parsed events
		// are dropped.
		if (p_fileName.equals("automatic_events_pregnancy.json"))
			p_app.m_arrayEventsPregnancy.clear();
		else if (p_fileName.equals("automatic_events_childhood.json"))
			p_app.m_arrayEventsChildhood.clear();
		
		try
		{
			// If the read throws IOException, the method returns false after the list has already
			// been cleared.
			data = Utils.getFileContent(p_context,p_fileName);
		}
		catch (IOException e1)
		{
			Log.e("MAGIC_DEBUG", "getContentFile failed :: " + e1.getMessage());
			return(false);
		}
		if (data != null)
		{
			try
			{
				
				// The top level here is a plain array of event objects, not the cache wrapper.
				JSONArray jsonArrayMaster = new JSONArray(data);
				
					for (int idx = 0; idx != jsonArrayMaster.length(); idx++)
					{
						AutoEvent 	m_event 		= new AutoEvent();
						JSONObject	jsonObjectEvent	= jsonArrayMaster.getJSONObject(idx);
						
						m_event.setTitle(jsonObjectEvent.getString(AUTO_EVENT_TITLE));
						m_event.setCategName(jsonObjectEvent.getString(AUTO_EVENT_CATEGORY_NAME));
						m_event.setCategId(jsonObjectEvent.getString(AUTO_EVENT_CATEGORY_ID));
						m_event.setPhoto(jsonObjectEvent.getString(AUTO_EVENT_PHOTO));
						// units_extra is the sort key and the starting point of a repeat, in the
						// same day units as JOUR to ANNEE.
						m_event.setUntitExtra(jsonObjectEvent.getInt(AUTO_EVENT_UNIT_EXTRA));
						m_event.setRepeat(jsonObjectEvent.getBoolean(AUTO_EVENT_REPEAT));
						m_event.setRepeatPeriod(jsonObjectEvent.getInt(AUTO_EVENT_REPEAT_PERIOD));
						m_event.setPriority(jsonObjectEvent.getInt(AUTO_EVENT_PRIORITY));
						// maximum_repetitions is optional. If it is absent, the AutoEvent keeps
						// its default, and addRecurencyEvent uses that as the number of copies.
						if (jsonObjectEvent.has(AUTO_EVENT_MAX_REPEAT))
							m_event.setMaxRepeat(jsonObjectEvent.getInt(AUTO_EVENT_MAX_REPEAT));
						// A repeating event is not added itself; only the copies made by
						// addRecurencyEvent are.
						if (m_event.getRepeat() == true)
						{
							addRecurencyEvent(m_event, p_app, p_fileName);
						}
						else if (p_fileName.equals("automatic_events_pregnancy.json"))
							p_app.m_arrayEventsPregnancy.add(m_event);
						else if (p_fileName.equals("automatic_events_childhood.json"))
							p_app.m_arrayEventsChildhood.add(m_event);
						
					}
					// Sorting runs after all entries and copies are added. Collections.sort is
					// stable, so entries with equal unitExtra keep their file order.
					if (p_fileName.equals("automatic_events_pregnancy.json"))
						Collections.sort(p_app.m_arrayEventsPregnancy, new	AutoEventComparable());
					else if (p_fileName.equals("automatic_events_childhood.json"))
						Collections.sort(p_app.m_arrayEventsChildhood, new	AutoEventComparable());

				b = true;
			} 
			catch (JSONException e)
			{
				Log.e("MAGIC_DEBUG", "Json Parse failed :: "+e.getMessage());
			}
		}
		return (b);
	}	
	
	/**
	 * Orders events by unitExtra, smallest first. For example, 7 and 14 compare as 7 - 14 = -7, so
	 * 7 comes first.
	 */
	public static class AutoEventComparable implements Comparator<AutoEvent>
	{
	    @Override
	    public int compare(AutoEvent object1, AutoEvent object2) {
	    		return (object1.getUnitExtra() - object2.getUnitExtra());
	    	}
	}
	
	/**
	 * Orders articles by unitExtra, smallest first, in the same way as AutoEventComparable.
	 */
	public static class AutoArticleComparable implements Comparator<AutoArticle>
	{
	    @Override
	    public int compare(AutoArticle object1, AutoArticle object2) {
	    		return (object1.getUnitExtra() - object2.getUnitExtra());
	    	}
	}
	
	/**
	 * Follows the same steps as ParseFileEvents for article files: clear the chosen list, load the
	 * array, expand repeating entries, then sort by unitExtra. Returns false if loading or parsing
	 * fails.
	 */
	public Boolean ParseFileArticles(Context p_context, App p_app, String p_fileName)
	{
		String 		data 	= null;
		Boolean		b 		= false;
		
		
		if (p_fileName.equals("automatic_articles_pregnancy.json"))
			p_app.m_arrayArticlesPregnancy.clear();
		else if (p_fileName.equals("automatic_articles_childhood.json"))
			p_app.m_arrayArticlesChildhood.clear();
		
		try
		{
			data = Utils.getFileContent(p_context,p_fileName);
		}
		catch (IOException e1)
		{
			Log.e("MAGIC_DEBUG", "getContentFile failed :: " + e1.getMessage());
			return(false);
		}
		if (data != null)
		{
			try
			{
				JSONArray jsonArrayMaster = new JSONArray(data);
				
					for (int idx = 0; idx != jsonArrayMaster.length(); idx++)
					{
						AutoArticle 	m_article 		= new AutoArticle();
						JSONObject		jsonObjectArticle	= jsonArrayMaster.getJSONObject(idx);
						
						m_article.setTitle(jsonObjectArticle.getString(AUTO_ARTICLE_TITLE));
						m_article.setCategName(jsonObjectArticle.getString(AUTO_ARTICLE_CATEGORY_NAME));
						m_article.setPhoto(jsonObjectArticle.getString(AUTO_ARTICLE_PHOTO));
						m_article.setUntitExtra(jsonObjectArticle.getInt(AUTO_ARTICLE_UNIT_EXTRA));
						m_article.setRepeat(jsonObjectArticle.getBoolean(AUTO_ARTICLE_REPEAT));
						m_article.setRepeatPeriod(jsonObjectArticle.getInt(AUTO_ARTICLE_REPEAT_PERIOD));
						m_article.setPriority(jsonObjectArticle.getInt(AUTO_ARTICLE_PRIORITY));
						// idArticle and imageURL are required. If either is missing, JSONException
						// stops the whole load and the list stays partly filled.
						m_article.setArticleId(jsonObjectArticle.getString(AUTO_ARTICLE_ARTICLE_ID));
						m_article.setImageUrl(jsonObjectArticle.getString(AUTO_ARTICLE_IMAGE_URL));
						if (jsonObjectArticle.has(AUTO_ARTICLE_MAX_REPEAT))
							m_article.setMaxRepeat(jsonObjectArticle.getInt(AUTO_ARTICLE_MAX_REPEAT));
						// Entries that have a date_to_publish key are skipped completely, neither
						// added nor expanded; the key's value is never read.
						if (jsonObjectArticle.has("date_to_publish") == false)
						{
							if (m_article.getRepeat() == true)
							{
								addRecurencyArticle(m_article, p_app, p_fileName);
							}
							else if (p_fileName.equals("automatic_articles_pregnancy.json"))
								p_app.m_arrayArticlesPregnancy.add(m_article);
							else if (p_fileName.equals("automatic_articles_childhood.json"))
								p_app.m_arrayArticlesChildhood.add(m_article);	
						}
					}
					if (p_fileName.equals("automatic_articles_pregnancy.json"))
						Collections.sort(p_app.m_arrayArticlesPregnancy, new	AutoArticleComparable());
					else if (p_fileName.equals("automatic_articles_childhood.json"))
						Collections.sort(p_app.m_arrayArticlesChildhood, new	AutoArticleComparable());

				b = true;
			} 
			catch (JSONException e)
			{
				Log.e("MAGIC_DEBUG", "Json Parse failed :: "+e.getMessage());
			}
		}
		return (b);
	}	
	
	/**************************************
	 * FUNCTION PARSE Articles already added
	 * 
	 * @param p_context
	 * @param p_app
	 * @param p_fileName
	 * @return
	 *************************************/
	public Boolean ParseFileArticleAlreadyAdd(Context p_context, App p_app, String p_fileName)
	{
		Boolean		b 	= false;
	
		// Matches with contains, so any name that includes one of these prefixes (for example, one
		// followed by a suffix) selects that list.
		if (p_fileName.contains("cache_article_pregnancy_"))
			p_app.m_eventPregnancyArticle.clear();
		else if (p_fileName.contains("cache_article_childhood_"))
			p_app.m_eventChildhoodArticle.clear();
		
		// Unlike the two automatic-file parsers, this one reads from the cache directory through
		// ReadFile, matching WriteFileArticleAlreadyAdd.
		String data = ReadFile(p_context, p_fileName);
		if (data != null)
		{
			Log.e("MAGIC_DEBUG", "data file :: "+data);
			try {
				
				JSONArray jsonArrayMaster = new JSONArray(data);
				JSONObject jsonObjectMaster = jsonArrayMaster.getJSONObject(0);
				JSONArray jsonArrayFavorite = jsonObjectMaster.getJSONArray(CACHE);
				
				for (int idx = 0; idx != jsonArrayFavorite.length(); idx++)
				{
					Event			m_event 		= new Event();
					AutoArticle 	m_autoArticle	= new AutoArticle();
					JSONObject		jsonObjectEvent	= jsonArrayFavorite.getJSONObject(idx);
					
					m_event.setDateEventGGN(jsonObjectEvent.getString(CONTENT_DATE));
					// type is stored as a quoted string. Integer.parseInt throws
					// NumberFormatException on non-numeric text, and the JSONException handler
					// does not catch it, so it leaves this method. The same applies to the
					// parseInt calls below.
					m_event.setType(Integer.parseInt(jsonObjectEvent.getString("type")));
					
					JSONObject	jsonObjectArticle	= jsonObjectEvent.getJSONObject("article");
					
					m_autoArticle.setTitle(jsonObjectArticle.getString("title"));
					m_autoArticle.setCategName(jsonObjectArticle.getString("categoryName"));
					m_autoArticle.setPhoto(jsonObjectArticle.getString("photo"));
					m_autoArticle.setUntitExtra(Integer.parseInt(jsonObjectArticle.getString("unitExtra")));
					// Only the exact text "true" gives true; anything else gives false.
					m_autoArticle.setRepeat(jsonObjectArticle.getString("repeat").equals("true") ? true : false);
					m_autoArticle.setRepeatPeriod(Integer.parseInt(jsonObjectArticle.getString("repeatPeriod")));
					m_autoArticle.setPriority(Integer.parseInt(jsonObjectArticle.getString("priority")));
					m_autoArticle.setArticleId(jsonObjectArticle.getString("articleId"));
					m_autoArticle.setImageUrl(jsonObjectArticle.getString("imageUrl"));
					// maxRepeat must be present here, unlike in the automatic files, because the
					// writer always stores it.
					m_autoArticle.setMaxRepeat(Integer.parseInt(jsonObjectArticle.getString("maxRepeat")));
					m_event.setArticle(m_autoArticle);
					if (p_fileName.contains("cache_article_pregnancy_"))
						p_app.m_eventPregnancyArticle.add(m_event);
					else if (p_fileName.contains("cache_article_childhood_"))
						p_app.m_eventChildhoodArticle.add(m_event);
				}
				b = true;
			}
			catch (JSONException e)
			{
				Log.e("MAGIC_DEBUG", "Json Parse failed :: "+e.getMessage());
			}
		}
		return (b);
	}		
	
	
	
	/************************************************
	 * FUNCTION ADD pour les évènemnents 
	 * 
	 * @param m_event
	 * @param p_app
	 * @param p_fileName
	 ***********************************************/
	private void addRecurencyEvent(AutoEvent m_event, App p_app, String p_fileName)
	{
		// i is the number of copies to create. A maximum of 0 creates none, and since the caller
		// does not add the original, the event disappears.
		int i 		= m_event.getMaxRepeat();
		int period	= 0;
		
		// repeat period: 1 = day, 2 = week, 3 = month, 4 = year
		if (m_event.getReapetPeriod() ==  1)
			period = JOUR;
		else if (m_event.getReapetPeriod() ==  2)
			period = SEMAINE;
		else if (m_event.getReapetPeriod() ==  3)
			period = MOIS;
		else if (m_event.getReapetPeriod() ==  4)
			period = ANNEE;
		// Starting one period below the event's own unitExtra means the first copy keeps that
		// value. Example: unitExtra 7, weekly (period 7) with maximum_repetitions 3 gives unitExtra
		// 7, 14, 21, and "{0}" in the title becomes 1, 2, 3.
		int current_period = m_event.getUnitExtra() - period;
		while (i != 0)
		{
			// Each copy has repeat false and period 0, so it is stored as a plain event and never
			// expanded again. maxRepeat and the original's other fields are not copied.
			AutoEvent	m_repeat = new AutoEvent();
			
			current_period += period;
			
			// "{0}" counts whole periods from day 0. The division needs period to be
			// non-zero, so repeat_period must be 1 to 4, or this throws ArithmeticException.
			m_repeat.setTitle(m_event.getTitle().replace("{0}", Integer.toString(current_period / period)));
			m_repeat.setCategName(m_event.getCategName());
			m_repeat.setCategId(m_event.getCategId());
			m_repeat.setPhoto(m_event.getPhoto());
			m_repeat.setUntitExtra(current_period);
			m_repeat.setRepeat(false);
			m_repeat.setRepeatPeriod(0);
			m_repeat.setPriority(m_event.getPriority());
			if (p_fileName.equals("automatic_events_pregnancy.json"))
				p_app.m_arrayEventsPregnancy.add(m_repeat);
			else if (p_fileName.equals("automatic_events_childhood.json"))
				p_app.m_arrayEventsChildhood.add(m_repeat);
			i--;
		}
	}
	
	/************************************************
	 * FUNCTION ADD pour les articles 
	 * 
	 * @param m_article
	 * @param p_app
	 * @param p_fileName
	 ***********************************************/
	private void addRecurencyArticle(AutoArticle m_article, App p_app, String p_fileName)
	{
		// i is the number of copies to create. For example, unitExtra 30, repeat_period 3 (30
		// days) and maximum_repetitions 2 start current_period at 0 and give copies with 30 and
		// 60.
		int i 		= m_article.getMaxRepeat();
		int period	= 0;
		
		// repeat period: 1 = day, 2 = week, 3 = month, 4 = year
		if (m_article.getReapetPeriod() ==  1)
			period = JOUR;
		else if (m_article.getReapetPeriod() ==  2)
			period = SEMAINE;
		else if (m_article.getReapetPeriod() ==  3)
			period = MOIS;
		else if (m_article.getReapetPeriod() ==  4)
			period = ANNEE;
		// If repeat_period is not between 1 and 4, period stays 0 and every copy gets the original
		// unitExtra. No division happens here, so nothing throws.
		int current_period = m_article.getUnitExtra() - period;
		while (i != 0)
		{
			AutoArticle m_repeat = new AutoArticle();
			

			current_period += period;
			
			// The title is copied unchanged, with no "{0}" replacement as for events. maxRepeat is
			// not copied, and repeat false stops the copies being expanded again.
			m_repeat.setTitle(m_article.getTitle());
			m_repeat.setCategName(m_article.getCategName());
			m_repeat.setPhoto(m_article.getPhoto());
			m_repeat.setUntitExtra(current_period);
			m_repeat.setRepeat(false);
			m_repeat.setRepeatPeriod(0);
			m_repeat.setPriority(m_article.getPriority());
			m_repeat.setArticleId(m_article.getArticleId());
			m_repeat.setImageUrl(m_article.getImageUrl());
			if (p_fileName.equals("automatic_articles_pregnancy.json"))
				p_app.m_arrayArticlesPregnancy.add(m_repeat);
			else if (p_fileName.equals("automatic_articles_childhood.json"))
				p_app.m_arrayArticlesChildhood.add(m_repeat);
			i--;
		}
	}

}
