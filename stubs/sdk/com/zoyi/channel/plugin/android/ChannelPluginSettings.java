/* Stand-in for the Channel Talk chat SDK's boot settings (see ChannelIO). */
package com.zoyi.channel.plugin.android;

public class ChannelPluginSettings {

    private final String pluginKey;
    private String memberId;

    public ChannelPluginSettings(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public ChannelPluginSettings setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }
}
