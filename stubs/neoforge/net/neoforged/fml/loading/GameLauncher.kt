// Stand-in for NeoForge: the launcher (`data <dir>`, `play`) and the integrated game.
package net.neoforged.fml.loading

import cn.tallenia.spark_core.js.JSNotify
import com.google.gson.*
import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.serialization.*
import net.minecraft.client.*
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.LocalPlayer
import net.minecraft.core.*
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.data.DataGenerator
import net.minecraft.network.protocol.PacketFlow
import net.minecraft.resources.*
import net.minecraft.server.level.*
import net.minecraft.tags.*
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.*
import net.minecraft.world.item.*
import net.neoforged.bus.api.*
import net.neoforged.fml.ModContainer
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.neoforged.neoforge.client.event.*
import net.neoforged.neoforge.common.*
import net.neoforged.neoforge.common.data.ExistingFileHelper
import net.neoforged.neoforge.data.event.GatherDataEvent
import net.neoforged.neoforge.network.PacketDistributor
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import net.neoforged.neoforge.registries.*
import java.nio.file.*
import java.util.concurrent.CompletableFuture
import kotlin.system.exitProcess

object GameLauncher {
    val mods = LinkedHashMap<String, ModContainer>()
    private var dataPackRegistries = listOf<Pair<ResourceKey<out Registry<*>>, Codec<*>>>()
    private val buffer = StringBuilder()
    private var echo = true
    fun log(line: String) { if (echo) println(line) else buffer.appendLine(line) }
    internal fun drain() = buffer.toString().also { buffer.setLength(0); echo = false }
    @JvmStatic
    fun main(args: Array<String>) {
        if (args.firstOrNull() == "data") data(Paths.get(args[1])) else play()
        exitProcess(0)
    }
    fun loadMods() {
        if (mods.isNotEmpty()) return
        listOf(NeoForge.EVENT_BUS, Items.AIR, EntityType.PLAYER, ParticleTypes.CRIT, NeoForgeRegistries.ATTACHMENT_TYPES)
        // A fixed list of two mod classes, where FML finds mods by scanning mod files.
        for ((id, cls) in listOf("spark_core" to "cn.tallenia.spark_core.SparkCore", "spirit_of_fight" to "cn.tallenia.spirit_of_fight.SpiritOfFight")) {
            mods[id] = ModContainer(id, BusBuilder.builder().build()).also {
                Class.forName(cls).getConstructor(IEventBus::class.java, ModContainer::class.java).newInstance(it.eventBus, it)
            }
        }
        fun post(e: Event) = mods.values.forEach { it.eventBus.post(e) }
        Registry.ALL.values.toList().forEach { post(RegisterEvent(it.key(), it)) }
        post(RegisterKeyMappingsEvent())
        post(RegisterPayloadHandlersEvent())
        dataPackRegistries = DataPackRegistryEvent.NewRegistry().also(::post).registries
        post(RegisterCapabilitiesEvent())
    }
    fun data(dir: Path) {
        loadMods()
        val lookup = CompletableFuture.completedFuture<HolderLookup.Provider>(object : HolderLookup.Provider {})
        for (m in mods.values) DataGenerator(dir).also { m.eventBus.post(GatherDataEvent(it, ExistingFileHelper(), lookup, true, true)) }.run()
    }
    fun startGame() = loadMods().let { IntegratedGame() }
    fun play() {
        val g = startGame()
        print(g.report())
        for (line in generateSequence(::readLine).takeWhile { it.trim() != "quit" }) print("> $line\n" + g.command(line))
    }
    /**
     * Only class path entries that are plain directories count; Minecraft also loads data from mod
     * jars.
     */
    private fun dataFiles(dir: String) = Thread.currentThread().contextClassLoader.getResources("data").toList()
        .filter { it.protocol == "file" }.flatMap { Files.list(Paths.get(it.toURI())).use { s -> s.toList() } }.flatMap { ns ->
            val d = ns.resolve(dir)
            if (!Files.isDirectory(d)) listOf() else Files.walk(d).use { s -> s.filter { "$it".endsWith(".json") }.sorted().toList() }
                .map { ResourceLocation("${ns.fileName}", d.relativize(it).joinToString("/").removeSuffix(".json")) to JsonParser.parseString(Files.readString(it)) }
        }
    private fun folder(key: ResourceKey<*>) = key.location().let { if (it.namespace == "minecraft") it.path else "$it".replace(':', '/') }
    @Suppress("UNCHECKED_CAST")
    internal fun loadDataPackRegistries() = dataPackRegistries.associate { (key, codec) ->
        val reg = Registry(key as ResourceKey<Registry<Any?>>)
        // A bad entry is logged and skipped; Minecraft stops loading registries when any entry
        // fails.
        for ((id, json) in dataFiles(folder(key))) (codec as Codec<Any?>).parse(JsonOps.INSTANCE, json).let { r ->
            r.result().ifPresentOrElse({ Registry.register(reg, id, it) }, { log("[data] ${key.location()} $id: ${r.error().get()}") })
        }
        key.location() to reg as Registry<*>
    }
    internal fun loadTags() {
        loadTags(BuiltInRegistries.ITEM)
        loadTags(BuiltInRegistries.ENTITY_TYPE)
    }
    private fun <T> loadTags(reg: Registry<T>) {
        val raw = HashMap<ResourceLocation, List<String>>()
        for ((id, json) in dataFiles("tags/" + folder(reg.key())))
            // Files for the same tag are always merged; Minecraft's "replace": true discards
            // earlier entries.
            raw[id] = raw[id].orEmpty() + json.asJsonObject["values"].asJsonArray.map { if (it is JsonObject) it["id"].asString else it.asString }
        val done = HashMap<ResourceLocation, List<T>>()
        fun resolve(id: ResourceLocation, seen: Set<ResourceLocation>): List<T> = done.getOrPut(id) {
            // An unknown reference is logged and skipped; Minecraft fails the whole tag unless the
            // entry is marked not required.
            raw[id].orEmpty().flatMap { e ->
                val ref = ResourceLocation.parse(e.removePrefix("#"))
                (if (e[0] == '#') ref.takeIf { it in raw && it !in seen }?.let { resolve(it, seen + it) } else reg[ref]?.let(::listOf))
                    ?: listOf<T>().also { log("[tags] ${reg.key().location()} $id: unknown $e") }
            }.distinct()
        }
        reg.bindTags(raw.keys.associate { TagKey.create(reg.key(), it) to resolve(it, setOf(it)) })
    }
}

