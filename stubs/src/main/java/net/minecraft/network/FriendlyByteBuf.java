// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.util.UUID;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(buf.readLong(), buf.readLong());
    }

    public FriendlyByteBuf m_130130_(int value) {
        for (; (value & -128) != 0; value >>>= 7) {
            buf.writeByte(value & 127 | 128);
        }
        buf.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        byte b;
        int shift = 0;
        // This loop has no length limit, whereas Minecraft's reader of this format throws after
        // five bytes.
        do {
            b = buf.readByte();
            value |= (b & 127) << shift;
            shift += 7;
        } while (b < 0);
        return value;
    }

    public FriendlyByteBuf writeInt(int v) { buf.writeInt(v); return this; }
    public int readInt() { return buf.readInt(); }
    public FriendlyByteBuf writeDouble(double v) { buf.writeDouble(v); return this; }
    public double readDouble() { return buf.readDouble(); }
}
