/*
 * Settings screen built from the preference_headers resource. While resumed, it binds to an
 * external TR-069 service through Tr069ServiceConnection2 and unbinds again on pause. When the
 * global use_theme setting is positive, creating it first starts a sign-in activity, and settings
 * close unless that returns RESULT_OK. A static flag lets requestFinish close the activity on its
 * next resume.
 */
package com.alvavia.unifi.phone;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.Log;

import com.alvavia.tr069.ipc.Tr069Service;
import com.alvavia.uvp.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends PreferenceActivity {
  /**
   * Static, so a request made through one instance is honored by whichever instance resumes next.
   * It is cleared before finishing so it fires only once.
   */
  static boolean finishOnResume = false;
  static Tr069Service tr069Service;
  boolean serviceBound;
  private final ServiceConnection serviceConnection = new Tr069ServiceConnection2(this);

  public static Tr069Service getTr069Service() {
    return tr069Service;
  }

  public void requestFinish() {
    finishOnResume = true;
  }

  @Override
  public boolean isValidFragment(String fragmentName) {
    if(fragmentName == null) {
      return false;
    }
    // Only fragment names listed in the headers are accepted, and the resource is reloaded on each
    // call. Null or unlisted names are refused.
    List<Header> headers = new ArrayList<Header>();
    loadHeadersFromResource(R.xml.preference_headers, headers);
    for(Header header : headers) {
      if(fragmentName.equals(header.fragment)) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d("SettingsActivity", "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
    // -1 is RESULT_OK. Any other result from the sign-in request, including a cancel (0), closes
    // settings.
    if(requestCode == 1 && resultCode != -1) {
      finish();
    }
  }

  @Override
  public void onBuildHeaders(List target) {
    loadHeadersFromResource(R.xml.preference_headers, target);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("SettingsActivity", "onCreate()");
    ContentResolver cResolver = this.getContentResolver();
    // A missing setting reads as 0, so by default no sign-in is started.
    int keyUseTheme = Settings.Global.getInt(cResolver, "use_theme", 0);
    Log.d("SettingsActivity", "SettingsActivity onCreate keyUseTheme:" + keyUseTheme);
    if(keyUseTheme > 0) {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.setClassName("com.alvavia.uvp", "com.alvavia.unifi.provision.ControllerSignInActivity");
      startActivityForResult(intent, 1);
    }
  }

  @Override
  protected void onDestroy() {
    Log.d("SettingsActivity", "onDestroy()");
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    Log.d("SettingsActivity", "onPause()");
    super.onPause();
    // Unbinding only when the flag is set avoids the IllegalArgumentException that comes from
    // unbinding a connection that is not bound.
    if(serviceBound && serviceConnection != null) {
      unbindService(serviceConnection);
      serviceBound = false;
    }
  }

  @Override
  protected void onResume() {
    Log.d("SettingsActivity", "onResume()");
    super.onResume();
    Intent intent = new Intent();
    intent.setClassName("com.alvavia.tr069service", "com.alvavia.tr069service.Tr069Service");
    // Flag 1 is BIND_AUTO_CREATE, so the service is created if needed. Binding on each resume
    // pairs with the unbind in onPause.
    bindService(intent, serviceConnection, 1);
    if(finishOnResume) {
      finishOnResume = false;
      finish();
    }
  }
}
