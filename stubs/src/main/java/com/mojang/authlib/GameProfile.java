// Stand-in for authlib: only what uncomplicatedfpv calls; not the real library.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {
}
