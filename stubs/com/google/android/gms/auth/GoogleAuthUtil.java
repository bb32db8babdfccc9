/*
 * Stand-in for Google Play services' GoogleAuthUtil (a sign-in service, not rebuilt here): the token
 * is the device AccountManager's token of that account for the scope.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        try {
            // Unlike Play services, the token comes from the device AccountManager and no
            // UserRecoverableAuthException is ever thrown.
            String token = AccountManager.get(context).blockingGetAuthToken(account, scope, true);
            if (token == null) {
                throw new GoogleAuthException("No token of " + account.name + " for " + scope);
            }
            return token;
        } catch (OperationCanceledException | AuthenticatorException e) {
            throw new GoogleAuthException(e.getMessage());
        }
    }
}
