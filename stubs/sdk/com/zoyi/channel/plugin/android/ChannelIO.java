/*
 * Stand-in for the Channel Talk chat SDK (not served by any registry here). A plain stand-in: it keeps
 * only the state the app hands it (the booted settings and profile), starts no chat and reaches no server.
 */
package com.zoyi.channel.plugin.android;

import android.app.Application;
import android.content.Context;

public final class ChannelIO {

    private static Application application;
    private static ChannelPluginSettings bootedSettings;
    private static Profile bootedProfile;

    private ChannelIO() {
    }

    public static void initialize(Application app) {
        application = app;
    }

    public static void boot(ChannelPluginSettings settings) {
        boot(settings, null);
    }

    public static void boot(ChannelPluginSettings settings, Profile profile) {
        bootedSettings = settings;
        bootedProfile = profile;
    }

    public static void shutdown() {
        bootedSettings = null;
        bootedProfile = null;
    }

    /** The chat screen is the vendor's; this stand-in has none to open. */
    public static void open(Context context) {
    }
}
