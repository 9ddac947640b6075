/*
 * Runs a placed Shahed's flight on the server. launch sets the target and, only the first time,
 * sends a start-sound packet to clients within 256 blocks. After that each server tick steers
 * towards the target, moves, and calls strike on reaching it or when the move sets a collision
 * flag; strike explodes and removes the entity, and removing a launched Shahed sends the
 * stop-sound packet. Owner and target are saved to NBT, so a launched Shahed keeps flying after a
 * reload. Its owner holding the radio opens the radio screen for it.
 */
package ru.rensarix.uncomplicatedfpv.entity

import java.util.UUID
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.sqrt
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MoverType
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3
import ru.rensarix.uncomplicatedfpv.network.ModNetworking
import ru.rensarix.uncomplicatedfpv.network.OpenRadioScreenPacket
import ru.rensarix.uncomplicatedfpv.network.StartShahedSoundPacket
import ru.rensarix.uncomplicatedfpv.network.StopShahedSoundPacket
import ru.rensarix.uncomplicatedfpv.registry.ModItems
import software.bernie.geckolib.animatable.GeoEntity
import software.bernie.geckolib.core.animation.AnimatableManager
import software.bernie.geckolib.util.GeckoLibUtil

/**
 * Waits where it was placed until launched; a set target means launched. It then flies at
 * CRUISE_HEIGHT above the target, dives once within DIVE_DISTANCE and explodes on reaching the
 * target or hitting a block.
 */
class Shahed136Entity(type: EntityType<*>, level: Level) : Entity(type, level), GeoEntity {
    companion object {
        /**
         * Blocks per tick, 30 blocks a second at 20 ticks a second; the climb limit is half of it.
         */
        private const val SPEED = 1.5
        private const val CRUISE_HEIGHT = 30.0
        private const val DIVE_DISTANCE = 20.0
        private const val EXPLOSION_RADIUS = 6f
        private const val SOUND_RADIUS = 256.0
    }

    private val cache = GeckoLibUtil.createInstanceCache(this)
    private var owner: UUID? = null
    private var target: BlockPos? = null

    fun setOwnerUUID(uuid: UUID) {
        owner = uuid
    }

    /**
     * With no owner set the comparison with null is false, so nobody counts as the owner.
     */
    fun isOwnedBy(player: Player) = player.m_20148_() == owner

    fun launch(x: Int, y: Int, z: Int) {
        // A Shahed that already has a target is only retargeted, without a second start sound.
        if (target == null) sendNear(StartShahedSoundPacket(m_20148_(), id, m_20185_(), m_20186_(), m_20189_()))
        target = BlockPos(x, y, z)
    }

    private fun sendNear(packet: Any) =
        ModNetworking.sendToAllNear(m_20185_(), m_20186_(), m_20189_(), SOUND_RADIUS, m_9236_().m_46472_(), packet)

    override fun m_8119_() {
        super.m_8119_()
        val t = target
        // Client copies and Shaheds without a target stop here, after the base tick.
        if (m_9236_().f_46443_ || t == null) return
        // Offsets are measured to the centre of the target block.
        val dx = t.m_123341_() + 0.5 - m_20185_()
        val dy = t.m_123342_() + 0.5 - m_20186_()
        val dz = t.m_123343_() + 0.5 - m_20189_()
        val horizontal = sqrt(dx * dx + dz * dz)
        val distance = sqrt(horizontal * horizontal + dy * dy)
        // Within one tick of travel it strikes at once instead of passing the target.
        if (distance <= SPEED) return strike()
        // Far off it keeps level at cruise height, climbing or sinking at most SPEED / 2 a tick;
        // close in it heads straight for the target.
        val motion = if (horizontal > DIVE_DISTANCE) {
            // dy + CRUISE_HEIGHT is how far it sits below target height plus 30: with the target
            // centre at 64.5 and the Shahed at 94.5 it is 0 and flight is level; at 64.5 it is 30,
            // clamped to a 0.75 climb. Horizontal speed is always SPEED here.
            Vec3(dx / horizontal * SPEED, (dy + CRUISE_HEIGHT).coerceIn(-SPEED / 2, SPEED / 2), dz / horizontal * SPEED)
        } else {
            // A vector of length SPEED along the straight line to the target centre.
            Vec3(dx / distance * SPEED, dy / distance * SPEED, dz / distance * SPEED)
        }
        // The angle is atan2(dx, dz) negated and turned into degrees: 0 for a target straight
        // along +z, -90 for one along +x.
        m_146922_((-atan2(dx, dz) * 180 / PI).toFloat())
        m_20256_(motion)
        m_6478_(MoverType.SELF, motion)
        // After the move, strike also runs when either f_19862_ or f_19863_ is set.
        if (f_19862_ || f_19863_) strike()
    }

    private fun strike() {
        // The explosion is centred on the Shahed with radius 6 and TNT-style block interaction,
        // and the Shahed is its source.
        m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), EXPLOSION_RADIUS, Level.ExplosionInteraction.TNT)
        m_146870_()
    }

    override fun m_142687_(reason: RemovalReason) {
        // Only launched Shaheds started a sound on clients, so only they send the stop, and only
        // from the server side.
        if (!m_9236_().f_46443_ && target != null) sendNear(StopShahedSoundPacket(m_20148_()))
        super.m_142687_(reason)
    }

    /**
     * The owner holding the radio gets the radio screen with the current target, or this
     * Shahed's own block position while it has none.
     */
    override fun m_6096_(player: Player, hand: InteractionHand): InteractionResult {
        // Both the radio in that hand and ownership are needed; otherwise PASS lets other
        // interaction handling run.
        if (!player.getItemInHand(hand).m_150930_(ModItems.RADIO.get()) || !isOwnedBy(player)) return InteractionResult.PASS
        if (player is ServerPlayer) {
            // The Shahed's own position goes down to the block containing it, and that block
            // stands in as the target while none is set.
            val pos = BlockPos.containing(m_20185_(), m_20186_(), m_20189_())
            val t = target ?: pos
            ModNetworking.sendToPlayer(player, OpenRadioScreenPacket(id, t.m_123341_(), t.m_123342_(), t.m_123343_(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_()))
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_)
    }

    override fun m_6087_() = true

    override fun m_8097_() {}

    override fun m_7380_(tag: CompoundTag) {
        // The owner is stored as a UUID string and the target as an array of three ints; either
        // key is left out while its value is null.
        owner?.let { tag.m_128359_("Owner", it.toString()) }
        target?.let { tag.putIntArray("Target", intArrayOf(it.m_123341_(), it.m_123342_(), it.m_123343_())) }
    }

    override fun m_7378_(tag: CompoundTag) {
        if (tag.m_128441_("Owner")) owner = UUID.fromString(tag.m_128461_("Owner"))
        // Keys are read back only when present, so a Shahed saved before launch loads with no
        // target and keeps waiting; the array must hold at least three ints.
        if (tag.m_128441_("Target")) target = tag.getIntArray("Target").let { BlockPos(it[0], it[1], it[2]) }
    }

    override fun registerControllers(data: AnimatableManager.ControllerRegistrar) {}

    override fun getAnimatableInstanceCache() = cache
}
