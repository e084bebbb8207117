// Stand-in for Brigadier's SuggestionProvider.
package com.mojang.brigadier.suggestion;
public interface SuggestionProvider<S> { java.util.concurrent.CompletableFuture<?> getSuggestions(com.mojang.brigadier.context.CommandContext<S> c, SuggestionsBuilder b); }
