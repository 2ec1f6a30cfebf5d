/*
 * Enumerates two wield modes, each keyed by a fixed id that drives both its codecs and its
 * translation key. The companion's switch toggles whichever mode the entity holds, so calling it
 * twice restores the original mode.
 */
package cn.tallenia.spirit_of_fight.entity

import cn.tallenia.spark_core.input_buffer.InputEvent
import cn.tallenia.spirit_of_fight.entity.player.PlayerLocalController
import com.mojang.serialization.Codec
import net.minecraft.network.chat.Component
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.util.StringRepresentable
import net.minecraft.world.entity.Entity

// 持武模式
enum class WieldStyle(private val id: String): StringRepresentable {
    DEFAULT("default"),

    SPECIAL("special");

    override fun getSerializedName(): String {
        return id
    }

    /**
     * The translation key is built from the serialized id, so SPECIAL uses wield_style.special.
     */
    val translatableName = Component.translatable("wield_style.${this.getSerializedName()}")

    companion object {

        // fromEnum matches ids against values(), so any new constant becomes decodable by its id.
        val CODEC: Codec<WieldStyle> = StringRepresentable.fromEnum { values() }

        // The network encoding reuses the string codec, so both paths carry getSerializedName.
        val STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC)

        // 在两种持武模式间切换，客户端上同时记录一次输入
        fun switch(entity: Entity) {
            when (entity.wieldStyle) {
                DEFAULT -> entity.wieldStyle = SPECIAL
                SPECIAL -> entity.wieldStyle = DEFAULT
            }
            // The local input buffer belongs to the local player alone; the toggle above runs on
            // both sides.
            if (entity.isLocalPlayer) {
                PlayerLocalController.getInputBuffer().push(InputEvent("Wield", 10, PlayerLocalController.getTickCount()))
            }
        }

    }
}
