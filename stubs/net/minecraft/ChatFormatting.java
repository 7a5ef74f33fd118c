// Stand-in for Minecraft's ChatFormatting: the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA(0x00AAAA),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    WHITE(0xFFFFFF);

    private final Integer color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer m_126665_() {
        return color;
    }
}
