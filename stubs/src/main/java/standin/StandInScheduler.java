// Stand-in server part: a plain implementation of a Bukkit interface.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

// Tasks run only when the server ticks: first the due sync tasks, then the due async ones, each in
// the order they were scheduled and all on the server thread. A delay or period below 1 counts as 1.
public class StandInScheduler implements BukkitScheduler {

    private final StandInServer server;
    private final List<Task> tasks = new ArrayList<>();
    private int nextId = 1;
    private boolean runningAsync;

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    boolean isRunningAsync() {
        return runningAsync;
    }

    void tick(int tick) {
        try {
            for (boolean sync : new boolean[]{true, false}) {
                runningAsync = !sync;
                for (Task task : new ArrayList<>(tasks)) {
                    if (task.sync == sync && !task.cancelled && task.due <= tick) {
                        if (task.period < 0) {
                            task.cancelled = true;
                        } else {
                            task.due += task.period;
                        }
                        try {
                            task.runnable.run();
                        } catch (Throwable t) {
                            server.getLogger().log(Level.WARNING, "Task #" + task.id + " for "
                                    + task.plugin.getDescription().getFullName() + " generated an exception", t);
                        }
                    }
                }
            }
        } finally {
            runningAsync = false;
            tasks.removeIf(task -> task.cancelled);
        }
    }

    private Task schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean sync) {
        // Accepts a task from a disabled plug-in; Bukkit's scheduler throws
        // IllegalPluginAccessException for one.
        Task task = new Task(nextId++, plugin, runnable, server.getCurrentTick() + Math.max(1, delay),
                period < 0 ? -1 : Math.max(1, period), sync);
        tasks.add(task);
        return task;
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, true).id;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, true);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, false);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.forEach(task -> task.cancelled |= task.plugin == plugin);
    }

    private static final class Task implements BukkitTask {

        private final int id;
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private final boolean sync;
        private long due;
        private boolean cancelled;

        Task(int id, Plugin plugin, Runnable runnable, long due, long period, boolean sync) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
            this.sync = sync;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
