// Stand-in for Minecraft.
package net.minecraft.resources;
public record ResourceLocation(String getNamespace, String getPath) {
    public static ResourceLocation parse(String id) {
        int i = id.indexOf(':'); ResourceLocation l = new ResourceLocation(i < 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
        // Throws IllegalArgumentException here; Minecraft throws ResourceLocationException.
        if (!l.getNamespace.matches("[a-z0-9_.-]+") || !l.getPath.matches("[a-z0-9/._-]+")) throw new IllegalArgumentException("Non [a-z0-9/._-] character in resource location: " + id);
        return l;
    }
    @Override public String toString() { return getNamespace + ":" + getPath; }
}
