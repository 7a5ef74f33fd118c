// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer written, then read, in order.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        if (text.length() > maxLength || utf8.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        try {
            // The length is a four-byte int here; the game writes a VarInt, so the bytes differ.
            out.writeInt(utf8.length);
            out.write(utf8);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return this;
    }

    public String m_130136_(int maxLength) {
        try {
            int length = in().readInt();
            if (length < 0 || length > maxLength * 3) {
                throw new IllegalArgumentException("The received encoded string buffer length is not allowed: " + length);
            }
            String text = new String(in().readNBytes(length), StandardCharsets.UTF_8);
            if (text.length() > maxLength) {
                throw new IllegalArgumentException("The received string is longer than " + maxLength + " characters");
            }
            return text;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        try {
            out.writeBoolean(value);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return this;
    }

    public boolean readBoolean() {
        try {
            return in().readBoolean();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private DataInputStream in() {
        if (in == null) {
            in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        }
        return in;
    }
}
