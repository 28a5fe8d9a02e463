// Stand-in for the maker's core SDK (com.customer360coresdk), which is not to be had: the device's e-mail.
package com.customer360coresdk.base.HomerLibs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

public class ConsumerEmailFetcher {
    /**
     * The first account on the device whose name is an e-mail address, else null
     */
    public static String getEmail(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }
}
