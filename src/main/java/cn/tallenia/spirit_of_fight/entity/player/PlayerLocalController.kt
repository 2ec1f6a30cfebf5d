package cn.tallenia.spirit_of_fight.entity.player

import cn.tallenia.spark_core.input_buffer.InputBuffer
import cn.tallenia.spark_core.input_buffer.InputEvent
import cn.tallenia.spark_core.local_control.KeyEvent
import cn.tallenia.spark_core.local_control.onEvent
import cn.tallenia.spirit_of_fight.combo_graph.ComboGraph
import cn.tallenia.spirit_of_fight.combo_graph.ComboGraphController
import cn.tallenia.spirit_of_fight.entity.heldAnimName
import cn.tallenia.spirit_of_fight.registry.client.SOFKeyMappings
import cn.tallenia.spirit_of_fight.registry.common.SOFGameplayTags
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft
import net.minecraft.client.player.Input
import net.minecraft.resources.ResourceLocation
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.client.event.ClientTickEvent
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent

/**
 * Turns the local player's keys into combo events and feeds them to the graph of the held weapon.
 */
object PlayerLocalController {

    // How many ticks a buffered press waits for the buffer lock to go.
    private const val EXPIRE_TICKS = 10

    private val inputBuffer = InputBuffer()
    private var currentGraphId: ResourceLocation? = null
    private var tickCount = 0

    var savedInput = Input()
        private set

    var currentController: ComboGraphController? = null
        private set

    @JvmStatic
    fun getInputBuffer() = inputBuffer

    @JvmStatic
    fun getTickCount() = tickCount

    private fun push(name: String) = inputBuffer.push(InputEvent(name, EXPIRE_TICKS, tickCount))

    private fun KeyMapping.pushOnPress(name: String) = onEvent(KeyEvent.PRESS_ONCE) {
        push(name)
        true
    }

    @SubscribeEvent
    private fun tick(event: ClientTickEvent.Pre) {
        val mc = Minecraft.getInstance()
        val player = mc.player ?: return
        tickCount++
        // The graph follows the held item: a new name, or a new player, starts that graph afresh.
        val graphId = player.heldAnimName()?.let { ResourceLocation.fromNamespaceAndPath("spirit_of_fight", it) }
        if (currentController?.player != player || currentGraphId != graphId) {
            currentGraphId = graphId
            currentController = graphId?.let { player.level().registryAccess().registryOrThrow(ComboGraph.REGISTRY_KEY).get(it) }
                ?.let { ComboGraphController(player, it) }
        }
        mc.options.keyAttack.pushOnPress("Attack")
        SOFKeyMappings.SPECIAL_ATTACK.get().pushOnPress("SpecialAttack")
        SOFKeyMappings.DODGE.get().pushOnPress("Dodge")
        mc.options.keyJump.pushOnPress("Jump")
        // Presses wait in order while the buffer is locked, and are dropped once expired.
        while (!player.gameplayTags.has(SOFGameplayTags.INPUT_LOCK_BUFFER)) {
            val input = inputBuffer.poll(tickCount) ?: break
            currentController?.handle(input.name)
        }
        currentController?.handle("Tick")
    }

    @SubscribeEvent
    private fun movementInput(event: MovementInputUpdateEvent) {
        savedInput = event.input
        if (event.input.moveVector.lengthSquared() > 0) push("Move")
    }

}
