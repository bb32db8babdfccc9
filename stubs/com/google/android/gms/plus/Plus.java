/*
 * Stand-in for Google Play services' Plus API (a sign-in service, not rebuilt here): the person and
 * account name are those of the client's signed-in device account.
 */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Object API = new Object();
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final String SCOPE_PLUS_PROFILE = "https://www.googleapis.com/auth/plus.me";
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    private Plus() {
    }

    public static final class People {
        /** The people visible to the user: the device holds none beside the user. */
        public PendingResult loadVisible(GoogleApiClient client, String pageToken) {
            // The callback always gets a bare Result on the main thread, where the real call
            // yields a LoadPeopleResult with a person buffer.
            return new PendingResult();
        }

        public Person getCurrentPerson(GoogleApiClient client) {
            Account account = client.getAccount();
            return account == null ? null : new Person(account.name);
        }
    }

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccount().name;
        }
    }

    public static final class PendingResult {
        public void setResultCallback(final ResultCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(new Result() {
                    });
                }
            });
        }
    }
}
