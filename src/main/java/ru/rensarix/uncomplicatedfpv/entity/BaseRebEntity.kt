/*
 * Abstract placeable entity that can be switched on and off, takes damage until its health runs
 * out and can be picked back up as its item. Its state lives in two synced values, IS_ENABLED and
 * HEALTH. The server changes them, NBT saves and restores them, and the GeckoLib controller reads
 * IS_ENABLED to choose the on or off animation. Each tick it falls under its own gravity until it
 * lands, and a newly spawned entity plays a placement sound on its first landing.
 */
package ru.rensarix.uncomplicatedfpv.entity

import net.minecraft.nbt.CompoundTag
import net.minecraft.network.chat.Component
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundSource
import net.minecraft.util.Mth
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MoverType
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraftforge.items.ItemHandlerHelper

import ru.rensarix.uncomplicatedfpv.registry.ModSounds

import software.bernie.geckolib.animatable.GeoEntity
import software.bernie.geckolib.core.animation.AnimatableManager
import software.bernie.geckolib.core.animation.AnimationController
import software.bernie.geckolib.core.animation.RawAnimation
import software.bernie.geckolib.util.GeckoLibUtil

/**
 * Subclasses supply the item returned on pickup or destruction, the two translation keys shown
 * when toggled, and the maximum health used as the starting value and the clamp bound.
 */
abstract class BaseRebEntity<T>(
    type: EntityType<out T>,
    level: Level,
    private val itemProvider: () -> Item,
    private val enabledTranslationKey: String,
    private val disabledTranslationKey: String,
    private val maxHealthValue: Float
) : Entity(type, level), GeoEntity where T : BaseRebEntity<T> {
    companion object {
        private val IS_ENABLED = SynchedEntityData.m_135353_(BaseRebEntity::class.java, EntityDataSerializers.f_135035_)
        private val HEALTH = SynchedEntityData.m_135353_(BaseRebEntity::class.java, EntityDataSerializers.f_135029_)
    }

    private val cache = GeckoLibUtil.createInstanceCache(this)

    private var wasOnGround = false
    private var hasPlayedPlacementSound = false

    /**
     * Sets both synced values so every new instance starts enabled at full health, matching the
     * defaults registered in m_8097_.
     */
    init {
        this.m_20242_(false)
        f_19804_.m_135381_(IS_ENABLED, true)
        f_19804_.m_135381_(HEALTH, maxHealthValue)
    }

    override fun m_8097_() {
        f_19804_.m_135372_(IS_ENABLED, true)
        f_19804_.m_135372_(HEALTH, maxHealthValue)
    }

    var isEnabled: Boolean
        get() = f_19804_.m_135370_(IS_ENABLED)
        set(value) = f_19804_.m_135381_(IS_ENABLED, value)

    var health: Float
        get() = f_19804_.m_135370_(HEALTH)
        set(value) = f_19804_.m_135381_(HEALTH, Mth.m_14036_(value, 0f, getMaxHealth()))

    fun getMaxHealth(): Float = maxHealthValue

    override fun m_6469_(source: DamageSource, amount: Float): Boolean {
        if (this.m_6673_(source)) return false

        if (!m_9236_().f_46443_ && health > 0) {
            // With max 20 and health 5, an 8-point hit gives -3, which the setter clamps to 0. The
            // item then drops and the entity is removed. Later hits return false because health is
            // no longer above zero.
            health -= amount

            if (health <= 0) {
                this.m_19983_(ItemStack(itemProvider()))
                this.m_146870_()
            }

            return true
        }

        return false
    }

    override fun m_6087_(): Boolean {
        return true
    }

    override fun m_5829_(): Boolean {
        return true
    }

    override fun m_6094_(): Boolean {
        return false
    }

    override fun m_6783_(distance: Double): Boolean {
        return true
    }

    override fun m_6096_(player: Player, hand: InteractionHand): InteractionResult {
        // Pickup path: the item is given back unless the player's m_150110_().f_35937_ flag is
        // set, and the entity is removed either way.
        if (player.m_6144_()) {
            if (!m_9236_().f_46443_) {
                if (!player.m_150110_().f_35937_) {
                    ItemHandlerHelper.giveItemToPlayer(player, ItemStack(itemProvider()))
                }
                this.m_146870_()
            }

            return InteractionResult.m_19078_(m_9236_().f_46443_)
        }

        // Only a ServerPlayer toggles the entity, and the sound and message both follow the new
        // isEnabled value.
        if (!m_9236_().f_46443_ && player is ServerPlayer) {
            this.isEnabled = !this.isEnabled

            val sound = if (isEnabled) ModSounds.REB_TOGGLE_ON.get() else ModSounds.REB_TOGGLE_OFF.get()
            val message = if (isEnabled) this.enabledTranslationKey else this.disabledTranslationKey

            m_9236_().m_6263_(
                null,
                m_20185_(), m_20186_(), m_20189_(),
                sound,
                SoundSource.BLOCKS,
                1.0f, 1.0f
            )
            player.m_5661_(Component.m_237115_(message), true)
        }

        return InteractionResult.m_19078_(m_9236_().f_46443_)
    }

    override fun m_8119_() {
        super.m_8119_()

        val isOnGround = m_20096_()

        // Fires on the tick the entity goes from airborne to grounded, and at most once per
        // instance.
        if (isOnGround && !wasOnGround && !hasPlayedPlacementSound && !m_9236_().f_46443_) {
            playPlacementSound()
            hasPlayedPlacementSound = true
        }

        wasOnGround = isOnGround

        // While airborne, vertical speed drops by 0.04 per tick before moving: -0.04, -0.08, -0.12
        // from rest unless blocked. On the ground all velocity is zeroed.
        if (!isOnGround) {
            m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0))
            m_6478_(MoverType.SELF, m_20184_())
        } else {
            m_20334_(0.0, 0.0, 0.0)
        }
    }

    private fun playPlacementSound() {
        val sound = if (f_19796_.m_188499_()) {
            ModSounds.REB_PLACEMENT_01.get()
        } else {
            ModSounds.REB_PLACEMENT_02.get()
        }

        m_9236_().m_6263_(
            null,
            m_20185_(), m_20186_(), m_20189_(),
            sound,
            SoundSource.BLOCKS,
            1.0f, 1.0f
        )
    }

    override fun m_7378_(tag: CompoundTag) {
        if (tag.m_128441_("IsEnabled")) {
            isEnabled = tag.m_128471_("IsEnabled")
        }

        // A missing Health key restores full health.
        if (tag.m_128441_("Health")) {
            health = tag.m_128457_("Health")
        } else {
            health = getMaxHealth()
        }

        // Loaded entities count as already placed, so landing after a reload stays silent.
        hasPlayedPlacementSound = true
    }

    override fun m_7380_(tag: CompoundTag) {
        tag.m_128379_("IsEnabled", isEnabled)
        tag.m_128350_("Health", health)
    }

    override fun registerControllers(data: AnimatableManager.ControllerRegistrar) {
        // Re-picks "on" or "off" from isEnabled on each evaluation, with a transition length of 0.
        data.add(AnimationController(this, "on_off_controller", 0) { state ->
            state.setAndContinue(RawAnimation.begin().thenPlay(
                if (isEnabled) "on" else "off"
            ))
        })
    }

    override fun getAnimatableInstanceCache() = cache
}
