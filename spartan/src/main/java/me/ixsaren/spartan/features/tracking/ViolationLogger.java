/*
 * Reports a failed check by building one message, printing it to the console when asked, and
 * appending it with a timestamp to a file in the plugin folder. Unless the violation was
 * prevented, the message is also added to the player's hack record. All appends go through one
 * synchronized method, so lines from different threads do not interleave in the file.
 */
package me.ixsaren.spartan.features.tracking;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.configuration.Config;
import me.ixsaren.spartan.functionality.logging.ConsoleLogger;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.check.CheckConfig;
import me.ixsaren.spartan.world.state.PlayerData;

public class ViolationLogger {

    public static final String FILE_NAME = "violations.log";

    // Writes "NAME failed HACK (VL: n) detail" to the console and, dated, to the log file. A
    // prevented violation is marked "(False Positive)" and is not added to the profile.
    public static void log(PlayerData playerData, Enums.HackType hackType, CheckConfig checkConfig, String detail,
                           boolean console, boolean prevented) {
        String message = (prevented ? "(False Positive) " : "") + playerData.getName() + " failed " + hackType
                + " (VL: " + ViolationTracker.getViolations(playerData, hackType) + ") " + detail;

        if (console) {
            ConsoleLogger.log(Config.getPrefix() + message);
        }
        // The file line is written whether or not console output was asked for.
        write("[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "] " + message);

        if (!prevented) {
            // The record gets what FightStats.getDetection derives from the full message, which
            // here never carries the false-positive prefix.
            playerData.getProfile().getHackRecord(hackType).addViolation(FightStats.getDetection(message));
        }
    }

    private static synchronized void write(String line) {
        File folder = Register.plugin.getDataFolder();
        // Creates the folder on first use and does nothing when it already exists.
        folder.mkdirs();

        // FileWriter in append mode keeps earlier lines, and try-with-resources closes the file
        // after each line.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(folder, FILE_NAME), true))) {
            writer.println(line);
        } catch (IOException ex) {
            // A failed write is only reported on the console, and the violation still reaches the
            // profile.
            ConsoleLogger.log(Config.logPrefix + "Could not write " + FILE_NAME + ": " + ex.getMessage());
        }
    }
}
