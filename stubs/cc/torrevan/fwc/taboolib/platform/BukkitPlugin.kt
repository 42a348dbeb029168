// Stand-in for TabooLib's plugin entry class, the one the server creates from plugin.yml.
package cc.torrevan.fwc.taboolib.platform

import cc.torrevan.fwc.taboolib.common.platform.Plugin
import org.bukkit.plugin.java.JavaPlugin
import java.io.File
import java.util.jar.JarFile

class BukkitPlugin : JavaPlugin() {
    init {
        instance = this
    }

    // Enables the Plugin objects found among this plugin's own classes.
    override fun onEnable() {
        val source = File(javaClass.protectionDomain.codeSource.location.toURI())
        val files = if (source.isDirectory) source.walk().map { it.relativeTo(source).path }.toList()
        else JarFile(source).use { jar -> jar.entries().toList().map { it.name } }
        files.filter { it.endsWith(".class") }
            .map { Class.forName(it.removeSuffix(".class").replace('/', '.'), false, javaClass.classLoader) }
            .filter { it != Plugin::class.java && Plugin::class.java.isAssignableFrom(it) }
            .forEach { (it.getField("INSTANCE").get(null) as Plugin).onEnable() }
    }

    companion object {
        private lateinit var instance: BukkitPlugin

        @JvmStatic
        fun getInstance() = instance
    }
}
