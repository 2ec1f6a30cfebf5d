// Stand-in for NeoForge: the environment (an integrated client).
package net.neoforged.fml.loading

import net.neoforged.api.distmarker.Dist

object FMLEnvironment {
    val dist = Dist.CLIENT
}
