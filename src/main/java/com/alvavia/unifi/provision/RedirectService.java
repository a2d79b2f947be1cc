/*
 * Looks up redirect details by posting the bytes of /data/uni/idcache to a fixed redirect endpoint
 * and reporting the outcome through a ResultReceiver. onHandleIntent runs on the IntentService
 * worker thread and stores the receiver from the lookup extra in a static field before
 * lookupRedirect reads that field. A 200 response with a body sends the status with the parsed
 * fields, any other response sends its status with no bundle, and a thrown error sends 404.
 */
package com.alvavia.unifi.provision;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.alvavia.unifi.util.HttpClientFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RedirectService extends IntentService {
	private static final String TAG = "RedirectService";
	private static final String REDIRECT_SERVER_URL = "https://redirect.example/api/itsp/v1/redirect/";
	private static ResultReceiver resultReceiver;
	private static String lookupUrl = "";


	public RedirectService() {
		super("RedirectService");
	}

	static void lookupRedirect(final Context context) {
		try {

			File file = new File("/data/uni/idcache");
			Log.d(TAG, "EEPROM length=" + file.length());

			//read the contents of the file to a byte array
			byte[] bytearray = new byte[(int) file.length()];
			// The buffer is sized from the file length. A missing file gives length 0, and
			// FileInputStream then throws, which the catch reports as 404.
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(bytearray);
			in.close();

			Log.d(TAG, "ACSOctstreamLookup(): REDIRECT_SERVER_URL="+ REDIRECT_SERVER_URL +"");

			HttpClient httpClient = null;
			// The URL is a constant starting with https, so the SSL client branch is the one
			// taken.
			if (REDIRECT_SERVER_URL.startsWith("https")) {
				Log.d(TAG, "ACSOctstreamLookup(): new client with SSL support");
				httpClient = HttpClientFactory.newSslClient();
			} else {
				Log.d(TAG, "ACSOctstreamLookup(): new default client");
				httpClient = new DefaultHttpClient();
			}


			HttpParams params = httpClient.getParams();
			// Both the connect timeout and the read timeout are 5000 ms, so a stalled connect or
			// read ends in an exception and a 404 result.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);

			HttpPost httpPost = new HttpPost(REDIRECT_SERVER_URL);
			httpPost.setHeader("Content-Type", "application/octet-stream");
			httpPost.setEntity(new ByteArrayEntity(bytearray));

			Log.d(TAG, "httpClient.execute .....");
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();
			int status = response.getStatusLine().getStatusCode();


			//parse the JSON reply and pass it to the result receiver
			if (responseEntity != null && status == HttpStatus.SC_OK){
				String respString = EntityUtils.toString(responseEntity);
				Log.d(TAG,"ACSOctstreamLookup(): response received, statusCode" + status);
				JSONObject json = new JSONObject(respString);

				Bundle resultData = new Bundle();
				// optString returns an empty string for a missing key, so each of the eight values
				// is non-null.
				resultData.putString("redirect_url",json.optString("redirect_url"));
				resultData.putString("itsp_name",json.optString("itsp_name"));
				resultData.putString("server_login_name",json.optString("server_login_name"));
				resultData.putString("server_login_password",json.optString("server_login_password"));
				resultData.putString("client_login_name",json.optString("client_login_name"));
				resultData.putString("client_login_password",json.optString("client_login_password"));
				resultData.putString("certificate_type",json.optString("certificate_type"));
				resultData.putString("certificate_key",json.optString("certificate_key"));


				resultReceiver.send(status,resultData);


			} else {
				Log.d(TAG,"ACSOctstreamLookup(): statusCode=" +status );
				// Also reached for a 200 response without an entity; the receiver gets the real
				// status, such as 500, and a null bundle.
				resultReceiver.send(status,null);
			}


		} catch (Throwable th) {
			// Catches Throwable, so file, network, timeout and JSON parse errors all report 404,
			// the same code a server 404 produces.
			Log.d(TAG, "ACSOctstreamLookup(): " + th);
			resultReceiver.send(404,null);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = this.getApplicationContext();
		//the intent may be null
		Bundle bundle = (intent==null)?null:intent.getExtras();
		if (bundle != null && bundle.containsKey("lookup")) {
			resultReceiver = intent.getParcelableExtra("lookup");
			// The lookup runs only when the extra holds a non-null receiver; otherwise the intent
			// is dropped with no reply.
			if (resultReceiver != null) lookupRedirect(context);
		}
	}


}
