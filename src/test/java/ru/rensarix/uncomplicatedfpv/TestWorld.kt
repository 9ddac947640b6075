package ru.rensarix.uncomplicatedfpv

import com.atsuishio.superbwarfare.init.ModItems as SbwItems
import com.mojang.authlib.GameProfile
import java.util.UUID
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.multiplayer.MultiPlayerGameMode
import net.minecraft.client.player.LocalPlayer
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.common.ForgeConfigSpec
import net.minecraftforge.fml.ModLoader
import net.minecraftforge.network.simple.SimpleChannel
import ru.rensarix.uncomplicatedfpv.config.ServerConfig

/**
 * Loads the mod once per test run the way the example does, then gives each test a fresh server level with a
 * stone floor at y=64, one server player at (0.5, 65, 0.5), and a client (Minecraft) that sees that level.
 */
class TestWorld : AutoCloseable {
    val level = ServerLevel(Level.OVERWORLD)
    val profile = GameProfile(UUID.randomUUID(), "pilot")
    val player = ServerPlayer(level, profile)
    val mc = Minecraft()

    init {
        loadMod()
        SimpleChannel.sent.clear()
        for (x in -16..16) for (z in -16..16) level.setBlockAndUpdate(BlockPos(x, 64, z), Blocks.STONE.defaultBlockState())
        player.m_6034_(0.5, 65.0, 0.5)
        level.m_7967_(player)
        val client = ClientLevel(level)
        mc.f_91073_ = client
        mc.f_91074_ = LocalPlayer(client, profile)
        mc.f_91072_ = MultiPlayerGameMode()
    }

    fun hold(item: Item): ItemStack = ItemStack(item).also { player.m_21008_(InteractionHand.MAIN_HAND, it) }

    /** Adds an entity of [type] at (x, y, z) with gravity off, so a drone hovers there. */
    fun <T : Entity> spawn(type: EntityType<T>, x: Double, y: Double, z: Double): T =
        type.m_20615_(level).also { it.m_6034_(x, y, z); it.m_20242_(true); level.m_7967_(it) }

    /** Links a held superbwarfare monitor to [drone] and switches it to Using, as the monitor's own right clicks do. */
    fun control(drone: Entity): ItemStack = hold(SbwItems.MONITOR.get()).also {
        drone.m_6096_(player, InteractionHand.MAIN_HAND)
        SbwItems.MONITOR.get().use(level, player, InteractionHand.MAIN_HAND)
    }

    /** Uses the held item on the top face of the floor block at (x, 64, z). */
    fun useOnFloor(x: Int, z: Int): InteractionResult = player.m_21205_().m_41720_().m_6225_(
        UseOnContext(player, InteractionHand.MAIN_HAND, BlockHitResult(Vec3(x + 0.5, 65.0, z + 0.5), Direction.UP, BlockPos(x, 64, z), false))
    )

    fun <T : Entity> all(type: Class<T>): List<T> =
        level.getEntitiesOfClass(type, AABB(-1000.0, -100.0, -1000.0, 1000.0, 1000.0, 1000.0)) { true }

    /** One server tick followed by one client tick. */
    fun tick(times: Int = 1) = repeat(times) {
        level.tick { true }
        mc.m_91398_()
    }

    /** What a client sees of [e]: a copy on the client level holding the data the server synced. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Entity> clientView(e: T): T = (e.m_6095_().m_20615_(mc.f_91073_) as T).also {
        val items = SynchedEntityData::class.java.getDeclaredField("items").apply { isAccessible = true }
        (items.get(it.m_20088_()) as MutableMap<Any, Any?>).putAll(items.get(e.m_20088_()) as Map<Any, Any?>)
    }

    /** Also puts every server config value back to its default. */
    override fun close() {
        level.close()
        ServerConfig::class.java.fields.map { it.get(null) }.filterIsInstance<ForgeConfigSpec.ConfigValue<Any>>().forEach { it.set(it.getDefault()) }
    }

    companion object {
        private var loaded = false

        fun loadMod() {
            if (!loaded) {
                ModLoader.load(UncomplicatedFpv::class.java, Dist.CLIENT, "superbwarfare", "geckolib", "curios")
                loaded = true
            }
        }
    }
}

fun Vec3.xyz() = listOf(f_82479_, f_82480_, f_82481_)
