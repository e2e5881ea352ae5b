/*
 * Shows a form with an email field, prefilled from the EMAIL key in the default SharedPreferences,
 * and a code field. Both fields go to EmailSubmitListener when the submit button is pressed. The
 * device's ANDROID_ID, the preferences and their editor are kept in public fields. postParams is a
 * static helper that form-encodes a list of values as param1 to paramN, sends them by POST to an
 * address built by HttpClient.serverUrl, and returns the response body as one string.
 */
package com.fenvatra.bazicalc;

import app.actions.ActionClickListener2;
import app.actions.EmailSubmitListener;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import http.HttpClient;

public class SetUserEmail extends AppCompatActivity {
	public TextView statusView;
	public String androidId;
	public String savedEmail;

	public SharedPreferences preferences;
	public SharedPreferences.Editor prefsEditor;
	
	public static final int DEFAULT_FLAG = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_email);
        
        Button back = (Button) findViewById(R.id.emailBack);
        back.setOnClickListener(new ActionClickListener2(2, SetUserEmail.this));
		
        statusView = (TextView) findViewById(R.id.textView4);
		
		// Get a handle to a ContentResolver
        ContentResolver cr = getContentResolver();

        // Get the ANDROID_ID value
        androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        
        
		//use the shared preferences to read/write email
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = preferences.edit();
		// Returns null when no email has been saved yet.
		savedEmail = preferences.getString("EMAIL", null);

		final EditText editText = (EditText) findViewById(R.id.editText1);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		editText.setText(savedEmail);
		
		final EditText codeInput = (EditText) findViewById(R.id.editText2);

		Button saveB = (Button) findViewById(R.id.email_submit);
		saveB.setOnClickListener(new EmailSubmitListener(SetUserEmail.this, editText, codeInput));

        
	}
	
	@Override
	public final void onBackPressed() 
	{
	    super.onBackPressed();
	    finish();
	}	
	
	/**
	 * Does blocking network I/O, so it must not run on the main thread, where Android throws
	 * NetworkOnMainThreadException. Any IOException reaches the caller only after the cleanup in
	 * the finally block. An empty list sends an empty body.
	 */
	public static String postParams(SetUserEmail ctx, ArrayList<String> params) throws IOException{
		String link = "https://service.example/and/appstart.php";
		URL url = null;
		HttpURLConnection conn = null;
		String data = "";
          
        // values are form-encoded so that '&', '=' or '+' inside them survive the POST
        for (int i = 0; i < params.size(); i++){
        	// Every pair ends in '&'. For example, ["a b", "x"] becomes "param1=a+b&param2=x&".
        	data += "param" + (i+1) + "=" + URLEncoder.encode(String.valueOf(params.get(i)), "UTF-8") + "&"; 
        }
       
        BufferedReader reader = null;
       
        InputStream is = null;
        String response = "";
        try
        {
            url = new URL(HttpClient.serverUrl(link));
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            // The length uses the default charset while the body is written as UTF-8. URLEncoder
            // output is pure ASCII, so both byte counts are the same.
            conn.setRequestProperty("Content-Length", Integer.toString(data.getBytes().length));

            
			// A read that stalls for 10 seconds, or a connect that takes longer than 15 seconds,
			// throws SocketTimeoutException.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setDoOutput(true);
			conn.setDoInput(true);

            OutputStream os = conn.getOutputStream();
            os.write(data.getBytes("UTF-8"));
            os.flush();
            os.close();                
            conn.connect();
                                    
            is = conn.getInputStream();
            StringBuilder buffer = new StringBuilder();
		    reader = new BufferedReader(new InputStreamReader(is));
		    String line = null;
		    // readLine drops line breaks, so a response of "ok\n1" comes back as "ok1".
		    while ((line = reader.readLine()) != null)
		      buffer.append(line);
	  
		    response = buffer.toString();

		    
        } 
        finally
        {
            if (reader != null) reader.close();
            if (is != null) is.close();
            if (conn != null) conn.disconnect();
        }
        return response;
      
	}

}
