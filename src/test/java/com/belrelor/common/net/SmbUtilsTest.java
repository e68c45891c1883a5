/*
 * Starts a local smbd from a configuration generated under target/smb and waits until its SMB port
 * accepts connections. It then calls SmbUtils against the guest share and checks each result by
 * reading the local directory that backs the share. The steps run in order: a save into a nested
 * path, a copy of a single file, a copy of a whole directory tree, then a recursive delete. The
 * smbd process is destroyed in the finally block, so a failed assertion does not leave it running.
 */
package com.belrelor.common.net;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import jcifs.smb.SmbFile;
import junit.framework.TestCase;

/** Debian's smbd on 127.0.0.1 with a guest share, its configuration and state under target/smb. */
public class SmbUtilsTest extends TestCase {

    /**
     * Decodes with the platform default charset, which is enough for the ASCII contents written
     * here.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    public void testSaveCopyAndDeleteOnAGuestShare() throws Exception {
        File dir = new File("target/smb").getAbsoluteFile();
        // Creates every directory the configuration below points at, so each one exists before
        // smbd starts.
        for (String name : "private lock state cache pid ncalrpc share".split(" ")) new File(dir, name).mkdirs();
        File share = new File(dir, "share");
        // Passing false as ownerOnly grants write permission to all users, so writes made through
        // the guest mapping are allowed by the filesystem even if that account is not the user
        // running the test.
        share.setWritable(true, false);
        // %1$s refers to the single argument, so every path in the configuration resolves under
        // dir. NT1 as the minimum protocol lets SMB1 clients connect.
        String conf = String.format("[global]\nserver min protocol = NT1\ninterfaces = 127.0.0.1\nbind interfaces only = yes\n"
                + "map to guest = Bad User\nload printers = no\nlog file = %1$s/log\nprivate dir = %1$s/private\n"
                + "lock directory = %1$s/lock\nstate directory = %1$s/state\ncache directory = %1$s/cache\n"
                + "pid directory = %1$s/pid\nncalrpc dir = %1$s/ncalrpc\n[share]\npath = %1$s/share\nguest ok = yes\nread only = no\n", dir);
        File confFile = new File(dir, "smb.conf");
        Files.write(confFile.toPath(), conf.getBytes());
        // Standard error is merged into standard output and both go to smbd.out, which keeps the
        // server's log beside its state.
        Process smbd = new ProcessBuilder("/usr/sbin/smbd", "--foreground", "-s", confFile.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "smbd.out")).start();
        try {
            // Polls the port up to 101 times with 200 ms sleeps between tries, about 20 seconds in
            // all; the try with i equal to 100 rethrows the last connection error instead of
            // sleeping.
            for (int i = 0; ; i++) {
                try {
                    new Socket("127.0.0.1", 445).close();
                    break;
                } catch (java.io.IOException e) {
                    if (i == 100) throw e;
                    Thread.sleep(200);
                }
            }
            // The trailing slash marks the URL as a directory, which jcifs requires for directory
            // URLs.
            SmbFile root = SmbUtils.getSmbFile("guest", "", "127.0.0.1", "share/");
            // The saved directory does not exist yet, so the assertion that follows also shows
            // that save creates missing parent directories.
            SmbUtils.save(root, "saved/one.txt", new ByteArrayInputStream("one".getBytes()));
            assertEquals("one", read(new File(share, "saved/one.txt")));

            File local = Files.createTempDirectory("tree").toFile();
            new File(local, "sub/deeper").mkdirs();
            Files.write(new File(local, "top.txt").toPath(), "top".getBytes());
            Files.write(new File(local, "sub/deeper/low.txt").toPath(), "low".getBytes());
            SmbFile tree = SmbUtils.getSmbFile(root, "tree/");
            tree.mkdirs();
            // single/ does not exist before this call; the later assertion expects the file to
            // land as single/top.txt.
            SmbUtils.copy(new File(local, "top.txt"), SmbUtils.getSmbFile(root, "single/"));
            // Copies the contents of local into tree, not local itself: top.txt ends up as
            // tree/top.txt and nested directories are recreated beneath it.
            SmbUtils.copy(local, tree);
            assertEquals("top", read(new File(share, "single/top.txt")));
            assertEquals("top", read(new File(share, "tree/top.txt")));
            assertEquals("low", read(new File(share, "tree/sub/deeper/low.txt")));

            // tree still holds files and subdirectories, so this checks that delete removes a
            // non-empty directory.
            SmbUtils.delete(tree);
            assertFalse(new File(share, "tree").exists());
        } finally {
            smbd.destroy();
        }
    }
}
