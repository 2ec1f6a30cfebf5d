/*
 * Declares three attachment types (fight spirit, wield style and poise) through the mod's register
 * helper, each with a factory that supplies its default value. Fight spirit and wield style also
 * set a codec for serializing their data; poise sets none.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spirit_of_fight.SpiritOfFight
import cn.tallenia.spirit_of_fight.entity.WieldStyle
import cn.tallenia.spirit_of_fight.poise_system.Poise
import cn.tallenia.spirit_of_fight.spirit.FightSpirit
import net.neoforged.neoforge.attachment.AttachmentType
import net.neoforged.neoforge.registries.DeferredHolder

object SOFAttachments {

    val FIGHT_SPIRIT: DeferredHolder<AttachmentType<*>, AttachmentType<FightSpirit>> = SpiritOfFight.REGISTER.attachment {
        id = "fight_spirit"
        factory = { FightSpirit() }
        serializer = FightSpirit.CODEC
    }

    val WIELD_STYLE: DeferredHolder<AttachmentType<*>, AttachmentType<WieldStyle>> = SpiritOfFight.REGISTER.attachment {
        id = "wield_style"
        factory = { WieldStyle.DEFAULT }
        serializer = WieldStyle.CODEC
    }

    val POISE: DeferredHolder<AttachmentType<*>, AttachmentType<Poise>> = SpiritOfFight.REGISTER.attachment {
        id = "poise"
        factory = { Poise() }
    }

    /**
     * Calling register from Java touches this object, which runs its initializers and so creates
     * all three holders by the time the call returns.
     */
    @JvmStatic
    fun register() {}

}
