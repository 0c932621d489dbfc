package com.melsano.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the stand-in internet of stubs/ (internet.py) for this JVM, which surefire's argLine already points at
 * it (hosts file, proxy, trust store). Its lines (one per request) are printed and kept in {@link #log}.
 */
public final class StandIn {
    /**
     * Copy-on-write, because the reader thread appends while tests read and stream the log.
     */
    public static final List<String> log = new CopyOnWriteArrayList<>();
    private static Process process;

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        // Throws NumberFormatException if https.proxyPort is not set.
        int port = Integer.parseInt(System.getProperty("https.proxyPort"));
        if (process != null && process.isAlive()) {
            return;
        }
        // Something listening on the port means the server already runs, even when this class
        // loader's process field is null.
        try (Socket running = new Socket("127.0.0.1", port)) {
            return; // already started, by an earlier class loader of this JVM
        } catch (java.io.IOException notYet) {
            // start it below
        }
        process = new ProcessBuilder("python3", new File(System.getProperty("stubs.dir"), "internet.py").getPath(),
                String.valueOf(port)).redirectErrorStream(true).start();
        Process started = process;
        // The server is destroyed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8));
        // The first line is read before start() returns, so callers wait for the server's start;
        // it is printed but not kept in the log.
        System.out.println("stand-in: " + out.readLine());
        Thread reader = new Thread(() -> out.lines().forEach(line -> {
            log.add(line);
            System.out.println("stand-in: " + line);
        }));
        // A daemon thread, so reading the server's output never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }
}
