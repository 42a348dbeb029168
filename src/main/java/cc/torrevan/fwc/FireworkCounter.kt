/*
 * Starts the plugin on enable by first setting up commands and then opening the H2 database, and
 * it provides coroutine dispatchers and a shared scope for server work. The sync dispatcher hands
 * each block to the Bukkit main-thread scheduler, and the async one hands it to Bukkit's async
 * task pool. Coroutines launched in pluginScope run on the async dispatcher unless told otherwise.
 */
package cc.torrevan.fwc

import cc.torrevan.fwc.command.Commands
import cc.torrevan.fwc.database.connect
import cc.torrevan.fwc.taboolib.common.env.RuntimeDependencies
import cc.torrevan.fwc.taboolib.common.env.RuntimeDependency
import cc.torrevan.fwc.taboolib.common.platform.Plugin
import cc.torrevan.fwc.taboolib.common.platform.function.console
import cc.torrevan.fwc.taboolib.platform.BukkitPlugin
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import org.bukkit.Bukkit
import java.util.concurrent.Executor

@RuntimeDependencies(
    RuntimeDependency("org.jetbrains.exposed:exposed-core:0.37.3"),
    RuntimeDependency("org.jetbrains.exposed:exposed-dao:0.37.3"),
    RuntimeDependency("org.jetbrains.exposed:exposed-jdbc:0.37.3"),
    RuntimeDependency("org.jetbrains.kotlinx:kotlinx-coroutines-core:1.6.0"),
    RuntimeDependency("com.h2database:h2:2.1.210"),
)
object FireworkCounter : Plugin() {

    override fun onEnable() {
        // 注册命令
        Commands
        // 连接到数据库
        connect()
    }

}

val bukkitSyncContext = Executor { runnable: Runnable -> Bukkit.getScheduler().runTask(BukkitPlugin.getInstance(), runnable) }.asCoroutineDispatcher()
val bukkitAsyncContext = Executor { runnable: Runnable -> Bukkit.getScheduler().runTaskAsynchronously(BukkitPlugin.getInstance(), runnable) }.asCoroutineDispatcher()
/**
 * SupervisorJob keeps one failed coroutine from cancelling the scope or its siblings, and the
 * handler prints any uncaught failure, frame by frame, to the console.
 */
val pluginScope = CoroutineScope(bukkitAsyncContext + SupervisorJob() + object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        console().sendMessage("§e执行异步操作时出现异常 ${exception.message}")
        console().sendMessage("§c栈追踪: ")
        for (trace in exception.stackTrace) {
            console().sendMessage("§c位于 $trace")
        }
    }
})
