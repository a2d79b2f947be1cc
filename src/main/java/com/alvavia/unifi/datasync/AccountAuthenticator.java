/*
 * Account authenticator for the sync account type. Adding an account returns an intent for
 * whatever activity handles the custom add-account action. Confirming credentials answers null,
 * and every other callback throws UnsupportedOperationException. UnifiAuthenticatorService gives
 * it to the system through its binder.
 */
package com.alvavia.unifi.datasync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

  public AccountAuthenticator(Context context) {
    super(context);
  }

  @Override
  public Bundle addAccount(AccountAuthenticatorResponse response,
                           String accountType, String authTokenType,
                           String[] requiredFeatures, Bundle options)
  {
    // A bundle holding KEY_INTENT makes AccountManager launch this intent so the add flow can run
    // there. No account is created in this method.
    Intent intent = new Intent("ubnt.intent.action.ADD_ACCOUNT");
    Bundle result = new Bundle();
    result.putParcelable(AccountManager.KEY_INTENT, intent);
    return result;
  }

  @Override
  public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                   Account account, Bundle options)
  {
    // Null tells AccountManager that the answer comes through the response object rather than a
    // returned bundle.
    return null;
  }

  @Override
  public Bundle editProperties(AccountAuthenticatorResponse response,
                               String accountType)
  {
    // Property editing, auth tokens, token labels, feature checks and credential updates are all
    // refused the same way.
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle getAuthToken(AccountAuthenticatorResponse response,
                             Account account, String authTokenType,
                             Bundle options)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getAuthTokenLabel(String authTokenType) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle hasFeatures(AccountAuthenticatorResponse response,
                            Account account, String[] features)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                  Account account, String authTokenType,
                                  Bundle options)
  {
    throw new UnsupportedOperationException();
  }
}
