// Stand-in for Minecraft.
package net.minecraft.commands;
public interface SharedSuggestionProvider {
    /**
     * Returns every value unfiltered and ignores the builder; Minecraft keeps only matches for the
     * typed input.
     */
    static java.util.concurrent.CompletableFuture<Iterable<String>> suggest(Iterable<String> values, com.mojang.brigadier.suggestion.SuggestionsBuilder b) { return java.util.concurrent.CompletableFuture.completedFuture(values); }
}
