/*
 * Opens a file-backed H2 database under the plugin data folder, then creates the score table
 * inside a transaction.
 */
package cc.torrevan.fwc.database

import cc.torrevan.fwc.taboolib.common.platform.function.dataFolder
import cc.torrevan.fwc.taboolib.common.platform.function.info
import org.jetbrains.exposed.sql.Database
import org.jetbrains.exposed.sql.SchemaUtils
import org.jetbrains.exposed.sql.transactions.transaction

fun connect() {
    if (!dataFolder.exists()) dataFolder.mkdirs()
    Database.connect("jdbc:h2:file:./" + dataFolder.path + "/data")
    transaction {
        // The create call skips existing tables, so restarts keep the data.
        SchemaUtils.create(FireworkTable)
    }
    info("§a| §7成功创建数据库.")
}
