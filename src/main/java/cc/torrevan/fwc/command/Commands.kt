/*
 * Registers a /firework command whose top, add, set and show subcommands read and change
 * per-player firework scores, stored as PlayerFireworkScore rows keyed by the player's UUID.
 * Registration runs once, from the init block, when the Commands object is first used. Subcommands
 * with arguments check them in the command tree first. Each subcommand then launches a coroutine
 * on pluginScope, works inside an Exposed transaction and replies from that coroutine. add, set
 * and show share one lookup step: find the row by UUID and create it with score 0 if it is absent.
 */
package cc.torrevan.fwc.command

import cc.torrevan.fwc.database.PlayerFireworkScore
import cc.torrevan.fwc.pluginScope
import cc.torrevan.fwc.taboolib.common.platform.command.CommandBuilder
import cc.torrevan.fwc.taboolib.common.platform.command.command
import kotlinx.coroutines.launch
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.jetbrains.exposed.sql.transactions.transaction

object Commands {
    /**
     * Registration is a side effect of first access to this object, and no other code in this
     * object calls register.
     */
    init {
        register()
    }

    // 注册函数
    private fun register() {
        command(
            name = "firework",
            description = "花火活动相关命令",
        ) {
            topCommand()
            addCommand()
            setCommand()
            showCommand()
        }
    }

    private fun CommandBuilder.CommandComponent.topCommand() {
        literal("top") {
            execute<Player> { sender, _, _ ->
                pluginScope.launch {
                    sender.sendMessage("§6| §7花火点排行:")
                    transaction {
                        // Loads every row and sorts them in memory, highest score first; index + 1
                        // turns the zero-based position into a rank, so scores 30 and 50 print as
                        // rank 1 for 50 and rank 2 for 30, and equal scores keep their load order
                        // because the sort is stable.
                        PlayerFireworkScore.all().sortedByDescending {
                            it.score
                        }.forEachIndexed { index, score ->
                            sender.sendMessage("§e| §7${index + 1}.${score.name} - §e${score.score} 花火点")
                        }
                    }
                }
            }
        }
    }

    private fun CommandBuilder.CommandComponent.addCommand() {
        // Usage is firework add <player> <amount>, guarded by the fireworks.add permission.
        literal("add", permission = "fireworks.add") {
            dynamic {
                // Completion offers online player names, matching the restrict below, which
                // accepts only a name that resolves to an online player.
                suggestion<Player>(uncheck = false) { _, _ ->
                    Bukkit.getOnlinePlayers().map { it.name }
                }

                restrict<Player> { _, _, arg ->
                    Bukkit.getPlayerExact(arg) != null
                }

                // This nested argument is the amount, reached only after the player name passed
                // its restrict.
                dynamic {
                    // 验证输入是否是数字
                    restrict<Player> { _, _, arg ->
                        arg.toIntOrNull() != null
                    }

                    // context.argument(-1) reads the argument before the current one, the player
                    // name, and the !! depends on the restrict above having found that player.
                    execute<Player> { sender, context, arg ->
                        val target = Bukkit.getPlayerExact(context.argument(-1))!!
                        // toInt matches the restrict, which accepted only values that toIntOrNull
                        // parses; negative amounts also pass, so adding -5 to 20 leaves 15.
                        val score = arg.toInt()
                        pluginScope.launch {
                            transaction {
                                // A missing row is created with score 0 before the change, so a
                                // first add of 10 leaves 10.
                                var scoreObj = PlayerFireworkScore.findById(target.uniqueId)
                                if (scoreObj == null) {
                                    scoreObj = PlayerFireworkScore.new(target.uniqueId) {
                                        name = target.name
                                        this.score = 0
                                    }
                                }
                                scoreObj.score += score
                                sender.sendMessage("§6| §7成功给予玩家 §a${target.name} §6${arg} 花火点")
                            }
                        }
                    }
                }
            }
        }
    }

    private fun CommandBuilder.CommandComponent.setCommand() {
        literal("set", permission = "fireworks.set") {
            dynamic {
                suggestion<Player>(uncheck = false) { _, _ ->
                    Bukkit.getOnlinePlayers().map { it.name }
                }

                restrict<Player> { _, _, arg ->
                    Bukkit.getPlayerExact(arg) != null
                }

                dynamic {
                    // 验证输入是否是数字
                    restrict<Player> { _, _, arg ->
                        arg.toIntOrNull() != null
                    }

                    // Same argument chain as add, guarded by fireworks.set instead.
                    execute<Player> { sender, context, arg ->
                        val target = Bukkit.getPlayerExact(context.argument(-1))!!
                        val score = arg.toInt()
                        pluginScope.launch {
                            transaction {
                                var scoreObj = PlayerFireworkScore.findById(target.uniqueId)
                                if (scoreObj == null) {
                                    scoreObj = PlayerFireworkScore.new(target.uniqueId) {
                                        name = target.name
                                        this.score = 0
                                    }
                                }
                                // Overwrites instead of adding, so a row at 40 set to 5 ends at 5;
                                // the initial 0 only affects a freshly created row.
                                scoreObj.score = score
                                sender.sendMessage("§6| §7成功将玩家 §a${target.name} §7的花火点设置为 §6${arg}.")
                            }
                        }
                    }
                }
            }
        }
    }
    private fun CommandBuilder.CommandComponent.showCommand() {
        literal("show", permission = "fireworks.show") {
            dynamic {
                suggestion<Player>(uncheck = false) { _, _ ->
                    Bukkit.getOnlinePlayers().map { it.name }
                }

                restrict<Player> { _, _, arg ->
                    Bukkit.getPlayerExact(arg) != null
                }

                // With a single argument, arg is the player name itself, so no lookup through
                // context is needed.
                execute<Player> { sender, _, arg ->
                    val target = Bukkit.getPlayerExact(arg)!!
                    pluginScope.launch {
                        transaction {
                            // Showing a player who has no row inserts one with score 0, so this
                            // command also writes, and the reply then shows 0.
                            var scoreObj = PlayerFireworkScore.findById(target.uniqueId)
                            if (scoreObj == null) {
                                scoreObj = PlayerFireworkScore.new(target.uniqueId) {
                                    name = target.name
                                    this.score = 0
                                }
                            }
                            sender.sendMessage("§6| §7玩家 §a${target.name} §7的花火点为 §6${scoreObj.score}.")
                        }
                    }
                }
            }
        }
    }
}
