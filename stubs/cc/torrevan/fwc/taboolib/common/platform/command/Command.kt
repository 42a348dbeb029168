// Stand-in for TabooLib's command builder: it registers the command with the server and walks its tree for each
// command typed or completed.
package cc.torrevan.fwc.taboolib.common.platform.command

import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender

class CommandException(message: String) : Exception(message)

class CommandContext(private val args: List<String>, private val index: Int) {
    fun argument(offset: Int) = args[index + offset]
}

inline fun <reified T> CommandSender.cast() = this as? T ?: throw CommandException("Only players can do that.")

class CommandBuilder {
    // A literal when it has a name, else a dynamic argument.
    class CommandComponent(val name: String? = null, val permission: String? = null) {
        val children = mutableListOf<CommandComponent>()
        var uncheck = true
        var suggest: ((CommandSender, CommandContext) -> List<String>)? = null
        var check: (CommandSender, CommandContext, String) -> Boolean = { _, _, _ -> true }
        var executor: ((CommandSender, CommandContext, String) -> Unit)? = null

        fun literal(name: String, permission: String? = null, body: CommandComponent.() -> Unit) {
            children += CommandComponent(name, permission).apply(body)
        }

        fun dynamic(body: CommandComponent.() -> Unit) {
            children += CommandComponent().apply(body)
        }

        inline fun <reified T> suggestion(uncheck: Boolean = false, noinline f: (T, CommandContext) -> List<String>) {
            this.uncheck = uncheck
            suggest = { sender, context -> f(sender.cast(), context) }
        }

        inline fun <reified T> restrict(noinline f: (T, CommandContext, String) -> Boolean) {
            check = { sender, context, arg -> f(sender.cast(), context, arg) }
        }

        inline fun <reified T> execute(noinline f: (T, CommandContext, String) -> Unit) {
            executor = { sender, context, arg -> f(sender.cast(), context, arg) }
        }

        fun allows(sender: CommandSender) = permission == null || sender.hasPermission(permission)

        // Follows the arguments down the tree: a literal matches by name, else the dynamic argument takes the value.
        fun walk(sender: CommandSender, args: List<String>) = args.foldIndexed(this) { i, node, arg ->
            val context = CommandContext(args, i)
            val next = node.children.find { it.name == arg } ?: node.children.find { it.name == null }
                ?: throw CommandException("Unknown argument: $arg")
            if (!next.allows(sender)) throw CommandException("You do not have permission to do that.")
            if (next.name == null && (!next.check(sender, context, arg) ||
                    !next.uncheck && arg !in next.suggest?.invoke(sender, context).orEmpty())
            ) throw CommandException("Invalid argument: $arg")
            next
        }
    }
}

/**
 * The description argument is ignored here, unlike TabooLib, which passes it on to the command it
 * registers.
 */
fun command(name: String, description: String, body: CommandBuilder.CommandComponent.() -> Unit) {
    val root = CommandBuilder.CommandComponent(name).apply(body)
    Bukkit.commands[name] = object : Command(name) {
        override fun execute(sender: CommandSender, args: List<String>) = try {
            val executor = root.walk(sender, args).executor ?: throw CommandException("Missing argument.")
            executor(sender, CommandContext(args, args.lastIndex), args.lastOrNull().orEmpty())
        } catch (e: CommandException) {
            sender.sendMessage(e.message!!)
        }

        override fun tabComplete(sender: CommandSender, args: List<String>) = try {
            val context = CommandContext(args, args.lastIndex)
            root.walk(sender, args.dropLast(1)).children.filter { it.allows(sender) }.flatMap {
                it.name?.let(::listOf) ?: it.suggest?.invoke(sender, context).orEmpty()
            }.filter { it.startsWith(args.last()) }
        } catch (e: CommandException) {
            emptyList()
        }
    }
}
