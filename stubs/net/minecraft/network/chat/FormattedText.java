// Stand-in for Minecraft's FormattedText: text that a Font can split.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
