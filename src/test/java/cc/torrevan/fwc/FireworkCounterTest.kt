/*
 * Checks the firework command from end to end: the companion starts the server once on an empty
 * data folder and sends standard output to a buffer, then each test types lines as a named sender
 * and checks the printed replies and the scores read back through an Exposed transaction. All
 * tests share one server, database and set of players, in no fixed order, so each test scores its
 * own players (Carol and Dave, Erin, Frank) to keep results apart.
 */
package cc.torrevan.fwc

import cc.torrevan.fwc.database.FireworkTable
import cc.torrevan.fwc.database.PlayerFireworkScore
import kotlinx.coroutines.runBlocking
import org.bukkit.Bukkit
import org.jetbrains.exposed.sql.exists
import org.jetbrains.exposed.sql.transactions.transaction
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import server.dispatch
import server.start
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

// One stand-in server for all tests, started as the README's start does, in target/ (Surefire's working directory).
class FireworkCounterTest {
    companion object {
        /**
         * Holds everything printed since before start, so the first test can still find the
         * database message printed during start.
         */
        private val out = ByteArrayOutputStream()
        private val output get() = out.toString(Charsets.UTF_8)
        /**
         * The async-exception test gives this name to add and expects the store to fail with an
         * exception quoting the value.
         */
        private val longName = "x".repeat(256)

        @JvmStatic
        @BeforeAll
        fun startServer() {
            // Without this, scores from an earlier run would remain, and the checks for null or 0
            // on a new player would fail.
            File("plugins/FireworkCounter").deleteRecursively()
            // Set before start so the connect message is caught; autoflush puts each println in
            // the buffer at once.
            System.setOut(PrintStream(out, true, "UTF-8"))
            // Only Alice is an operator, so Bob's add is refused for lack of permission.
            start(listOf("op:Alice", "Bob", "Carol", "Dave", "Erin", "Frank", longName))
        }
    }

    // What a typed line printed, async replies included: dispatch waits for them, a bounded time.
    private fun type(line: String): String {
        // The buffer only grows, so the reply is the bytes past this offset once dispatch returns.
        val before = out.size()
        dispatch(line)
        return out.toByteArray().let { String(it, before, it.size - before, Charsets.UTF_8) }
    }

    /**
     * Gives null when no row was ever stored for the player; the player must be online or the
     * non-null assertion throws.
     */
    private fun score(name: String) = transaction { PlayerFireworkScore.findById(Bukkit.getPlayerExact(name)!!.uniqueId)?.score }

    @Test
    fun `start connects the database`() {
        assertTrue("[console] §a| §7成功创建数据库.\n" in output)
        assertTrue(File("plugins/FireworkCounter/data.mv.db").exists())
        assertTrue(transaction { FireworkTable.exists() })
    }

    @Test
    fun `top ranks players highest first`() {
        type("Alice /firework set Carol 9")
        type("Alice /firework set Dave 10")
        val top = type("Bob /firework top")
        assertTrue(top.startsWith("[Bob] §6| §7花火点排行:\n"))
        // If Dave is missing, indexOf gives -1, which lies outside the range; if Carol is missing,
        // the range is 0 until -1 and so empty. Either way the check fails.
        assertTrue(top.indexOf("Dave - §e10 花火点") in 0 until top.indexOf("Carol - §e9 花火点"))
    }

    @Test
    fun `add starts from 0 and a negative amount lowers`() {
        assertEquals("[Alice] §6| §7成功给予玩家 §aErin §65 花火点\n", type("Alice /firework add Erin 5"))
        // The score becomes 5 + (-7) = -2.
        type("Alice /firework add Erin -7")
        assertEquals(-2, score("Erin"))
    }

    @Test
    fun `show stores 0 for a new player and set overwrites`() {
        assertEquals("[Alice] §6| §7玩家 §aFrank §7的花火点为 §60.\n", type("Alice /firework show Frank"))
        assertEquals(0, score("Frank"))
        type("Alice /firework set Frank 4")
        // Setting 4 and then 2 leaves 2, not 6.
        assertEquals("[Alice] §6| §7成功将玩家 §aFrank §7的花火点设置为 §62.\n", type("Alice /firework set Frank 2"))
        assertEquals(2, score("Frank"))
    }

    @Test
    fun `tab completes subcommands and online players`() {
        assertEquals("[Alice] top add set show\n", type("Alice /firework \t"))
        // Of the online players, only Erin starts with E.
        assertEquals("[Alice] Erin\n", type("Alice /firework add E\t"))
    }

    @Test
    fun `bukkitSyncContext runs on the main thread`() {
        // Gets the main executor's own thread, to compare with the coroutine's thread.
        val main = Bukkit.getScheduler().main.submit<Thread> { Thread.currentThread() }.get()
        assertEquals(main, runBlocking(bukkitSyncContext) { Thread.currentThread() })
    }

    @Test
    fun `an async exception reaches the console and later commands work`() {
        val failed = type("Alice /firework add $longName 1")
        assertTrue("[console] §e执行异步操作时出现异常 Value '$longName'" in failed)
        assertTrue("[console] §c位于 cc.torrevan.fwc.command.Commands" in failed)
        // No row is left for the name whose store failed.
        assertNull(score(longName))
        assertEquals("[Alice] §6| §7玩家 §aAlice §7的花火点为 §60.\n", type("Alice /firework show Alice"))
    }

    @Test
    fun `rejected commands reply once and store nothing`() {
        assertEquals("[Bob] You do not have permission to do that.\n", type("Bob /firework add Bob 5"))
        assertEquals("[Alice] Invalid argument: Nobody\n", type("Alice /firework add Nobody 5"))
        assertEquals("[Alice] Invalid argument: five\n", type("Alice /firework add Bob five"))
        assertEquals("[Alice] Missing argument.\n", type("Alice /firework set Bob"))
        assertEquals("[console] Only players can do that.\n", type("console /firework show Bob"))
        // No test stores a score for Bob, so each refused command above wrote nothing.
        assertNull(score("Bob"))
    }
}
