// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int id = IDS.incrementAndGet();
    private final EntityType<?> type;
    private final Level level;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    protected final RandomSource f_19796_ = RandomSource.create();
    protected String f_19821_;
    public boolean f_19862_, f_19863_;
    private UUID uuid;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = Vec3.ZERO;
    private boolean onGround, noGravity, shiftKeyDown;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setUUID(UUID.randomUUID());
        m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public int getId() { return id; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }
    public String m_20149_() { return f_19821_; }
    public String getStringUUID() { return m_20149_(); }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
        f_19821_ = uuid.toString();
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return m_20185_(); }
    public double getY() { return m_20186_(); }
    public double getZ() { return m_20189_(); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 position() { return m_20182_(); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getEyeHeight() { return type.getHeight() * 0.85f; }
    public Vec3 m_146892_() { return new Vec3(x, y + getEyeHeight(), z); }
    public Vec3 getEyePosition() { return m_146892_(); }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public Vec3 m_20184_() { return motion; }
    public Vec3 getDeltaMovement() { return m_20184_(); }
    public void m_20256_(Vec3 motion) { this.motion = motion; }
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public float m_146909_() { return xRot; }
    public boolean m_20096_() { return onGround; }
    public boolean onGround() { return m_20096_(); }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isNoGravity() { return noGravity; }
    public double m_20280_(Entity e) { return distanceToSqr(e.m_20182_()); }
    public double distanceToSqr(Vec3 v) { return m_20182_().m_82557_(v); }
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean m_6047_() { return m_6144_(); }
    public boolean m_213877_() { return removalReason != null; }
    public boolean isRemoved() { return m_213877_(); }
    public boolean isAlive() { return !m_213877_(); }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_142687_(RemovalReason reason) { removalReason = reason; }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public void m_8119_() { m_6075_(); }
    public void m_6075_() { }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * Only removal grants immunity here; Minecraft also checks the entity's invulnerable flag.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_(); }
    public boolean m_6087_() { return false; }
    public boolean m_5829_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_7337_(Entity e) { return e.m_5829_() && e != vehicle; }
    public boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }

    public boolean m_6783_(double distanceSqr) {
        // Uses only the type's width; Minecraft takes the bounding box's average edge length and
        // scales it by the view distance setting.
        double d = type.getWidth() * 64.0;
        return distanceSqr < d * d;
    }

    public void m_7334_(Entity e) {
        // The push is a flat 0.05 along the straight line between the two; in Minecraft its
        // strength depends on the larger of the X and Z gaps.
        double dx = e.x - x, dz = e.z - z, d = Math.sqrt(dx * dx + dz * dz);
        if (d >= 0.01) {
            dx *= 0.05 / d;
            dz *= 0.05 / d;
            if (m_6094_()) motion = motion.m_82520_(-dx, 0, -dz);
            if (e.m_6094_()) e.motion = e.motion.m_82520_(dx, 0, dz);
        }
    }

    public boolean startRiding(Entity v) {
        // Mounting the current vehicle again succeeds here, whereas Minecraft refuses it.
        if (v == this || !v.m_7310_(this)) {
            return false;
        }
        stopRiding();
        vehicle = v;
        v.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public Entity m_20202_() { return vehicle; }

    /**
     * Only block shapes stop movement, always clipped on Y, then X, then Z; Minecraft also
     * collides with entities and the world border, steps up ledges, and handles Z before X when Z
     * is the larger move.
     */
    public void m_6478_(MoverType type, Vec3 move) {
        AABB b = getBoundingBox();
        double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
        double[] want = {move.f_82479_, move.f_82480_, move.f_82481_}, got = new double[3];
        for (int axis : new int[] {1, 0, 2}) {
            got[axis] = collide(axis, want[axis], lo, hi);
            lo[axis] += got[axis];
            hi[axis] += got[axis];
        }
        m_6034_(x + got[0], y + got[1], z + got[2]);
        f_19862_ = got[0] != want[0] || got[2] != want[2];
        f_19863_ = got[1] != want[1];
        onGround = f_19863_ && want[1] < 0;
        motion = new Vec3(got[0] != want[0] ? 0 : motion.f_82479_, f_19863_ ? 0 : motion.f_82480_, got[2] != want[2] ? 0 : motion.f_82481_);
    }

    private double collide(int axis, double d, double[] lo, double[] hi) {
        if (d == 0) {
            return 0;
        }
        int[] from = new int[3], to = new int[3];
        for (int i = 0; i < 3; i++) {
            from[i] = (int) Math.floor(lo[i] + (i == axis && d < 0 ? d : 0) + 1e-7);
            to[i] = (int) Math.ceil(hi[i] + (i == axis && d > 0 ? d : 0) - 1e-7) - 1;
        }
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int i = from[0]; i <= to[0]; i++) {
            for (int j = from[1]; j <= to[1]; j++) {
                for (int k = from[2]; k <= to[2]; k++) {
                    if (!level.m_8055_(p.m_122178_(i, j, k)).m_60812_(level, p).m_83281_()) {
                        int c = axis == 0 ? i : axis == 1 ? j : k;
                        if (d > 0 && c >= hi[axis] - 1e-7) {
                            d = Math.min(d, c - hi[axis]);
                        } else if (d < 0 && c + 1 <= lo[axis] + 1e-7) {
                            d = Math.max(d, c + 1 - lo[axis]);
                        }
                    }
                }
            }
        }
        return d;
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        tag.putDouble("X", x);
        // Flat X, Y, Z, YRot and XRot keys and a string UUID differ from Minecraft's Pos and
        // Rotation lists and int-array UUID, and motion is not saved here.
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128359_("UUID", f_19821_);
        if (persistentData != null) {
            tag.put("ForgeData", persistentData);
        }
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        yRot = tag.m_128457_("YRot");
        xRot = tag.m_128457_("XRot");
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128441_("UUID")) {
            setUUID(UUID.fromString(tag.m_128461_("UUID")));
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.getCompound("ForgeData");
        }
        m_7378_(tag);
    }

    public enum RemovalReason { KILLED, DISCARDED }
}
