package stubs;

import java.io.File;

/**
 * Starts the site replacement and the linking stand-in on loopback and keeps them running:
 * mvn -q test-compile exec:java -Dexec.mainClass=stubs.StubServers -Dexec.classpathScope=test
 * Ports: the system properties site.port (8081) and linking.port (8082).
 */
public class StubServers {
    public static void main(String[] args) throws Exception {
        SiteServer site = new SiteServer(new File("stubs/servers/site-data.json"), Integer.getInteger("site.port", 8081));
        LinkingService linking = new LinkingService(site, Integer.getInteger("linking.port", 8082));
        System.out.println("Site API on http://" + site.domain() + "/api/ (access code " + site.accessCode() + ")");
        System.out.println("Linking service on " + linking.url());
        Thread.currentThread().join();
    }
}
