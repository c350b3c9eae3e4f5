/*
 * Keeps a process-wide handle to the application object, which the constructor sets, and offers a
 * connectivity check plus a helper that opens ErrorDialog with the not-connected message.
 */
package br.com.nortevo.radiovida;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.nortevo.radiovida.dialogs.ErrorDialog;

import com.activeandroid.app.Application;

public class CustomApplication extends Application {

    private static CustomApplication instance;

    /**
     * Throws IllegalStateException when called before the framework has constructed the
     * application, because the static field is still null then.
     */
    public static CustomApplication getInstance() {
        if (instance == null)
            throw new IllegalStateException();

        return instance;
    }


    public CustomApplication() {
        instance = this;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. A link that is still connecting
        // already counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public void showNotConnectedMessage(Context ctx) {
        final Intent intent = new Intent(ctx, ErrorDialog.class);
        intent.putExtra("ErrorMessage", ctx.getString(R.string.not_connected_message));
        ctx.startActivity(intent);
    }
}
