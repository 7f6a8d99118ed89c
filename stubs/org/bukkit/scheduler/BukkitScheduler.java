// Stand-in for the Bukkit API (see README).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs each task when the server's tick count reaches it. */
public class BukkitScheduler {
    private record Task(long due, Runnable task) {}

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(now + delay, task));
        // The id is the queue size, so ids repeat; Bukkit's are unique.
        return tasks.size();
    }

    /** Host: one tick passes. */
    public void tick() {
        now++;
        List<Task> due = new ArrayList<>();
        for (Task task : tasks) {
            if (task.due() <= now) {
                due.add(task);
            }
        }
        tasks.removeAll(due);
        due.forEach(task -> task.task().run());
    }
}
