// Stand-in for Minecraft's SharedSuggestionProvider.
package net.minecraft.commands;
import java.util.List;
import java.util.concurrent.CompletableFuture;
public interface SharedSuggestionProvider {
    static CompletableFuture<List<String>> suggest(Iterable<String> values, com.mojang.brigadier.suggestion.SuggestionsBuilder b) {
        return CompletableFuture.completedFuture(java.util.stream.StreamSupport.stream(values.spliterator(), false).filter(s -> s.startsWith(b.getRemaining())).toList());
    }
}
