// Stand-in for FML.
package net.neoforged.fml.loading;
import java.nio.file.Path;
public enum FMLPaths {
    GAMEDIR;
    private Path path;
    public Path get() { return path; }
    public static void loadAbsolutePaths(Path root) { GAMEDIR.path = root.toAbsolutePath(); }
}
