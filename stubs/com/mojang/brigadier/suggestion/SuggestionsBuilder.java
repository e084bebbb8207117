// Stand-in for Brigadier's SuggestionsBuilder: the word typed so far.
package com.mojang.brigadier.suggestion;
public record SuggestionsBuilder(String getRemaining) {}
