/* Stand-in for the Channel Talk chat SDK's user profile (see ChannelIO). */
package com.zoyi.channel.plugin.android;

public class Profile {

    private String name;
    private String email;

    public static Profile create() {
        return new Profile();
    }

    public Profile setName(String name) {
        this.name = name;
        return this;
    }

    public Profile setEmail(String email) {
        this.email = email;
        return this;
    }
}
