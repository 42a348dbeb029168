/*
 * Defines the table of scores, keyed by UUID.
 */
package cc.torrevan.fwc.database

import java.util.UUID
import org.jetbrains.exposed.dao.id.EntityID
import org.jetbrains.exposed.dao.id.IdTable
import org.jetbrains.exposed.sql.Column

object FireworkTable : IdTable<UUID>("fireworkTable") {
    override val id: Column<EntityID<UUID>> = uuid("uid").entityId()
    val name = varchar("name", 255)
    val score = integer("score")
    /**
     * With this composite key, one uid may hold rows under several names.
     */
    override val primaryKey = PrimaryKey(id, name)
}
