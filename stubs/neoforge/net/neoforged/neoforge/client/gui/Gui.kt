// Stand-in for NeoForge: config screen and its factory.
package net.neoforged.neoforge.client.gui

import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import net.neoforged.fml.ModContainer

class ConfigurationScreen(val container: ModContainer, val parent: Screen) : Screen(Component.literal("${container.modId} configuration"))

fun interface IConfigScreenFactory {
    fun createScreen(container: ModContainer, modListScreen: Screen): Screen
}