// A tick: server level, packets, client (its level moves the local player by input), mirror, frame.
class IntegratedGame internal constructor() {
    private val mc = Minecraft.getInstance()
    private val camera = mc.gameRenderer.mainCamera
    private val bus = NeoForge.EVENT_BUS
    val configFiles: List<Path>
    val registryAccess: RegistryAccess
    val serverLevel: ServerLevel
    val clientLevel: ClientLevel
    val serverPlayer: ServerPlayer
    val localPlayer: LocalPlayer
    var ticks = 0
    private val pressed = mutableSetOf<KeyMapping>()
    private var particlesSeen = 0
    init {
        GameLauncher.drain()
        val dir = Paths.get(System.getProperty("game.dir", "run"), "config").toAbsolutePath()
        // Configs load once from this folder at startup; NeoForge reads SERVER configs per world
        // from its serverconfig folder when a server starts.
        configFiles = GameLauncher.mods.values.flatMap { m -> m.configs.map { it.load(dir, ::log) } }
        GameLauncher.loadTags()
        registryAccess = RegistryAccess(GameLauncher.loadDataPackRegistries())
        serverLevel = ServerLevel(registryAccess)
        clientLevel = ClientLevel(registryAccess)
        serverPlayer = ServerPlayer(serverLevel)
        localPlayer = LocalPlayer(clientLevel).also { it.id = serverPlayer.id }
        mc.options.keyMappings.forEach { k -> k.isDown = false; while (k.consumeClick()) Unit }
        mc.level = clientLevel; mc.player = localPlayer; mc.cameraEntity = localPlayer
        PacketDistributor.connect(serverPlayer, localPlayer)
        for (p in listOf(localPlayer, serverPlayer)) { p.setOnGround(true); p.level().addFreshEntity(p) }
        camera.setup(localPlayer, 1f)
    }
    private fun log(s: String) = GameLauncher.log(s)
    fun report() = buildString {
        val items = BuiltInRegistries.ITEM.keySet().filter { it.namespace != "minecraft" }
        appendLine("items (${items.size}): ${items.joinToString()}")
        appendLine("attachments: ${NeoForgeRegistries.ATTACHMENT_TYPES.keySet().joinToString()}")
        appendLine("key mappings: ${mc.options.keyMappings.filter { it.category != "key.categories.gameplay" }.joinToString()}")
        appendLine("payloads: " + PacketDistributor.registrations.entries.joinToString { (id, r) ->
            "$id (" + listOfNotNull(r.toClient?.let { "to client" }, r.toServer?.let { "to server" }).joinToString() + ")" })
        registryAccess.dataPack.forEach { (k, r) -> appendLine("data-pack registry $k: ${r.size()} entries") }
        configFiles.forEach { appendLine("config: $it") }
        append(GameLauncher.drain())
    }
    private fun key(n: String) = mc.options.keyMappings.firstOrNull { it.name == n || it.name.substringAfterLast('.') == n } ?: error("no key $n")
    private fun <T> id(reg: Registry<T>, s: String) = reg[ResourceLocation.parse(s)] ?: error("unknown $s")
    /** Runs one command; gives what it printed, then what changed (~ changed, + new, - gone). */
    fun command(line: String): String {
        val a = line.trim().split(Regex("\\s+"))
        val before = snapshot()
        try {
            when (a[0]) {
                "press" -> key(a[1]).let { it.isDown = true; it.click(); pressed += it }
                "hold" -> if (':' in a[1]) listOf(localPlayer, serverPlayer).forEach { it.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(id(BuiltInRegistries.ITEM, a[1]))) }
                    else key(a[1]).let { if (!it.isDown) it.click(); it.isDown = true; pressed -= it }
                "release" -> key(a[1]).let { it.isDown = false; pressed -= it }
                "tick" -> repeat(a.getOrNull(1)?.toInt() ?: 1) { tick() }
                "spawn" -> id(BuiltInRegistries.ENTITY_TYPE, a[1]).create(serverLevel).let {
                    it.setPos(a[2].toDouble(), a[3].toDouble(), a[4].toDouble()); it.setOldPosAndRot(); it.setOnGround(it.y <= 0)
                    serverLevel.addFreshEntity(it)
                    log("spawned ${it.id}")
                    mirror()
                }
                "remove" -> { (serverLevel.getEntity(a[1].toInt()) ?: error("no entity ${a[1]}")).discard(); mirror() }
                "look" -> if (bus.post(CalculatePlayerTurnEvent(0.5)).mouseSensitivity == 0.0) log("the view does not turn") else localPlayer.apply {
                    val dy = a[1].toFloat() - yRot; val dx = a[2].toFloat().coerceIn(-90f, 90f) - xRot
                    yRot += dy; yRotO += dy; xRot += dx; xRotO += dx
                }
                "notify" -> log(JSNotify.notify(line.trim().removePrefix("notify").trim()))
                "status" -> return status()
                "" -> {}
                else -> log("unknown command ${a[0]}")
            }
        } catch (e: Exception) {
            log("error: $e")
            e.printStackTrace()
        }
        val after = snapshot()
        after.forEach { (k, v) -> if (before[k] != v) log("${if (k in before) "~" else "+"} $k: $v") }
        (before.keys - after.keys).forEach { log("- $it") }
        return GameLauncher.drain()
    }
    /**
     * Server and client run in turn on one thread; Minecraft's integrated server has a thread of
     * its own.
     */
    fun tick() {
        ticks++
        serverLevel.tick()
        PacketDistributor.deliver(PacketFlow.SERVERBOUND)
        PacketDistributor.deliver(PacketFlow.CLIENTBOUND)
        bus.post(ClientTickEvent.Pre())
        clientLevel.tick()
        bus.post(ClientTickEvent.Post())
        pressed.forEach { it.isDown = false }
        pressed.clear()
        while (mc.options.keyAttack.consumeClick() || mc.options.keyUse.consumeClick()) Unit
        mirror()
        // Camera and render events use partial tick 1 once per tick; Minecraft renders at frame
        // rate with partial ticks between 0 and 1.
        camera.setup(mc.cameraEntity ?: localPlayer, 1f)
        val ev = bus.post(ViewportEvent.ComputeCameraAngles(camera, 1.0, camera.yRot, camera.xRot, camera.roll))
        camera.setRotation(ev.yaw, ev.pitch, ev.roll)
        mc.renderBuffers().bufferSource().vertices.clear()
        // Posted once per tick; NeoForge fires its render-stage event several times per frame,
        // once per stage.
        bus.post(RenderLevelStageEvent(PoseStack(), 1f, camera))
    }
    /** Server entities to their client copies (made or dropped as needed); the local player to its server copy. */
    fun mirror() {
        // Fields are copied straight across; Minecraft syncs client entities through spawn, move
        // and data packets.
        for (s in serverLevel.entities.values) {
            val c = clientLevel.getEntity(s.id) ?: if (s.isRemoved) continue else s.type.create(clientLevel).also { it.id = s.id; copy(s, it); clientLevel.addFreshEntity(it) }
            if (c !== localPlayer) copy(s, c) else if (s.hurtMarked) c.deltaMovement = s.deltaMovement
            s.hurtMarked = false
            if (s.isRemoved) c.discard()
        }
        clientLevel.entities.values.forEach { if (serverLevel.getEntity(it.id) == null) it.discard() }
        for (l in listOf(serverLevel, clientLevel)) l.entities.values.removeIf { it.isRemoved }
        localPlayer.health = serverPlayer.health
        if (serverPlayer.onGround() && !localPlayer.onGround() && localPlayer.deltaMovement.y > 0) serverPlayer.jumpFromGround()
        copy(localPlayer, serverPlayer)
    }
    private fun copy(from: Entity, to: Entity) {
        to.setPos(from.position()); to.xo = from.xo; to.yo = from.yo; to.zo = from.zo
        to.yRot = from.yRot; to.xRot = from.xRot; to.yRotO = from.yRotO; to.xRotO = from.xRotO
        to.deltaMovement = from.deltaMovement; to.setOnGround(from.onGround()); to.isSprinting = from.isSprinting; to.tickCount = from.tickCount
        if (from is LivingEntity && to is LivingEntity && to !== serverPlayer) { to.health = from.health; to.setItemInHand(InteractionHand.MAIN_HAND, from.mainHandItem) }
    }
    private fun describe(e: Entity) = "${e.type} pos=${e.position()} rot=(%.1f, %.1f)".format(e.yRot, e.xRot) +
        (if (e is LivingEntity) " hp=${e.health} hand=${e.mainHandItem}" else "") +
        e.attachments.entries.joinToString("") { (t, v) -> " ${NeoForgeRegistries.ATTACHMENT_TYPES.getKey(t)}=$v" }
    fun snapshot() = LinkedHashMap<String, String>().apply {
        for (l in listOf(serverLevel, clientLevel)) l.entities.values.forEach { put("${if (l.isClientSide) "client" else "server"} #${it.id}", describe(it)) }
        put("local", "${localPlayer.input} sprinting=${localPlayer.isSprinting} onGround=${localPlayer.onGround()} motion=${localPlayer.deltaMovement}")
        put("camera", "yaw=%.1f pitch=%.1f pos=%s".format(camera.yRot, camera.xRot, camera.position))
    }
    /** The snapshot, particles added on the client since the last status, vertices of the last frame. */
    private fun status(): String {
        log("tick $ticks")
        snapshot().forEach { (k, v) -> log("$k: $v") }
        val new = clientLevel.particles.drop(particlesSeen).also { particlesSeen = clientLevel.particles.size }
        log("particles since last status: ${new.size}" + new.groupingBy { "$it" }.eachCount().entries.joinToString("") { " [${it.key} x${it.value}]" })
        val frame = mc.renderBuffers().bufferSource().vertices
        log("vertices in the last frame: ${frame.size}" + frame.groupingBy { it.type }.eachCount().entries.joinToString("") { " [${it.key} x${it.value}]" })
        if (frame.size <= 16) frame.forEach { log("  vertex (%.3f, %.3f, %.3f) uv=(%.3f, %.3f)".format(it.pos.x, it.pos.y, it.pos.z, it.u, it.v)) }
        return GameLauncher.drain()
    }
}
