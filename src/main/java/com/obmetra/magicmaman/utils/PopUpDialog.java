/*
 * Builds an alert dialog from the fragment's argument bundle. The "text" entry is the message, and
 * each other recognised key, when present, adds a button labelled with that key's value and wired
 * to a fixed action. Some buttons only write flags to the "preferences_generales" shared
 * preferences or finish the host activity. The delete and auto-event buttons start an AsyncTask
 * that posts a signed request to the web service in the background, parses the reply, and then
 * updates the shared App state on the UI thread. Every request reads the selected carnet and event
 * through App's m_tagListCarnet and m_tagArticleCarnet indexes, so those must still point at the
 * chosen items while a task runs.
 */
package com.obmetra.magicmaman.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.atinternet.tag.ATParams;
import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.AutoEvent;
import com.obmetra.magicmaman.webservices.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PopUpDialog extends DialogFragment
{
	/**
	 * Shared application object; the tasks read carnet data and selection indexes from it and
	 * write navigation codes and the pending callback back to it.
	 */
	private App				m_app;
	/**
	 * Application context; the auto-event upload uses it to load drawable resources during the
	 * background request.
	 */
	private Context			m_context;
	/**
	 * Last parse result. The clicks reset it to 0 and the tasks overwrite it; only 1 counts as
	 * success.
	 */
	private int				m_returnValue;
	/**
	 * General preferences file, holding the vote counter and the per-carnet pregnancy auto-event
	 * flags.
	 */
	private SharedPreferences m_prefs;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// All four fields are set here, so the request methods and listeners only work on a dialog
		// that has gone through onCreateDialog.
		this.m_app		= ((App)getActivity().getApplication());
		this.m_context	= getActivity().getApplicationContext();
		Bundle b = getArguments();
		this.m_prefs = getActivity().getApplicationContext().getSharedPreferences("preferences_generales", Context.MODE_PRIVATE);
		AlertDialog.Builder m_alertDialog = new AlertDialog.Builder(getActivity());
		// getArguments() must not be null, or the next line throws; a bundle without "text" gives
		// a null message.
		m_alertDialog.setMessage(b.getString("text"));
		// Keys that use the same button slot replace each other, because the builder keeps only
		// the last listener set for a slot. If a bundle holds both "quit_refuse" and "voteNow",
		// the positive button shows the "voteNow" label and action, because that check runs later.
		if (b.containsKey("quit_refuse"))
			m_alertDialog.setPositiveButton(b.getString("quit_refuse"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// The navigation code is stored in the shared App before the activity
					// finishes, so the value outlives this activity.
					m_app.m_fragToLoad = 1;
					getActivity().finish();
				}
			});
		if (b.containsKey("close_popUp"))
			m_alertDialog.setNegativeButton(b.getString("close_popUp"), new DialogInterface.OnClickListener()
			{
				// An empty listener still shows the button; AlertDialog dismisses itself on any
				// button click, so this button only closes the dialog.
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					
				}
			});
		if (b.containsKey("deleteCarnetConfirm"))
			m_alertDialog.setPositiveButton(b.getString("deleteCarnetConfirm"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// Cleared before the task starts, so an earlier success value of 1 cannot
					// remain if the new request fails before parsing.
					m_returnValue = 0;
					// The URL reaches the task as params[0]; the network call runs off the UI
					// thread and the dialog closes at once.
					new webServicesDeleteCarnet().execute("http://www.magazine.example/webservices/flux/user");
				}
			});
		if (b.containsKey("deleteEventConfirm"))
			m_alertDialog.setPositiveButton(b.getString("deleteEventConfirm"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					m_returnValue = 0;
					new webServicesDeleteEvent().execute("http://www.magazine.example/webservices/flux/user");
				}
			});
		if (b.containsKey("passeOutLine"))
			m_alertDialog.setNegativeButton(b.getString("passeOutLine"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
				}
			});
		if (b.containsKey("refusedAddAutoEventPregnancy"))
			m_alertDialog.setNegativeButton(b.getString("refusedAddAutoEventPregnancy"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// The flag is set to 1 on refusal as well as on acceptance, so both answers
					// record that the carnet was asked. For carnet id 42 the key is
					// "mm_pregnancy_auto_events_42". commit() writes synchronously on the UI
					// thread.
					PopUpDialog.this.m_prefs.edit().putInt("mm_pregnancy_auto_events_"+m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getCarnetId(), 1).commit();
					Log.e("MAGIC_DEBUG", "NOT CONTAIN ADD_PREGNANCY_AUTO_EVENTS_"+m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getCarnetId()+" :: REFUSED on PopUp");

				}
			});
		if (b.containsKey("acceptAddAutoEventPregnancy"))
			m_alertDialog.setPositiveButton(b.getString("acceptAddAutoEventPregnancy"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// The flag is committed before the upload starts, so it stays 1 even when some
					// or all of the event uploads fail.
					PopUpDialog.this.m_prefs.edit().putInt("mm_pregnancy_auto_events_"+m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getCarnetId(), 1).commit();
					Log.e("MAGIC_DEBUG", "NOT CONTAIN ADD_PREGNANCY_AUTO_EVENTS_"+m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getCarnetId()+" :: ACCEPT on PopUp");

					new webServicesAddAutoEvent().execute("http://www.magazine.example/webservices/flux/user");
				}
			});
		if (b.containsKey("voteNow"))
			m_alertDialog.setPositiveButton(b.getString("voteNow"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// "Vote now" and "vote never" both store -1, while "vote later" stores 1, so
					// only the neutral button leaves the counter at a positive value.
					m_prefs.edit().putInt("mm_launch", -1).commit();
				}
			});
		if (b.containsKey("voteNever"))
			m_alertDialog.setNegativeButton(b.getString("voteNever"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					m_prefs.edit().putInt("mm_launch", -1).commit();
				}
			});
		if (b.containsKey("voteLater"))
			m_alertDialog.setNeutralButton(b.getString("voteLater"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					m_prefs.edit().putInt("mm_launch", 1).commit();
				}
			});
		return m_alertDialog.create();
	}
	
	/**
	 * Sends a URL-encoded form with the action, user id, child id and key, and runs it
	 * synchronously on a new DefaultHttpClient. Returns the response body as a string, or null
	 * when no stream comes back or a ClientProtocolException or IOException is caught. Because it
	 * blocks on the network, only doInBackground calls it.
	 */
	private String RequestPOSTDeleteCarnet(String p_url)
	{
		String m_result = null;
		try
		{
			InputStream m_inputStream = null;

			HttpClient m_httpClient = new DefaultHttpClient();
			HttpPost m_httpPost = new HttpPost(p_url);
			
			String action		= "enfsup-webwagmmappli";
			// request signature: MD5 of the action, the ids and the shared secret
			String key			= Utils.MD5HashCreator(action.toLowerCase()+this.m_app.m_carnetDeBord.getIdSuperUser()+this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getChildId()+"SECRET_PLACEHOLDER");
			// The hash input joins the parts with no separators. With user "7" and child 15, the
			// text after the lowercased action starts with "715".
			List<NameValuePair> nameValuePairs;
			
			nameValuePairs = new ArrayList<NameValuePair>();
			
			nameValuePairs.add(new BasicNameValuePair("action", action));
			nameValuePairs.add(new BasicNameValuePair("USER_ID", this.m_app.m_carnetDeBord.getIdSuperUser()));
			nameValuePairs.add(new BasicNameValuePair("ENF_ID", Integer.toString(this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getChildId())));
			nameValuePairs.add(new BasicNameValuePair("key", key));
			
			m_httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse	m_response = m_httpClient.execute(m_httpPost);
			
			// m_result starts as null, so both caught exceptions and a missing content stream make
			// the method return null, and the task treats that as failure.
			if (m_response != null)
				m_inputStream = m_response.getEntity().getContent();
			if (m_inputStream != null)
				m_result = HttpRequest.convertInputStreamToString(m_inputStream);
			else
				m_result = null;
		}
		catch (ClientProtocolException e)
		{
			Log.d("MAGIC_DEBUG", "checkData : fail ClientProtocolException :" + e.getMessage());
		}
		catch (IOException e)
		{
			Log.d("MAGIC_DEBUG", "Could not get HTML : " + e.getMessage());
		}
		return m_result;
	}
	
	/**
	 * Same flow as the carnet deletion, but it also sends the carnet id and the selected event's
	 * id. This identifies one event inside the selected carnet.
	 */
	private String RequestPOSTDeleteEvent(String p_url)
	{
		String m_result = null;
		try
		{
			InputStream m_inputStream = null;

			HttpClient m_httpClient = new DefaultHttpClient();
			HttpPost m_httpPost = new HttpPost(p_url);
			
			String action		= "supprevent-webwagmmappli";
			// The key appends the carnet id and the event id after the child id, in the same order
			// as the USER_ID, ENF_ID, CDB_ID and EVE_ID fields below.
			String key			= Utils.MD5HashCreator(action.toLowerCase()+this.m_app.m_carnetDeBord.getIdSuperUser()+this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getChildId()+this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getCarnetId()+this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getEventAtIdx(this.m_app.m_tagArticleCarnet).getIdGGN()+"SECRET_PLACEHOLDER");
			List<NameValuePair> nameValuePairs;
			
			nameValuePairs = new ArrayList<NameValuePair>();
			
			nameValuePairs.add(new BasicNameValuePair("action", action));
			nameValuePairs.add(new BasicNameValuePair("USER_ID", this.m_app.m_carnetDeBord.getIdSuperUser()));
			nameValuePairs.add(new BasicNameValuePair("ENF_ID", Integer.toString(this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getChildId())));
			nameValuePairs.add(new BasicNameValuePair("CDB_ID", Integer.toString(this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getCarnetId())));
			// The event is picked by m_tagArticleCarnet within the selected carnet. onPostExecute
			// removes by the same two indexes, so they must not change between the click and the
			// task's completion.
			nameValuePairs.add(new BasicNameValuePair("EVE_ID", this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getEventAtIdx(this.m_app.m_tagArticleCarnet).getIdGGN()));
			nameValuePairs.add(new BasicNameValuePair("key", key));
			
			m_httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse	m_response = m_httpClient.execute(m_httpPost);
			
			if (m_response != null)
				m_inputStream = m_response.getEntity().getContent();
			if (m_inputStream != null)
				m_result = HttpRequest.convertInputStreamToString(m_inputStream);
			else
				m_result = null;
		}
		catch (ClientProtocolException e)
		{
			Log.d("MAGIC_DEBUG", "checkData : fail ClientProtocolException :" + e.getMessage());
		}
		catch (IOException e)
		{
			Log.d("MAGIC_DEBUG", "Could not get HTML : " + e.getMessage());
		}
		return m_result;
	}
	
	/**
	 * Builds a multipart request for one AutoEvent: id fields, theme, date and title, then an
	 * optional photo part, with the key added last. It returns the body text, or null on a missing
	 * stream or a caught I/O or protocol error.
	 */
	private String RequestPOSTAddAutoEvent(String p_url, AutoEvent m_event)
	{
		String m_result = null;
		try
		{
			InputStream m_inputStream = null;

			HttpClient m_httpClient = new DefaultHttpClient();
			HttpPost m_httpPost = new HttpPost(p_url);
			// Multipart is used instead of a URL-encoded form because this request can carry a
			// JPEG file part.
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			String		action = "createevent-webwagmmappli";
			// Unlike the deletion keys, this key covers the carnet id but no field of the event
			// itself, so the hash is the same for every event sent to one carnet.
			String		key = Utils.MD5HashCreator(action.toLowerCase()+this.m_app.m_carnetDeBord.getIdSuperUser()+this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getChildId()+this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getCarnetId()+"SECRET_PLACEHOLDER");
			
			reqEntity.addPart("action", new StringBody(action));
			reqEntity.addPart("USER_ID", new StringBody(this.m_app.m_carnetDeBord.getIdSuperUser()));
			reqEntity.addPart("ENF_ID", new StringBody(Integer.toString(this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getChildId())));
			reqEntity.addPart("CDB_ID", new StringBody(Integer.toString(this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getCarnetId())));
			
			reqEntity.addPart("id_thema", new StringBody(m_event.getCategId()));
			// The event date comes from the carnet's own date and the event's unit extra, through
			// Utils.getDateEvent.
			reqEntity.addPart("eventDate", new StringBody(Utils.getDateEvent(this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getDate(), m_event.getUnitExtra())));
			// The title is sent as text/plain with an explicit UTF-8 charset; the other string
			// parts use StringBody's default charset.
			reqEntity.addPart("eventTitre", new StringBody(m_event.getTitle(), "text/plain", Charset.forName("UTF-8")));
			
			// A null or empty photo name sends no "photo1" part. A name that matches none of the
			// branches below also adds none.
			if (m_event.getPhoto() != null && m_event.getPhoto().length() != 0)
			{
				Log.i("MAGIC_DEBUG", "add Auto Event photo :: "+m_event.getPhoto());
				Bitmap bp = null;
				if (m_event.getPhoto().equals("smile"))
				{
					Resources res = this.m_context.getResources();
					// Gender 0 picks the grey drawable, 1 the blue one, and 2 the plain one; the
					// same mapping repeats in each branch below.
					if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 0)
						bp = BitmapFactory.decodeResource(res, R.drawable.smile_grey);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 1)
						bp = BitmapFactory.decodeResource(res, R.drawable.smile_blue);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 2)
						bp = BitmapFactory.decodeResource(res, R.drawable.smile);
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The chosen drawable is re-encoded in memory as a JPEG at quality 50 and sent
					// as "image.jpeg" under "photo1".
					bp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					byte[] imageBytes = baos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(imageBytes, "image/jpeg", "image.jpeg");
					reqEntity.addPart("photo1", bab);
				}
				else if (m_event.getPhoto().equals("first_tooth"))
				{
					Resources res = this.m_context.getResources();
					if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 0)
						bp = BitmapFactory.decodeResource(res, R.drawable.first_tooth_grey);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 1)
						bp = BitmapFactory.decodeResource(res, R.drawable.first_tooth_blue);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 2)
						bp = BitmapFactory.decodeResource(res, R.drawable.first_tooth);
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					byte[] imageBytes = baos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(imageBytes, "image/jpeg", "image.jpeg");
					reqEntity.addPart("photo1", bab);
				}
				else if (m_event.getPhoto().equals("first_food"))
				{
					Resources res = this.m_context.getResources();
					if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 0)
						bp = BitmapFactory.decodeResource(res, R.drawable.first_food_grey);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 1)
						bp = BitmapFactory.decodeResource(res, R.drawable.first_food_blue);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 2)
						bp = BitmapFactory.decodeResource(res, R.drawable.first_food);
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					byte[] imageBytes = baos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(imageBytes, "image/jpeg", "image.jpeg");
					reqEntity.addPart("photo1", bab);
				}
				else if (m_event.getPhoto().equals("first_step"))
				{
					Resources res = this.m_context.getResources();
					if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 0)
						bp = BitmapFactory.decodeResource(res, R.drawable.first_step_grey);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 1)
						bp = BitmapFactory.decodeResource(res, R.drawable.first_step_blue);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 2)
						bp = BitmapFactory.decodeResource(res, R.drawable.first_step);
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					byte[] imageBytes = baos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(imageBytes, "image/jpeg", "image.jpeg");
					reqEntity.addPart("photo1", bab);
				}
				else if (m_event.getPhoto().equals("birthday"))
				{
					Resources res = this.m_context.getResources();
					if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 0)
						bp = BitmapFactory.decodeResource(res, R.drawable.birthday_grey);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 1)
						bp = BitmapFactory.decodeResource(res, R.drawable.birthday_blue);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 2)
						bp = BitmapFactory.decodeResource(res, R.drawable.birthday);
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					byte[] imageBytes = baos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(imageBytes, "image/jpeg", "image.jpeg");
					reqEntity.addPart("photo1", bab);
				}
				else if (m_event.getPhoto().equals("photo"))
				{
					Resources res = this.m_context.getResources();
					if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 0)
						bp = BitmapFactory.decodeResource(res, R.drawable.photo_grey);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 1)
						bp = BitmapFactory.decodeResource(res, R.drawable.photo_blue);
					else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 2)
						bp = BitmapFactory.decodeResource(res, R.drawable.photo);
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					byte[] imageBytes = baos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(imageBytes, "image/jpeg", "image.jpeg");
					reqEntity.addPart("photo1", bab);
				}
			}
			// The key is added after every other part; the server receives it as an ordinary "key"
			// field alongside them.
			reqEntity.addPart("key", new StringBody(key));
			m_httpPost.setEntity(reqEntity);
			
			HttpResponse	m_response = m_httpClient.execute(m_httpPost);
			
			if (m_response != null)
				m_inputStream = m_response.getEntity().getContent();
			if (m_inputStream != null)
				m_result = HttpRequest.convertInputStreamToString(m_inputStream);
			else
				m_result = null;
		}
		catch (ClientProtocolException e)
		{
			Log.d("MAGIC_DEBUG", "checkData : fail ClientProtocolException :" + e.getMessage());
			// Explicitly null on failure, so the caller sees null whatever happened before the
			// exception.
			m_result = null;
		}
		catch (IOException e)
		{
			Log.d("MAGIC_DEBUG", "Could not get HTML : " + e.getMessage());
			m_result = null;
		}
		return m_result;
	}

	
	/**
	 * Deletes the selected carnet on the server, then updates the local list and navigation on the
	 * UI thread.
	 */
	public class webServicesDeleteCarnet extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params)
		{
			Boolean b;
			String m_flux = RequestPOSTDeleteCarnet(params[0]);
			if (m_flux != null)
			{
				// Only a parse result of exactly 1 counts as success; any other value, like a null
				// response, gives false.
				m_returnValue = HttpRequest.ParseResponseDelete(m_flux, m_app);
				if (m_returnValue == 1)
					b = true;
				else
					b = false;
			}
			else
				b = false;
			return b;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				// The carnet is removed from the local list by the selected index, only after the
				// server confirmed the deletion.
				m_app.m_carnetDeBord.getCarnet().remove(m_app.m_tagListCarnet);
				m_app.m_fragToLoadMenu = 0;
				// The stored callback runs once, then it is cleared so a later task cannot fire it
				// again.
				m_app.m_callBackTMP.addToReplace();
				m_app.m_callBackTMP = null;
			}
			else
			{
				// On failure, the reachability state is refreshed and the nested pop-up code is
				// set to -1 before the same callback runs.
				m_app.ReachabilityState();
				m_app.m_fragToLoadMenu = 0;
				m_app.m_codePopUpOnPopUp = -1;
				m_app.m_callBackTMP.addToReplace();
				m_app.m_callBackTMP = null;
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Deletes the selected event on the server. On success it removes the event locally and loads
	 * fragment 10; on failure it loads fragment 12.
	 */
	public class webServicesDeleteEvent extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params)
		{
			Boolean b;
			String m_flux = RequestPOSTDeleteEvent(params[0]);
			if (m_flux != null)
			{
				m_returnValue = HttpRequest.ParseResponseDelete(m_flux, m_app);
				if (m_returnValue == 1)
					b = true;
				else
					b = false;
			}
			else
				b = false;
			return b;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				// The analytics page tag is sent only after a confirmed deletion.
				ATParams atp = new ATParams();
				atp.setPage("Carnet::evenements::detail::suppression");
				atp.xt_sendTag();
				Log.d("MAGIC_DEBUG", "STATS - Carnet::evenements::detail::suppression");
				
				// The event is removed from the carnet's event list at m_tagArticleCarnet, the
				// same index that was used to build the request.
				m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getArrayEvent().remove(m_app.m_tagArticleCarnet);
				m_app.m_fragToLoad = 10;
				m_app.m_callBackTMP.addToReplace();
				m_app.m_callBackTMP = null;
			}
			else
			{
				m_app.ReachabilityState();
				m_app.m_fragToLoad = 12;
				m_app.m_codePopUpOnPopUp = -1;
				m_app.m_callBackTMP.addToReplace();
				m_app.m_callBackTMP = null;
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Creates every queued pregnancy event on the server in turn.
	 */
	public class webServicesAddAutoEvent extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params)
		{
			// The events go up one request at a time, in list order, and the task stops at the
			// first failure. With five events and a failure on the third, the first two stay
			// created and the task returns false. An empty list returns true without any request.
			for(int i = 0; i != m_app.m_arrayEventsPregnancy.size(); i++)
			{
				String m_flux = RequestPOSTAddAutoEvent(params[0], m_app.m_arrayEventsPregnancy.get(i));
				if (m_flux != null)
				{
					Log.i("MAGIC_DEBUG", "Add Event :: "+m_flux+"\nIdx add :: "+i);
					// Each reply is parsed with the add-event parser; any value other than 1 ends
					// the loop.
					m_returnValue = HttpRequest.ParseResponseAddEvent(m_flux, m_app);
					if (m_returnValue != 1)
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
			return true;
		}
		
		/**
		 * The result is not used, so a failed upload changes no App state and shows nothing on the
		 * UI thread.
		 */
		@Override
		protected void onPostExecute(Boolean result)
		{
		}
	}

}
