// Stand-in for Bukkit's command senders and commands. An operator holds every permission, the others none;
// every message is printed as "[NAME] message".
package org.bukkit.command

open class CommandSender(val name: String, private val op: Boolean) {
    fun sendMessage(message: String) = println("[$name] $message")
    fun hasPermission(permission: String) = op
}

abstract class Command(val name: String) {
    abstract fun execute(sender: CommandSender, args: List<String>)
    abstract fun tabComplete(sender: CommandSender, args: List<String>): List<String>
}
