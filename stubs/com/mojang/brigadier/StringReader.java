// Stand-in for Brigadier.
package com.mojang.brigadier;
public class StringReader {
    private final String[] words; private int cursor;
    /**
     * Splits on spaces; Brigadier reads character by character.
     */
    public StringReader(String input) { words = input.trim().split(" +"); }
    public boolean canRead() { return cursor < words.length; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String readUnquotedString() { return words[cursor++]; }
    public double readDouble() { return Double.parseDouble(readUnquotedString()); }
}
