/*
 * Maps score-table rows to DAO objects, which the companion loads and creates, and changing name
 * or score writes to the row.
 */
package cc.torrevan.fwc.database

import java.util.UUID
import org.jetbrains.exposed.dao.UUIDEntity
import org.jetbrains.exposed.dao.UUIDEntityClass
import org.jetbrains.exposed.dao.id.EntityID

class PlayerFireworkScore(id: EntityID<UUID>) : UUIDEntity(id) {
    companion object : UUIDEntityClass<PlayerFireworkScore>(FireworkTable)

    val uid by FireworkTable.id
    var name by FireworkTable.name
    var score by FireworkTable.score
}
