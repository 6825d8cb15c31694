/*
 * get() makes the server lazily on a free port, starts it, and points the JVM-wide proxy
 * properties at it; being synchronized, concurrent first calls still create only one.
 */
package standin;

/**
 * The one stand-in server of a test run. Its package is kept out of Robolectric's sandboxes (see
 * StandInRunner), so tests in every sandbox share it, and the proxy setting names it.
 */
public class SharedStandIn {
    private static StandInServer server;

    public static synchronized StandInServer get() throws Exception {
        if (server == null) {
            server = new StandInServer(0);
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        return server;
    }
}
