// Stand-in for Forge's SimpleChannel: carries a message to a player's client in this process, through its encoder, the bytes and its decoder.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        // The id is ignored here; Forge writes it before each message to choose the decoder.
        return new MessageBuilder<>(this, type);
    }

    public boolean isRemotePresent(Connection connection) {
        return connection.hasChannel(name);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // The target is ignored: each message is encoded, decoded and handled at once in this
        // process; Forge sends it over the network to the target.
        MessageBuilder<M> codec = (MessageBuilder<M>) messages.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Unregistered message type " + message.getClass().getName());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        codec.encoder.accept(message, buffer);
        M received = codec.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context();
        codec.consumer.accept(received, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type) {
            this.channel = channel;
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.messages.put(type, this);
        }
    }
}
