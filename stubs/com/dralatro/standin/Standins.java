/*
 * Stand-in servers (not app code): one entry that starts the HTTP stand-in (HttpStandin) and the
 * XMPP stand-in (xmpp.XmppStandin) on loopback, sharing AccountStore. Runs start it with
 *   java com.dralatro.standin.Standins [--port N] [--xmpp-port N] [--data file.json] [--store dir]
 * and tests with startHttp(...)/stop(). It prints the values to set in the app: the ApiConstants
 * URL fields (before BabyApi is created) and the XMPP host/port.
 */
package com.dralatro.standin;

import com.dralatro.standin.xmpp.XmppStandin;

import java.io.File;

public class Standins {

    private static HttpStandin http;
    private static XmppStandin xmpp;

    public static synchronized HttpStandin startHttp(int port, File dataFile, File storeDir) throws Exception {
        if (http == null) {
            http = new HttpStandin(port, dataFile, storeDir);
            printUrls(http.baseUrl());
        }
        return http;
    }

    public static synchronized XmppStandin startXmpp(int port) throws Exception {
        if (xmpp == null) {
            xmpp = XmppStandin.start(port);
            System.out.println("serverAddr (XMPP host) = 127.0.0.1, account_port = " + port);
        }
        return xmpp;
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop();
            http = null;
        }
        if (xmpp != null) {
            xmpp.stop();
            xmpp = null;
        }
    }

    static void printUrls(String base) {
        System.out.println("ApiConstants.userUrl = " + base + "User/index.php");
        System.out.println("ApiConstants.uploadUrl = " + base + "up/index.php");
        System.out.println("ApiConstants.chatFileUrl = " + base + "chatfile/index.php");
        System.out.println("ApiConstants.userBaseUrl = " + base + "User/");
        System.out.println("ApiConstants.uploadBaseUrl = " + base + "up/");
        System.out.println("ApiConstants.chatFileBaseUrl = " + base + "chatfile/");
        System.out.println("ApiConstants.serverHost = 127.0.0.1");
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        int xmppPort = 5222;
        File data = null;
        File store = new File("standin-store");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--xmpp-port")) {
                xmppPort = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--data")) {
                data = new File(args[i + 1]);
            } else if (args[i].equals("--store")) {
                store = new File(args[i + 1]);
            }
        }
        startHttp(port, data, store);
        System.out.println("SMS codes: " + new File(store, "sms-codes.txt").getAbsolutePath());
        startXmpp(xmppPort);
    }
}
