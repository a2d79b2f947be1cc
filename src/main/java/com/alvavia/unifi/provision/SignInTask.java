/*
 * Posts the controller account as JSON to a URL on a background thread and reports the outcome in
 * dialogs on the activity. AsyncTask first runs onPreExecute, which shows a non-cancelable
 * spinner. It then runs doInBackground to send the request, and finally onPostExecute to dismiss
 * the spinner and show a result dialog. Only a successful response gets the listener that finishes
 * the activity.
 */
package com.alvavia.unifi.provision;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.alvavia.unifi.util.OkHttpClientFactory;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.alvavia.uvp.R;

public class SignInTask extends AsyncTask
{
    private static final String TAG = SignInTask.class.getSimpleName();
	private ControllerAccount payload;
	private ProgressDialog progressDialog;
	Activity activity;
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");
    
    /**
     * Created together with the task, so the listener reads this task's activity when it is
     * clicked.
     */
    DialogInterface.OnClickListener okListener = new FinishOnClickListener(this);
    
    public SignInTask(Activity activity, ControllerAccount payload) {
        this.activity = activity;
        this.payload = payload;
    }

    /**
     * Uses only the first URL. Any exception during client creation, JSON conversion or the call
     * is swallowed, and the method returns null.
     */
    protected Response sendSignInRequest(String... urls) {
        Response response = null;
        try {
            String url = urls[0];
            OkHttpClient client = OkHttpClientFactory.createClient();
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, ControllerAccount.toJson(payload).toString());
            // execute() blocks until the response arrives, which is why this runs from
            // doInBackground rather than on the UI thread.
            response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
        } catch (Exception ex) {
            // A missing response is reported to the user as a timeout
        }

        return response;
    }
    
    protected void onProgress(Integer... values)
    {
    }

    /**
     * Requires onPreExecute to have created progressDialog. Success and failure both show "code,
     * message", for example "200, OK". Only a 2xx response gets the OK listener that finishes the
     * activity.
     */
    protected void showResult(Response result)
    {
        progressDialog.dismiss();

        if (result == null) {
            ControllerSignInActivity.showErrorDialog(activity, activity.getString(R.string.sign_in_error_connection_timed_out));
        } else {
            if (result.isSuccessful())
            {
                String msg = result.code() + ", " + result.message();
                ControllerSignInActivity.showDialog(activity,
                        activity.getString(android.R.string.ok),
                        msg,
                        okListener);
            }
            else
            {
                String msg = result.code() + ", " + result.message();
                ControllerSignInActivity.showErrorDialog(activity, msg);
            }
        }
    }
    
    @Override
    protected Object doInBackground(Object[] objects)
    {
        // The first argument passed to execute() must be the URL string; any other type fails this
        // cast.
        return sendSignInRequest((String) objects[0]);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showResult((Response) result);
    }

    @Override
    protected void onPreExecute()
    {
        progressDialog = new ProgressDialog(activity);   
        progressDialog.setMessage(activity.getString(R.string.text_contact_list_loading));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object[] values)
    {
        // Forwards progress updates to the empty onProgress hook.
        onProgress((Integer[])values);
    }
}
