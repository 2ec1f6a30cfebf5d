/*
 * Checks the wield style. A script toggle during an attack changes it on both sides and buffers a
 * Wield input once. A client payload may change only the sender's own player, ending its active
 * abilities, and the change is sent to clients. The hammer's combo graph and idle animation follow
 * the style. A bullet-time payload adds or removes a tag on the client copy only.
 */
package cn.tallenia.spirit_of_fight

import cn.tallenia.spirit_of_fight.entity.WieldStyle
import cn.tallenia.spirit_of_fight.entity.player.PlayerLocalController
import cn.tallenia.spirit_of_fight.sync.TestPayload
import cn.tallenia.spirit_of_fight.sync.WieldStylePayload
import com.mojang.serialization.JsonOps
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.neoforged.neoforge.network.PacketDistributor

class WieldStyleTest {

    @Test
    fun `toggling the wield style during an attack switches both sides and records a Wield input`() {
        val game = newGame()
        // The toggle runs two ticks into the sword attack, while the ability is active.
        game.run("hold minecraft:iron_sword", "press attack", "tick 2", "notify sof.toggleWieldStyle()")
        assertEquals(WieldStyle.SPECIAL, game.serverPlayer.wieldStyle)
        assertEquals(WieldStyle.SPECIAL, game.localPlayer.wieldStyle)
        // Polling at the current tick takes the buffered Wield input out of the buffer.
        assertEquals("Wield", PlayerLocalController.getInputBuffer().poll(PlayerLocalController.getTickCount())?.name)
        // The server's toggle of the same player records none.
        assertNull(PlayerLocalController.getInputBuffer().poll(PlayerLocalController.getTickCount()))
        // WieldStyle survives a codec round trip.
        assertEquals(WieldStyle.SPECIAL, WieldStyle.CODEC.parse(JsonOps.INSTANCE, WieldStyle.CODEC.encodeStart(JsonOps.INSTANCE, WieldStyle.SPECIAL).getOrThrow()).getOrThrow())
    }

    @Test
    fun `a client's wield style payload changes only its own player, ends its abilities and reaches every client`() {
        val game = newGame()
        val zombie = game.spawn("minecraft:zombie", 3.0, 0.0, 3.0)
        game.run("hold minecraft:iron_axe", "press attack", "tick 2")
        assertTrue(game.serverPlayer.active().isNotEmpty())
        // The payload naming the zombie is ignored, leaving it DEFAULT. Only the payload naming
        // the sender's own player takes effect.
        PacketDistributor.sendToServer(WieldStylePayload(zombie, WieldStyle.SPECIAL))
        PacketDistributor.sendToServer(WieldStylePayload(game.localPlayer.id, WieldStyle.SPECIAL))
        // Within one tick, the server sends the new style back to clients.
        assertContains(game.run("tick"), "spirit_of_fight:wield_style -> client")
        assertEquals(WieldStyle.DEFAULT, game.server(zombie).wieldStyle)
        assertEquals(WieldStyle.SPECIAL, game.serverPlayer.wieldStyle)
        // The change ended the axe attack that was running on the server.
        assertTrue(game.serverPlayer.active().isEmpty())
        // One more tick lets the client apply the update, setting both the style and the
        // State.Wield.Special tag.
        game.run("tick")
        assertEquals(WieldStyle.SPECIAL, game.localPlayer.wieldStyle)
        assertTrue(game.localPlayer.has("State.Wield.Special"))
    }

    @Test
    fun `the hammer graph and the held item's state animation follow the wield style`() {
        val game = newGame()
        game.run("hold spirit_of_fight:iron_warhammer", "tick")
        assertContains(game.localPlayer.anims(), "hammer.default.idle")
        PacketDistributor.sendToServer(WieldStylePayload(game.localPlayer.id, WieldStyle.SPECIAL))
        // Three ticks let the payload take effect before the attack press, so the special graph
        // answers it.
        game.run("tick 3", "press attack", "tick")
        assertEquals(setOf(sof("hammer.special.combo.1")), game.localPlayer.active())
        assertContains(game.localPlayer.anims(), "hammer.special.idle")
    }

    @Test
    fun `the bullet-time payload tags the client copy, false takes it away, an unknown id changes nothing`() {
        val game = newGame()
        val zombie = game.spawn("minecraft:zombie", 3.0, 0.0, 3.0)
        PacketDistributor.sendToAllPlayers(TestPayload(zombie, true))
        // The unknown id 999 changes nothing.
        PacketDistributor.sendToAllPlayers(TestPayload(999, true))
        game.run("tick")
        assertTrue(game.client(zombie).has("State.BulletTime"))
        // Only the client copy gains the tag, and the server copy stays untouched.
        assertFalse(game.server(zombie).has("State.BulletTime"))
        PacketDistributor.sendToAllPlayers(TestPayload(zombie, false))
        game.run("tick")
        assertFalse(game.client(zombie).has("State.BulletTime"))
    }

}
