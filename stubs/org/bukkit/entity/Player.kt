// Stand-in for a Bukkit player.
package org.bukkit.entity

import org.bukkit.command.CommandSender
import java.util.UUID

class Player(name: String, op: Boolean) : CommandSender(name, op) {
    // Made from the name as an offline-mode server does, so it is the same on every start.
    val uniqueId: UUID = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())
}
