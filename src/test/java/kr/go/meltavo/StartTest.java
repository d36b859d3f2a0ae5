/*
 * Checks Start's startup: both lists are downloaded into the app's files and MainMenu follows.
 * MainMenu must also follow when the server is down or a download breaks off, and in those cases
 * files saved earlier must stay unchanged. It also checks the intro button and the back-key
 * confirmation. The download tests send HTTP traffic through a local server set as proxy. The
 * @After method stops whatever DirectoryServer is still held in the field.
 */
package kr.go.meltavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Served copies of the staff and department lists; each saved download must equal its file
     * byte for byte.
     */
    private static final File SERVED = new File("stubs/www/pages/groupStaffInfo");
    private DirectoryServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static void assertMainMenu(Intent intent) {
        assertEquals(MainMenu.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void downloadsBothListsThenOpensMainMenu() throws Exception {
        server = new DirectoryServer(new File("stubs/www"));
        server.useAsProxy();
        Start start = Robolectric.buildActivity(Start.class).setup().get();

        assertMainMenu(TestSupport.nextStarted(start));
        // telInfo.xml is saved as address.xml, and deptInfo.xml as depart.xml.
        assertArrayEquals(Files.readAllBytes(new File(SERVED, "telInfo.xml").toPath()),
                Files.readAllBytes(new File(start.getFilesDir(), "address.xml").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(SERVED, "deptInfo.xml").toPath()),
                Files.readAllBytes(new File(start.getFilesDir(), "depart.xml").toPath()));
    }

    @Test
    public void keepsEarlierFilesAndOpensMainMenuWhenServerIsDown() throws Exception {
        server = new DirectoryServer(new File("stubs/www"));
        server.useAsProxy();
        // Starting the proxy and then stopping it leaves the proxy settings aimed at a closed
        // port, so downloads have nowhere to connect; server is nulled so stopServer does not stop
        // it again.
        server.stop();
        server = null;
        // This address.xml stands for a file from an earlier run and must survive the failed
        // download unchanged.
        TestSupport.writeAppFile("address.xml", "<List/>");
        Start start = Robolectric.buildActivity(Start.class).setup().get();

        assertMainMenu(TestSupport.nextStarted(start));
        assertEquals("<List/>", new String(Files.readAllBytes(new File(start.getFilesDir(), "address.xml").toPath()), "UTF-8"));
    }

    @Test
    public void keepsEarlierFileWhenTheDownloadBreaksOff() throws Exception {
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Sends status 200 with length 0, which means a chunked body of unknown length, writes the
        // opening of an XML list, flushes it, then throws so the connection breaks mid-body.
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<List><Item><Name>".getBytes("UTF-8"));
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        broken.start();
        // Sends the app's HTTP requests through the broken server by setting the proxy system
        // properties to its loopback port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
        TestSupport.writeAppFile("address.xml", "<List/>");
        try {
            Start start = Robolectric.buildActivity(Start.class).setup().get();
            assertMainMenu(TestSupport.nextStarted(start));
            // The partial body must not replace the address.xml written earlier.
            assertEquals("<List/>", new String(Files.readAllBytes(new File(start.getFilesDir(), "address.xml").toPath()), "UTF-8"));
        } finally {
            // Stopping in finally shuts the server down even when an assertion above fails.
            broken.stop(0);
        }
    }

    @Test
    public void introButtonOpensMainMenuAtOnce() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // The intro button moves on without waiting for downloads, so the started intent is read
        // at once instead of through nextStarted.
        start.findViewById(R.id.intro).performClick();
        assertMainMenu(org.robolectric.Shadows.shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.intro).performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // Back is consumed and opens a confirmation dialog; the negative button closes it and
        // keeps Start open, and the positive button finishes Start.
        assertTrue(start.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertFalse(start.isFinishing());

        start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
    }
}
