// Stand-in for authlib's GameProfile: a player's name.
package com.mojang.authlib;

/**
 * This holds only a name; authlib's GameProfile also carries the player's UUID.
 */
public record GameProfile(String name) {
}
