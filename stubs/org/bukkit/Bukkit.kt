// Stand-in for the Bukkit API's entry point. The Minecraft server is a host and is not rebuilt: this only lets the plugin run.
package org.bukkit

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object Bukkit {
    val players = LinkedHashMap<String, Player>()
    val commands = HashMap<String, Command>()
    private val console = CommandSender("console", true)
    private val scheduler = BukkitScheduler()

    fun getScheduler() = scheduler
    fun getOnlinePlayers(): Collection<Player> = players.values
    fun getPlayerExact(name: String) = players[name]
    fun getConsoleSender() = console
}

class BukkitScheduler {
    val main = Executors.newSingleThreadExecutor { Thread(it, "Server thread") }
    val async = Executors.newCachedThreadPool()
    val pending = AtomicInteger()

    fun runTask(plugin: JavaPlugin, task: Runnable) = main.execute(task)

    fun runTaskAsynchronously(plugin: JavaPlugin, task: Runnable) {
        pending.incrementAndGet()
        async.execute { try { task.run() } finally { pending.decrementAndGet() } }
    }
}
