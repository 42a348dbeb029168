// Stand-in for Bukkit's plugin base class.
package org.bukkit.plugin.java

import java.io.File

abstract class JavaPlugin {
    lateinit var name: String
    val dataFolder get() = File("plugins", name)

    open fun onEnable() {}
}
