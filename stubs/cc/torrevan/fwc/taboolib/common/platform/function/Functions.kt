// Stand-in for TabooLib's platform functions.
package cc.torrevan.fwc.taboolib.common.platform.function

import cc.torrevan.fwc.taboolib.platform.BukkitPlugin
import org.bukkit.Bukkit
import java.io.File

fun console() = Bukkit.getConsoleSender()

/**
 * Prints through the console sender here, unlike TabooLib, which writes to the plugin's logger.
 */
fun info(message: String) = console().sendMessage(message)

val dataFolder: File get() = BukkitPlugin.getInstance().dataFolder
