// Stand-in for the Minecraft server, which is not rebuilt. It creates the class that plugin.yml names and enables
// it on the main thread, then dispatches the lines "NAME /command args" read from standard input as that sender;
// a line that ends in a tab prints the completions instead. As a player types one line after another, the next
// line waits (a minute at most) for the async work of the last. Arguments are the online players, "op:NAME" an operator.
@file:JvmName("StandInServer")

package server

import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin
import java.util.concurrent.TimeUnit

fun start(players: List<String>) {
    for (arg in players) arg.removePrefix("op:").let { Bukkit.players[it] = Player(it, arg.startsWith("op:")) }
    val yml = JavaPlugin::class.java.getResource("/plugin.yml")!!.readText().lines()
        .associate { it.substringBefore(':').trim() to it.substringAfter(':').trim() }
    val plugin = Class.forName(yml["main"]).getDeclaredConstructor().newInstance() as JavaPlugin
    plugin.name = yml.getValue("name")
    onMain { plugin.onEnable() }
}

fun dispatch(line: String) {
    onMain { handle(line) }
    val end = System.nanoTime() + TimeUnit.MINUTES.toNanos(1)
    while (Bukkit.getScheduler().pending.get() > 0 && System.nanoTime() < end) Thread.sleep(5)
}

private fun handle(line: String) {
    val name = line.substringBefore(' ')
    val sender = if (name == "console") Bukkit.getConsoleSender() else Bukkit.getPlayerExact(name)
        ?: return println("No player $name is online.")
    val typed = line.substringAfter(" /", "")
    val command = Bukkit.commands[typed.substringBefore(' ')] ?: return sender.sendMessage("Unknown command.")
    if (typed.endsWith('\t')) {
        sender.sendMessage(command.tabComplete(sender, typed.dropLast(1).split(' ').drop(1)).joinToString(" "))
    } else {
        command.execute(sender, typed.split(' ').filter { it.isNotEmpty() }.drop(1))
    }
}

private fun onMain(task: () -> Unit) {
    Bukkit.getScheduler().main.submit(task).get()
}

fun main(args: Array<String>) {
    start(args.toList())
    generateSequence(::readLine).forEach(::dispatch)
    Bukkit.getScheduler().run {
        async.shutdown()
        main.shutdown()
    }
}
