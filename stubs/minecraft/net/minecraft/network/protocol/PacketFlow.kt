// Stand-in for Minecraft: packet directions.
package net.minecraft.network.protocol

enum class PacketFlow { SERVERBOUND, CLIENTBOUND }
