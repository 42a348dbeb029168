package cc.torrevan.fwc

import cc.torrevan.fwc.command.Commands
import cc.torrevan.fwc.database.connect
import cc.torrevan.fwc.taboolib.common.env.RuntimeDependencies
import cc.torrevan.fwc.taboolib.common.env.RuntimeDependency
import cc.torrevan.fwc.taboolib.common.platform.Plugin

/**
 * These libraries are fetched and loaded when the plugin starts, not bundled with it.
 */
@RuntimeDependencies(
    RuntimeDependency("org.jetbrains.exposed:exposed-core:0.37.3"),
    RuntimeDependency("org.jetbrains.exposed:exposed-dao:0.37.3"),
    RuntimeDependency("org.jetbrains.exposed:exposed-jdbc:0.37.3"),
    RuntimeDependency("org.jetbrains.kotlinx:kotlinx-coroutines-core:1.6.0"),
    RuntimeDependency("com.h2database:h2:2.1.210"),
)
object FireworkCounter : Plugin() {

    /**
     * Referencing Commands runs its object initializer. The database is connected only after that.
     */
    override fun onEnable() {
        // 注册命令
        Commands
        // 连接到数据库
        connect()
    }

}
