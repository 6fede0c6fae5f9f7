/*
 * Fills a list of carnets, one row each, with a gender picture, a name, an age and two buttons,
 * and lets either button open a carnet screen. A click stores the target screen code and the row
 * index in the shared App. If the carnet already has an id, it then calls the fragment's
 * addToReplace callback at once; otherwise it first runs webServicesCreateCarnet. That task posts
 * a signed creation request through RequestPOST, which reads the same App fields, so
 * m_tagListCarnet must be set before execute. A parse result of 1 leads to the same callback, and
 * anything else shows a connection error popup.
 */
package com.obmetra.magicmaman.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.fragments.FragmentMenu;
import com.obmetra.magicmaman.models.Carnet;
import com.obmetra.magicmaman.utils.BaseFragment;
import com.obmetra.magicmaman.utils.PopUpDialog;
import com.obmetra.magicmaman.utils.Utils;
import com.obmetra.magicmaman.webservices.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AdapterMenuCarnet extends ArrayAdapter<Carnet> implements View.OnClickListener
{    
	private App m_app;
	private final Context context;
	private final ArrayList<Carnet> values;
	/**
	 * Holds the last result of parsing the creation response; it is reset to 0 before each request
	 * and written from the background thread, where 1 means success.
	 */
	private int m_returnValue;
	private BaseFragment m_frag;
	
	public AdapterMenuCarnet(App app, Context context, ArrayList<Carnet> values, BaseFragment fragment)
	{
		super(context, R.layout.adapter_menu_carnet_cell, values);
		this.m_app = app;
		this.context = context;
		this.values = values;
		// The fragment must be a FragmentMenu or this cast throws ClassCastException; its
		// mCallbacks and fragment manager are used after requests.
		this.m_frag  = (FragmentMenu)fragment;
		this.m_returnValue = 0;
	}

	/**
	 * doInBackground runs the POST off the main thread and onPostExecute reacts on the main
	 * thread, so the popup and the screen switch happen there.
	 */
	public class webServicesCreateCarnet extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... url) 
		{
			boolean m_status = false;
			// Only the first URL is used; a null body, from a failed or empty response, counts as
			// failure without parsing.
			String m_flux = RequestPOST(url[0]);
	
			if (m_flux!= null)
			{
				Log.i("MAGIC_DEBUG", "Create Carnet :: " + m_flux);
				m_returnValue = HttpRequest.ParseResponseCreateCarnetForExistingChild(m_flux, m_app);
				m_status = (m_returnValue == 1) ? true : false;
			}
			else
				m_status = false;

			return m_status;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result == true)
				m_frag.mCallbacks.addToReplace();
			else
			{
				m_app.ReachabilityState();
				Bundle	bundle = new Bundle();
				PopUpDialog m_popUp = new PopUpDialog();
				// The popup reads its message and its close button label from the "text" and
				// "close_popUp" argument keys.
				bundle.putString("text", context.getResources().getString(R.string.PopupErrorConnexion));
				bundle.putString("close_popUp", context.getResources().getString(R.string.PopupYes));
				m_popUp.setArguments(bundle);
				m_popUp.show(m_frag.getFragmentManager(), null);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_menu_carnet_cell, parent, false);
		final	ImageView	m_gender	= (ImageView)	rowView.findViewById(R.id.imageView_MM_carnet_logo_gender_cell);
		final	Button		m_cell		= (Button)		rowView.findViewById(R.id.button_MM_carnet_cell);
		final 	Button 		m_modify	= (Button)		rowView.findViewById(R.id.button_MM_carnet_logo_modify_cell);
		final	TextView	m_name		= (TextView)	rowView.findViewById(R.id.textView_MM_menu_carnet_name_cell);
		final	TextView	m_age		= (TextView)	rowView.findViewById(R.id.textView_MM_menu_carnet_age_cell);
	
		// Gender 0 shows picto_grossesse, 2 shows picto_girl and 1 shows picto_boy; any other
		// value leaves the layout's own image.
		if (values.get(position).getGender()  == 0)
			m_gender.setImageResource(R.drawable.picto_grossesse);
		else if (values.get(position).getGender()  == 2)
			m_gender.setImageResource(R.drawable.picto_girl);
		else if (values.get(position).getGender() == 1)
			m_gender.setImageResource(R.drawable.picto_boy);

		// The position is kept as the button tag so the click handler can read the row index back
		// as an Integer.
		m_cell.setTag(position);
		m_cell.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("MAGIC_DEBUG", "Cell was clic :: " + m_cell.getTag());
				m_app.m_fragToLoadMenu = 10;
				m_app.m_tagListCarnet = (Integer) m_cell.getTag();
				// The carnet is looked up in m_app.m_carnetDeBord at the row index, not in values;
				// an id of -1 means it must be created before switching screens.
				if (m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getCarnetId() != -1)
					m_frag.mCallbacks.addToReplace();
				else
				{
					m_returnValue = 0;
					webServicesCreateCarnet mWebServiceCreateCarnet = new webServicesCreateCarnet();
					mWebServiceCreateCarnet.execute("http://www.app-backend.example/webservices/flux/user");
				}
			}
		});

		m_modify.setTag(position);
		m_modify.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Log.i("MAGIC_DEBUG", "Button was clic :: " + m_modify.getTag());
				// Follows the same flow as the cell button, but records 5 as the screen to load.
				m_app.m_fragToLoadMenu = 5;
				m_app.m_tagListCarnet = (Integer) m_modify.getTag();
				if (m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getCarnetId() != -1)
					m_frag.mCallbacks.addToReplace();
				else
				{
					m_returnValue = 0;
					webServicesCreateCarnet mWebServiceCreateCarnet = new webServicesCreateCarnet();
					mWebServiceCreateCarnet.execute("http://www.app-backend.example/webservices/flux/user");
				}
			}
		});
		m_name.setText(values.get(position).getName());
		// The age text is computed by Utils.getAgeWithDate from the carnet's date.
		m_age.setText(Utils.getAgeWithDate(values.get(position).getDate()));
		return rowView;
	}
	
	/**
	 * Returns the response body as a string, or null when there is no response content or when a
	 * ClientProtocolException or IOException is caught and logged.
	 */
	private String RequestPOST(String serverUrl) 
	{ 
		String serverData = null; 
		HttpClient httpClient; 
		HttpPost httpPost; 
		HttpResponse response; 
		InputStream is = null; 
		try 
		{
			httpClient = new DefaultHttpClient(); 
			httpPost = new HttpPost( serverUrl );

			// Request signature: MD5 of action, user id, child id and shared secret
			String	keyData = "";
			keyData += "createcdb-webwagmmappli".toLowerCase();
			// With user id 42 and child id 7, the hashed text reads createcdb-webwagmmappli427
			// followed by the fixed suffix, with no separators.
			keyData += m_app.m_carnetDeBord.getIdSuperUser();
			keyData += m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getChildId();
			keyData += "API_SECRET_PLACEHOLDER";
			
			String key = Utils.MD5HashCreator(keyData);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The action value matches the one hashed into key, and the child id is sent as its
			// decimal text.
			nameValuePairs.add(new BasicNameValuePair("action",	"createcdb-webwagmmappli"));
			nameValuePairs.add(new BasicNameValuePair("USER_ID",	m_app.m_carnetDeBord.getIdSuperUser()));
			nameValuePairs.add(new BasicNameValuePair("ENF_ID",	Integer.toString(m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getChildId())));
			nameValuePairs.add(new BasicNameValuePair("key", key));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			response = httpClient.execute(httpPost); 
			if (response != null) 
				is = response.getEntity().getContent();
			if(is != null)
				serverData = HttpRequest.convertInputStreamToString(is);
			else
				serverData = null; 
		} 
		catch (ClientProtocolException e) 
		{
			Log.d("MAGIC_DEBUG", "checkData : fail ClientProtocolException :" + e.getMessage());
		} 
		catch (IOException e) 
		{
			Log.d("MAGIC_DEBUG", "Could not get HTML : "+ e.getMessage() );
		} 
        return serverData; 
   }
}
