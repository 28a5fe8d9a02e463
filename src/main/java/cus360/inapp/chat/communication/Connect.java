/*
 * Opens the one static XMPP connection that other code reuses. Host, port and service name come
 * from resources, TLS is required and the login is anonymous. connect blocks on the network and
 * throws on failure; by then connection already holds the new, unconnected object.
 */
package cus360.inapp.chat.communication;

import android.content.Context;

import cus360.inapp.chat.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * The visitor's connection to the XMPP server that the settings name, with an anonymous login
 */
public class Connect {
    public static XMPPConnection connection;

    public static void connect(Context context) throws Exception {
        ConnectionConfiguration mConfig = new ConnectionConfiguration(context.getString(R.string.xmpp_host),
                context.getResources().getInteger(R.integer.xmpp_port), context.getString(R.string.xmpp_service));
        mConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        connection = new XMPPConnection(mConfig);
        connection.connect();
        connection.loginAnonymously();
    }
}
