package com.alvavia.unifi.provision;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.alvavia.unifi.util.HttpClientFactory2;
import com.alvavia.uvp.R;

public class SignInTask extends AsyncTask
{
    private static final String TAG = SignInTask.class.getSimpleName();
	private ControllerAccount payload;
	private ProgressDialog progressDialog;
	Activity activity;
    public static final com.a.a.ab JSON_MEDIA_TYPE
            = com.a.a.ab.a("application/json; charset=utf-8");
    
    DialogInterface.OnClickListener okListener = new FinishOnClickListener(this);
    
    public SignInTask(Activity activity, ControllerAccount payload) {
        this.activity = activity;
        this.payload = payload;
    }

    protected com.a.a.an sendSignInRequest(String... urls) {
        com.a.a.an response = null;
        try {
            String url = urls[0];
            com.a.a.ae client = HttpClientFactory2.createClient();
            com.a.a.ak body = com.a.a.ak.a(JSON_MEDIA_TYPE, ControllerAccount.toJson(payload).toString());
            response = client.a(new com.a.a.aj().a(url).a(body).a()).a();
        } catch (Exception ex) {
            // A missing response is reported to the user as a timeout
        }

        return response;
    }
    
    protected void onProgress(Integer... values)
    {
    }

    protected void showResult(com.a.a.an result)
    {
        progressDialog.dismiss();

        if (result == null) {
            ControllerSignInActivity.showErrorDialog(activity, activity.getString(R.string.sign_in_error_connection_timed_out));
        } else {
            if (result.d())
            {
                String msg = result.c() + ", " + result.e();
                ControllerSignInActivity.showDialog(activity,
                        activity.getString(android.R.string.ok),
                        msg,
                        okListener);
            }
            else
            {
                String msg = result.c() + ", " + result.e();
                ControllerSignInActivity.showErrorDialog(activity, msg);
            }
        }
    }
    
    @Override
    protected Object doInBackground(Object[] objects)
    {
        return sendSignInRequest((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showResult((com.a.a.an) result);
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
        onProgress((Integer[])values);
    }
}
