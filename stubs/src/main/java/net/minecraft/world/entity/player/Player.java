// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final List<Component> messages = new ArrayList<>();
    public final List<ItemStack> dropped = new ArrayList<>();
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        setUUID(profile.getId());
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public float getEyeHeight() {
        // Fixed for every pose, unlike Minecraft, where crouching and swimming lower the eyes.
        return 1.62f;
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemStack m_21205_() { return inventory.f_35974_.get(inventory.selected); }
    public ItemStack getMainHandItem() { return m_21205_(); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : inventory.f_35976_.get(0);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.f_35974_.set(inventory.selected, stack);
        } else {
            inventory.f_35976_.set(0, stack);
        }
    }

    /**
     * Always false in this stub; Minecraft checks the player's game mode.
     */
    public boolean m_5833_() { return false; }
    public boolean isSpectator() { return m_5833_(); }

    /**
     * Only records the stack; Minecraft spawns an item entity in the world.
     */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        dropped.add(stack);
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }
}
