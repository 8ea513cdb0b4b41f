package jp.dortelor.filemanager.network;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.rules.ExternalResource;

/**
 * Debian's smbd on 127.0.0.1 on a free port of its own, speaking what jcifs 1.3.17 speaks (SMB1,
 * NTLMv2), with a share {@code guest} open to guests and a share {@code private} for user
 * {@link #USER}. Its smb.conf and all its state live in a fresh folder in the system's temporary
 * folder, which smbd's guest account can reach wherever the checkout is; it is stopped and the
 * folder removed after the tests.
 */
public class SambaServer extends ExternalResource {

    public static final String USER = "smbtest";
    public static final String PASSWORD = "smbtest-pw";

    private File dir;
    private int port;
    private Process smbd;

    /** The address a user types for this server. */
    public String address() {
        return "127.0.0.1:" + port;
    }

    /** The local folder behind a share ("guest" or "private"). */
    public File share(String name) {
        return new File(dir, name);
    }

    /** Makes the folders of a path in a share, writable by the server's guest as the share is. */
    public File folder(String share, String path) {
        File folder = share(share);
        for (String part : path.split("/")) {
            folder = new File(folder, part);
            folder.mkdir();
            folder.setWritable(true, false);
        }
        return folder;
    }

    @Override
    protected void before() throws Throwable {
        dir = Files.createTempDirectory("samba").toFile();
        dir.setReadable(true, false);
        dir.setExecutable(true, false);
        for (String name : new String[] {"private-state", "guest", "private"}) {
            new File(dir, name).mkdir();
        }
        share("guest").setWritable(true, false);
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        String state = new File(dir, "private-state").getPath();
        File conf = new File(dir, "smb.conf");
        Files.write(conf.toPath(), String.join("\n",
                "[global]",
                "server role = standalone server",
                "interfaces = 127.0.0.1",
                "bind interfaces only = yes",
                "smb ports = " + port,
                "disable netbios = yes",
                "server min protocol = NT1",
                "ntlm auth = ntlmv2-only",
                "map to guest = Bad User",
                "passdb backend = tdbsam:" + state + "/passdb.tdb",
                "private dir = " + state,
                "lock directory = " + state,
                "state directory = " + state,
                "cache directory = " + state,
                "pid directory = " + state,
                "ncalrpc dir = " + state + "/ncalrpc",
                "load printers = no",
                "printing = bsd",
                "printcap name = /dev/null",
                "disable spoolss = yes",
                "[guest]",
                "path = " + share("guest"),
                "guest ok = yes",
                "read only = no",
                "[private]",
                "path = " + share("private"),
                "valid users = " + USER,
                "read only = no",
                "").getBytes(StandardCharsets.UTF_8));

        if (run(null, "id", USER) != 0) {
            run(null, "useradd", "-M", "-s", "/usr/sbin/nologin", USER);
        }
        run(null, "chown", USER, share("private").getPath());
        run(PASSWORD + "\n" + PASSWORD + "\n", "smbpasswd", "-c", conf.getPath(), "-s", "-a", USER);

        smbd = new ProcessBuilder(command("smbd"), "-s", conf.getPath(), "--foreground")
                .redirectInput(new File("/dev/null"))
                .redirectErrorStream(true)
                .redirectOutput(new File(dir, "smbd.log"))
                .start();
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 100);
                return;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("smbd does not answer on " + address() + ", see " + new File(dir, "smbd.log"));
    }

    @Override
    protected void after() {
        if (smbd != null) {
            smbd.destroy();
            try {
                smbd.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        FileUtils.deleteQuietly(dir);
    }

    private static int run(String input, String... command) throws IOException, InterruptedException {
        command[0] = command(command[0]);
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = process.getOutputStream()) {
            if (input != null) {
                in.write(input.getBytes(StandardCharsets.UTF_8));
            }
        }
        return process.waitFor();
    }

    /** The sbin tools may be off a plain user's PATH. */
    private static String command(String name) {
        for (String folder : new String[] {"/usr/sbin/", "/usr/bin/", "/sbin/"}) {
            if (new File(folder + name).canExecute()) {
                return folder + name;
            }
        }
        return name;
    }
}
