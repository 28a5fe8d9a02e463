package cus360.inapp.chat.communication;

import org.jivesoftware.smack.XMPPConnection;

/**
 * The visitor's connection to the XMPP server (connected by the live-chat issue)
 */
public class Connect {
    public static XMPPConnection connection;
}
