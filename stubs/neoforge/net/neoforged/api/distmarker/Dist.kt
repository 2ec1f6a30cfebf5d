// Stand-in for NeoForge: the physical side.
package net.neoforged.api.distmarker

enum class Dist {
    CLIENT, DEDICATED_SERVER;
    val isClient get() = this == CLIENT
}
