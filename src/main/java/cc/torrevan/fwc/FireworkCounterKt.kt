@file:JvmName("FireworkCounterKt")

package cc.torrevan.fwc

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

/**
 * Work sent here runs on the server main thread through the Bukkit scheduler.
 */
val bukkitSyncContext = Executor { runnable: Runnable -> Bukkit.getScheduler().runTask(BukkitPlugin.getInstance(), runnable) }.asCoroutineDispatcher()
val bukkitAsyncContext = Executor { runnable: Runnable -> Bukkit.getScheduler().runTaskAsynchronously(BukkitPlugin.getInstance(), runnable) }.asCoroutineDispatcher()
/**
 * The scope defaults to async threads. SupervisorJob keeps one failed child from cancelling its
 * siblings.
 */
val pluginScope = CoroutineScope(bukkitAsyncContext + SupervisorJob() + object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        console().sendMessage("§e执行异步操作时出现异常 ${exception.message}")
        console().sendMessage("§c栈追踪: ")
        // Only the thrown exception's own frames are printed, not its cause chain.
        for (trace in exception.stackTrace) {
            console().sendMessage("§c位于 $trace")
        }
    }
})
