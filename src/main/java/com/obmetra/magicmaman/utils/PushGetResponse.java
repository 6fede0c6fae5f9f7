/*
 * Turns an Apache HttpClient response into its body text. getResponse gets the entity stream and
 * calls convertInputStreamToString, which joins every line and always closes the stream.
 */
package com.obmetra.magicmaman.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

public class PushGetResponse {

	public static String getResponse(HttpResponse p_response)
	{
		InputStream m_inputStream 		= null;
		String      response_text         = null;
		
		// Exceptions, such as a null entity, are only logged, so the method returns null rather
		// than throwing.
		try
		{
			m_inputStream = p_response.getEntity().getContent();
			
			if (m_inputStream != null)
			{
				response_text  = convertInputStreamToString(m_inputStream);
			}
		}
		catch(Exception e)
		{
			Log.d("MAGIC_DEBUG", "getResponse Error :: " + e.getLocalizedMessage());
		}
		
		return response_text;
	
	}
	
	public static String convertInputStreamToString(InputStream p_inputStream) throws IOException
	{ 
		 BufferedReader m_bufferedReader = new BufferedReader( new InputStreamReader(p_inputStream)); 
		 String m_line = "";
		 String m_result = "";
		try {
			// readLine strips the line terminators, so a body "x\ny" comes back as "xy"; no input
			// returns the empty string.
			while ((m_line = m_bufferedReader.readLine()) != null) {
			  m_result += m_line;
			}
		} finally {
		    /* Close Stream, also when reading fails */
		    p_inputStream.close();
		}
	                    
	    return m_result;
	}
}
