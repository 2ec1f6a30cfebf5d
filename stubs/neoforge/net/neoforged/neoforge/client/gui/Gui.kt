// Stand-in for NeoForge: config screen and its factory.
package net.neoforged.neoforge.client.gui

import net.minecraft.client.gui.screens.Screen
import net.neoforged.fml.ModContainer

class ConfigurationScreen(container: ModContainer, parent: Screen) : Screen()

fun interface IConfigScreenFactory {
    fun createScreen(container: ModContainer, modListScreen: Screen): Screen
}
