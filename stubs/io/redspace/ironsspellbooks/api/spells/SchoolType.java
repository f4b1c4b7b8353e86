// Stand-in for Iron's Spells 'n Spellbooks' SchoolType (served by no registry): a school of magic.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class SchoolType {
    private final ResourceLocation id;
    private final Vector3f targetingColor;

    public SchoolType(ResourceLocation id, Vector3f targetingColor) {
        this.id = id;
        this.targetingColor = targetingColor;
    }

    public ResourceLocation getId() {
        return id;
    }

    public Vector3f getTargetingColor() {
        return targetingColor;
    }
}
