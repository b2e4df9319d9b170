/*
 * Command-line entry that starts StandInServer and prints what start() returns, runs LaunchScreen
 * through JUnitCore, prints the trace of each failure, and exits with 0 on success or 1 otherwise.
 */
package com.evrovan.bizdev.jordan;

import com.evrovan.bizdev.standin.StandInServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main(): starts the stand-in server, shows the launcher Activity under Robolectric and prints what opens. */
public final class Launcher {
    public static void main(String[] args) {
        // Robolectric uses non-preinstrumented jars unless the property is set on the command
        // line.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        System.out.println("Stand-in server: " + StandInServer.start());
        Result r = new JUnitCore().run(LaunchScreen.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
