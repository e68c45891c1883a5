/*
 * Starts an embedded FTP server with one writable user whose home is a new temporary folder. It
 * then drives FtpUtils against it: upload into folders that do not exist yet, download, and close.
 * Both the server-side file and the downloaded copy must hold exactly the uploaded bytes. Wrong
 * credentials and an address with no server must each make the constructor throw IOException. The
 * server is stopped in finally, so the port is released even when an assertion fails.
 */
package com.belrelor.common.net;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import junit.framework.TestCase;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** Apache FtpServer on 127.0.0.2:21, the port FtpUtils connects to (the tests run as root). */
public class FtpUtilsTest extends TestCase {
    private static final String HOST = "127.0.0.2";

    public void testUploadIntoNewFolderThenDownload() throws Exception {
        File home = Files.createTempDirectory("ftp").toFile();
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("secret");
        user.setHomeDirectory(home.getPath());
        // Without WritePermission the server would refuse the upload and folder creation.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        // A user manager with no backing file, holding only the user saved below.
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user);
        FtpServerFactory factory = new FtpServerFactory();
        factory.setUserManager(users);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        FtpServer server = factory.createServer();
        server.start();
        try {
            byte[] data = {0, 1, 2, 10, 13, 10, (byte) 255};
            // The local file sits beside the home folder, not in it, so the server folder holds
            // only what was uploaded.
            File local = new File(home.getParentFile(), home.getName() + ".bin");
            Files.write(local.toPath(), data);
            FtpUtils ftp = new FtpUtils(HOST, "user", "secret");
            // Neither a nor b exists yet, so this also shows that upload creates the missing
            // folders.
            ftp.upload(local, "/a/b/data.bin");
            File back = new File(local.getPath() + ".back");
            ftp.download(back, "/a/b/data.bin");
            ftp.close();
            // Reads the client field directly to confirm that close also disconnects.
            assertFalse(ftp.client.isConnected());
            assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(new File(home, "a/b/data.bin").toPath())));
            assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(back.toPath())));

            try {
                new FtpUtils(HOST, "user", "wrong");
                fail("not logged in");
            } catch (IOException expected) {
            }
            try {
                // A different loopback address where nothing listens, so connecting fails.
                new FtpUtils("127.0.0.3", "user", "secret");
                fail("no server there");
            } catch (IOException expected) {
            }
        } finally {
            server.stop();
        }
    }
}
