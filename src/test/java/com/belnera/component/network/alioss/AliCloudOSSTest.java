/*
 * Checks that an upload through AliCloudOSS reaches whichever server AppUrlManager is pointed at
 * by a system property, and that the URL it returns names the path the PUT actually hit. The test
 * starts a loopback HttpServer that records the method, path and body length of each request. It
 * then sets the property and clears both singletons so they are rebuilt from the new address.
 * tearDown undoes the property and the singletons again, so later tests in the same JVM see the
 * default address.
 */
package com.belnera.component.network.alioss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUrlManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Uploads go through the OSS SDK to the server that AppUrlManager names (here a loopback server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AliCloudOSSTest {

    private HttpServer server;
    /**
     * Volatile because the HttpServer handler thread writes these fields and the test thread reads
     * them after the upload returns.
     */
    private volatile String putPath;
    private volatile long putLength;

    @After
    public void tearDown() throws Exception {
        // The property is cleared before the singletons are reset, so the next getInstance call
        // reads the default address and not this test's port.
        System.clearProperty(AppUrlManager.SERVER_PROPERTY);
        resetSingleton(AppUrlManager.class);
        resetSingleton(AliCloudOSS.class);
        server.stop(0);
    }

    @Test
    public void uploadLandsOnTheConfiguredServerAtTheUrlItReturns() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            putPath = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            long n = 0;
            while (in.read() != -1) n++;
            putLength = n;
            exchange.getResponseHeaders().add("ETag", "\"etag\"");
            // The reply is a 200 with a quoted ETag header and no body; a length of -1 tells
            // HttpServer that no response body follows.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(AppUrlManager.SERVER_PROPERTY, serverUrl);
        // Both singletons are reset only after the property is set, because an instance built
        // earlier would still hold the old address.
        resetSingleton(AppUrlManager.class);
        resetSingleton(AliCloudOSS.class);

        File file = File.createTempFile("poster", ".jpg");
        Files.write(file.toPath(), new byte[1234]);
        String url = AliCloudOSS.getInstance().syncUploadFile(AliCloudOSS.buildUploadData(file, 0));

        // The URL is passed as the assertion message, so a failure shows the address the upload
        // actually returned.
        assertTrue(url, url.startsWith(serverUrl + "orange/image/"));
        assertEquals("PUT " + new URL(url).getPath(), putPath);
        assertEquals(1234, putLength);
        // The header path for "u7" resolves to serverUrl + "orange/header/u7" through pure URL
        // building, without any request.
        assertEquals(serverUrl + "orange/header/u7", AliCloudOSS.getFileUrl(AliCloudOSS.getHeaderPath("u7")));
    }

    /**
     * Sets the static mInstance field to null by reflection, so the next getInstance builds a
     * fresh instance; a class without that field makes this throw NoSuchFieldException.
     */
    private static void resetSingleton(Class<?> clazz) throws Exception {
        Field field = clazz.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
